/*
 * Room row with the test and error urls of one book for one member, keyed by that pair.
 */
package com.bravano.vvportal.course.datasource.local;

import androidx.room.Entity;

@Entity(primaryKeys = {"bookId", "memberId"})
public class ExamCollect {
    public int bookId, memberId;
    public String testUrl, errUrl;

    public ExamCollect(int bookId, int memberId, String testUrl, String errUrl) {
        this.bookId = bookId;
        this.memberId = memberId;
        this.testUrl = testUrl;
        this.errUrl = errUrl;
    }
}
