/*
 * Room entity linking a member to a classroom, keyed on the pair so each link is stored once.
 */
package com.bravano.vvportal.entity;

import androidx.room.Entity;

@Entity(primaryKeys = {"memberId", "classroomId"})
public class RelUserClass {
    public int memberId, classroomId;

    public RelUserClass(int memberId, int classroomId) {
        this.memberId = memberId;
        this.classroomId = classroomId;
    }
}
