package com.bravano.vvportal.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bravano.vvportal.entity.RelClassBook;

import java.util.List;

@Dao
public interface RelClassBookDao {
    @Query("SELECT * FROM RelClassBook WHERE groupId = :groupId")
    List<RelClassBook> findById(int groupId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<RelClassBook> list);
}
