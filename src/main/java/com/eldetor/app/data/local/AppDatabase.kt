/*
 * Room database over watch history, downloads and track events, exposing one DAO accessor per
 * table at schema version 3.
 */
package com.eldetor.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Any change to these entities' columns needs a higher version; exportSchema false writes no
 * schema file.
 */
@Database(
    entities = [WatchHistoryEntity::class, DownloadEntity::class, TrackEventEntity::class],
    version = 3,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun watchHistoryDao(): WatchHistoryDao
    abstract fun downloadDao(): DownloadDao
    abstract fun trackEventDao(): TrackEventDao
}
