/*
 * Declares the Room queries for the tb_search_history table. They cover lookups by keyword or id,
 * full and limited listings ordered newest first by update_time, REPLACE inserts, and deletes of
 * all rows or of rows older than a given time.
 */
package com.nornezo.cbn.entity.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.nornezo.cbn.entity.SearchHistoryEntity;

import java.util.List;

import io.reactivex.Flowable;

@Dao
public interface SearchHistoryDao {

    String TABLE_NAME = "tb_search_history";


    /**
     * Returns at most one row, or null when no row has the keyword.
     */
    @Query("SELECT * FROM tb_search_history where keyWord = :keyWord limit 1")
    SearchHistoryEntity queryBykeyWord(String keyWord);

    @Query("SELECT * FROM tb_search_history where id = :id")
    Flowable<SearchHistoryEntity> queryById(int id);

    @Query("SELECT * FROM tb_search_history")
    Flowable<List<SearchHistoryEntity>> queryAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchHistoryEntity... history);

    @Delete
    void delete(SearchHistoryEntity... history);

    @Update
    void update(SearchHistoryEntity... history);

    @Query("DELETE FROM tb_search_history")
    void clear();

    @Query("SELECT * FROM tb_search_history ORDER BY update_time desc")
    @Transaction
    LiveData<List<SearchHistoryEntity>> getAllHistory();

    /**
     * Returns the n most recently updated rows.
     */
    @Query("SELECT * FROM tb_search_history ORDER BY update_time desc LIMIT :n")
    @Transaction
    LiveData<List<SearchHistoryEntity>> getHistory(int n);

    /**
     * Strictly older: a row whose update_time equals time is kept.
     */
    @Query("DELETE  FROM tb_search_history where update_time < :time")
    void DeleteByUpdateTime(long time);
}
