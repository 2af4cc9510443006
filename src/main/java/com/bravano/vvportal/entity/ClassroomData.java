/*
 * Room entity for a classroom keyed by groupId; any status other than 0 makes isInvalid true.
 */
package com.bravano.vvportal.entity;

import androidx.room.Entity;

@Entity(primaryKeys = "groupId")
public class ClassroomData {
    public int groupId;
    public String name;
    public int status;

    public ClassroomData(int groupId, String name, int status) {
        this.groupId = groupId;
        this.name = name;
        this.status = status;
    }

    public boolean isInvalid() {
        return status != 0;
    }
}
