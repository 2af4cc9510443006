package com.bravano.vvportal.course.datasource.local;

import androidx.room.Entity;

/** The exam and error-book pages of a course book for a member. */
@Entity(primaryKeys = {"bookId", "memberId"})
public class ExamCollect {
    public int bookId;
    public int memberId;
    public String testUrl;
    public String errUrl;

    public ExamCollect(int bookId, int memberId, String testUrl, String errUrl) {
        this.bookId = bookId;
        this.memberId = memberId;
        this.testUrl = testUrl;
        this.errUrl = errUrl;
    }
}
