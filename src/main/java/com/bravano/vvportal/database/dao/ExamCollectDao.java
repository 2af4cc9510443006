package com.bravano.vvportal.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bravano.vvportal.course.datasource.local.ExamCollect;

/** The cached exam pages of course books. */
@Dao
public interface ExamCollectDao {
    @Query("SELECT * FROM ExamCollect WHERE bookId = :bookId AND memberId = :memberId")
    ExamCollect findById(int bookId, int memberId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ExamCollect collect);
}
