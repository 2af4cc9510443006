package com.bravano.vvportal.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bravano.vvportal.entity.RelUserClass;

import java.util.List;

/** The classes of each member. */
@Dao
public interface RelUserClassDao {
    @Query("SELECT * FROM RelUserClass WHERE memberId = :memberId")
    List<RelUserClass> findById(int memberId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<RelUserClass> list);
}
