/*
 * Room access to one member's link for a book and company; findById gives null when there is none,
 * and insert replaces a clashing row.
 */
package com.bravano.vvportal.database.dao;

import androidx.room.*;

import com.bravano.vvportal.entity.RelUserClassBook;

@Dao
public interface RelUserClassBookDao {
    @Query("SELECT * FROM RelUserClassBook WHERE memberId = :memberId AND bookId = :bookId AND companyId = :companyId")
    RelUserClassBook findById(int memberId, int bookId, int companyId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RelUserClassBook rel);
}
