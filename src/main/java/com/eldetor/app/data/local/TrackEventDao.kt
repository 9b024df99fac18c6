/*
 * Queue of track event rows: insert events singly or in bulk, peek the oldest by id, then delete
 * the peeked ids.
 */
package com.eldetor.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface TrackEventDao {
    @Insert
    suspend fun insert(event: TrackEventEntity)

    @Insert
    suspend fun insertAll(events: List<TrackEventEntity>)

    @Query("SELECT * FROM track_events ORDER BY id ASC LIMIT :limit")
    suspend fun peek(limit: Int): List<TrackEventEntity>

    @Query("DELETE FROM track_events WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    @Query("SELECT COUNT(*) FROM track_events")
    suspend fun count(): Int
}
