/*
 * Room access to tb_play_history. Inserts replace any row with the same primary key, delete and
 * update match rows by primary key, and lookups go by newsId.
 */
package com.nornezo.cbn.entity.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.nornezo.cbn.entity.HistoryEntity;

import java.util.List;

/**
 * 播放历史
 */
@Dao
public interface HistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryEntity... history);

    @Delete
    void delete(HistoryEntity... history);

    @Update
    void update(HistoryEntity... history);

    @Query("DELETE FROM tb_play_history")
    void clear();

    @Query("SELECT * FROM tb_play_history where newsId = :newsId  ORDER BY episcode desc")
    List<HistoryEntity> queryById(String newsId);

    /**
     * Returns null when no row has that newsId and episcode, and only one row when several match.
     */
    @Query("SELECT * FROM tb_play_history where newsId = :newsId and episcode= :episcode")
    HistoryEntity queryById(String newsId, int episcode);
}
