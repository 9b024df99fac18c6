/*
 * Room access to watch history rows: a live list ordered newest-updated first, a
 * replace-on-conflict upsert, and deletion by drama id.
 */
package com.eldetor.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WatchHistoryDao {
    @Query("SELECT * FROM watch_history ORDER BY updated_at DESC")
    fun observeAll(): Flow<List<WatchHistoryEntity>>

    /**
     * A row conflicting on a key is replaced whole, so every field must be supplied.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: WatchHistoryEntity)

    @Query("DELETE FROM watch_history WHERE drama_id = :dramaId")
    suspend fun delete(dramaId: Int)
}
