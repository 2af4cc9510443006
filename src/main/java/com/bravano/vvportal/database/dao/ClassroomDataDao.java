/*
 * Room access to classroom rows: a lookup of several groupIds in one IN query, and a list insert
 * that replaces rows with clashing keys.
 */
package com.bravano.vvportal.database.dao;

import androidx.room.*;

import com.bravano.vvportal.entity.ClassroomData;

import java.util.List;

@Dao
public interface ClassroomDataDao {
    @Query("SELECT * FROM ClassroomData WHERE groupId IN (:ids)")
    List<ClassroomData> findByIds(List<Integer> ids);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ClassroomData> list);
}
