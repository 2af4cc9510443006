package com.bravano.vvportal.course.datasource.local;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/** A card of a card course that a member added to the favourites. */
@Entity(indices = @Index(value = {"bookId", "memberId", "cardId"}, unique = true))
public class CourseCardCollect {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int bookId;
    public int memberId;
    public int cardId;

    public CourseCardCollect(int bookId, int memberId, int cardId) {
        this.bookId = bookId;
        this.memberId = memberId;
        this.cardId = cardId;
    }
}
