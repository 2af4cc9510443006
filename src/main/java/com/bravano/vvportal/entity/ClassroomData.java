package com.bravano.vvportal.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A class (group) the member belongs to; status other than 0 means it is no longer valid. */
@Entity
public class ClassroomData {
    @PrimaryKey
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
