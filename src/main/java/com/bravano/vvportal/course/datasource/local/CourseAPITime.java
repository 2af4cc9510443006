/*
 * Room row holding a reqTime for each key, member and book; the three together form the primary
 * key.
 */
package com.bravano.vvportal.course.datasource.local;

import androidx.room.Entity;

@Entity(primaryKeys = {"key", "memberId", "bookId"})
public class CourseAPITime {
    public int key, memberId, bookId;
    public long reqTime;

    public CourseAPITime(int key, long reqTime, int memberId, int bookId) {
        this.key = key;
        this.reqTime = reqTime;
        this.memberId = memberId;
        this.bookId = bookId;
    }
}
