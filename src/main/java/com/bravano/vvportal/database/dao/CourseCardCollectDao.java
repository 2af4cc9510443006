package com.bravano.vvportal.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bravano.vvportal.course.datasource.local.CourseCardCollect;

/** The favourite cards of card courses. */
@Dao
public interface CourseCardCollectDao {
    @Query("SELECT COUNT(*) FROM CourseCardCollect WHERE bookId = :bookId AND memberId = :memberId")
    int getCount(int bookId, int memberId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CourseCardCollect card);
}
