package com.bravano.vvportal.entity;

import androidx.room.Entity;

/** A member's membership of a class. */
@Entity(primaryKeys = {"memberId", "classroomId"})
public class RelUserClass {
    public int memberId;
    public int classroomId;

    public RelUserClass(int memberId, int classroomId) {
        this.memberId = memberId;
        this.classroomId = classroomId;
    }
}
