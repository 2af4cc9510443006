package com.bravano.vvportal.entity;

import androidx.room.Entity;

/** A book that a class links. */
@Entity(primaryKeys = {"groupId", "bookId", "bookCompanyId"})
public class RelClassBook {
    public int groupId;
    public int bookId;
    public int bookCompanyId;

    public RelClassBook(int groupId, int bookId, int bookCompanyId) {
        this.groupId = groupId;
        this.bookId = bookId;
        this.bookCompanyId = bookCompanyId;
    }
}
