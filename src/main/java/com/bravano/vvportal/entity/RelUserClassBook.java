/*
 * Room entity linking a member's book to a classroom; classroomId is outside the key, so there is
 * one row per member, book and company.
 */
package com.bravano.vvportal.entity;

import androidx.room.Entity;

@Entity(primaryKeys = {"memberId", "bookId", "companyId"})
public class RelUserClassBook {
    public int memberId, bookId, companyId, classroomId;

    public RelUserClassBook(int memberId, int bookId, int companyId, int classroomId) {
        this.memberId = memberId;
        this.bookId = bookId;
        this.companyId = companyId;
        this.classroomId = classroomId;
    }
}
