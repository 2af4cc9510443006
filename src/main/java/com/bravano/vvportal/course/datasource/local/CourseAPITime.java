package com.bravano.vvportal.course.datasource.local;

import androidx.room.Entity;

/** When an API (by key) was last requested for a member's book. */
@Entity(primaryKeys = {"key", "memberId", "bookId"})
public class CourseAPITime {
    public int key;
    public long reqTime;
    public int memberId;
    public int bookId;

    public CourseAPITime(int key, long reqTime, int memberId, int bookId) {
        this.key = key;
        this.reqTime = reqTime;
        this.memberId = memberId;
        this.bookId = bookId;
    }
}
