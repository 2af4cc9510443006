/*
 * Room entity linking a classroom group to a book; book id and company id together name the book,
 * so all three form the key.
 */
package com.bravano.vvportal.entity;

import androidx.room.Entity;

@Entity(primaryKeys = {"groupId", "bookId", "bookCompanyId"})
public class RelClassBook {
    public int groupId, bookId, bookCompanyId;

    public RelClassBook(int groupId, int bookId, int bookCompanyId) {
        this.groupId = groupId;
        this.bookId = bookId;
        this.bookCompanyId = bookCompanyId;
    }
}
