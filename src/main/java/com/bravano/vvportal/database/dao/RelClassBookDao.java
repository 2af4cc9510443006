/*
 * Room access to class-book links: every link of one groupId, and a list insert that replaces
 * clashes.
 */
package com.bravano.vvportal.database.dao;

import androidx.room.*;

import com.bravano.vvportal.entity.RelClassBook;

import java.util.List;

@Dao
public interface RelClassBookDao {
    @Query("SELECT * FROM RelClassBook WHERE groupId = :groupId")
    List<RelClassBook> findById(int groupId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<RelClassBook> list);
}
