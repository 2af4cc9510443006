package com.bravano.vvportal.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bravano.vvportal.course.datasource.local.CourseAPITime;

/** The last request times of course APIs. */
@Dao
public interface CourseAPITimeDao {
    @Query("SELECT * FROM CourseAPITime WHERE bookId = :bookId AND memberId = :memberId AND `key` = :key")
    CourseAPITime findById(int bookId, int memberId, int key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CourseAPITime time);
}
