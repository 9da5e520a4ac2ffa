/*
 * Room DAO for the sls_log table: it inserts rows, reads all rows with the oldest timestamp first,
 * and deletes a row matched by its primary key.
 */
package com.nornezo.log_service_base.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.nornezo.log_service_base.db.bean.LogEntity;

import java.util.List;

@Dao
public interface LogEntityDao {
    @Insert
    void insert(LogEntity entity);

    @Query("SELECT * FROM sls_log ORDER BY timestamp")
    List<LogEntity> queryRecordFromDB();

    @Delete
    void deleteRecordFromDB(LogEntity entity);
}
