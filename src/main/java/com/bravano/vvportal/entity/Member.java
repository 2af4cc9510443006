package com.bravano.vvportal.entity;

/** The user; id 0 is a guest. */
public class Member {
    public int id;
    public String name;

    public boolean isGuest() {
        return id <= 0;
    }
}
