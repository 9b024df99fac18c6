/*
 * Provides the single Room database, eldetor.db, and the three DAOs taken from it, so every DAO a
 * class receives shares that one database.
 */
package com.eldetor.app.di

import android.content.Context
import androidx.room.Room
import com.eldetor.app.data.local.AppDatabase
import com.eldetor.app.data.local.DownloadDao
import com.eldetor.app.data.local.TrackEventDao
import com.eldetor.app.data.local.WatchHistoryDao
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/**
 * Tables dropped by the destructive fallback include watch history, downloads and tracking events,
 * and with true also tables Room does not manage.
 */
@Module
object DatabaseModule {
    /** No migrations are shipped, so a version change rebuilds the local tables. */
    @Provides @Singleton
    fun database(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "eldetor.db")
            .fallbackToDestructiveMigration(true)
            .build()

    /**
     * The DAO providers are unscoped. Each injection calls the getter again on the one singleton
     * database.
     */
    @Provides fun watchHistoryDao(db: AppDatabase): WatchHistoryDao = db.watchHistoryDao()
    @Provides fun downloadDao(db: AppDatabase): DownloadDao = db.downloadDao()
    @Provides fun trackEventDao(db: AppDatabase): TrackEventDao = db.trackEventDao()
}
