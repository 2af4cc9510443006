package com.bravano.vvportal.entity;

import androidx.room.Entity;

/** The class through which a member studies a book. */
@Entity(primaryKeys = {"memberId", "bookId", "companyId"})
public class RelUserClassBook {
    public int memberId;
    public int bookId;
    public int companyId;
    public int classroomId;

    public RelUserClassBook(int memberId, int bookId, int companyId, int classroomId) {
        this.memberId = memberId;
        this.bookId = bookId;
        this.companyId = companyId;
        this.classroomId = classroomId;
    }
}
