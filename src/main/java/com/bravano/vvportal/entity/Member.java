/*
 * The signed-in member; an id of zero or less marks a guest.
 */
package com.bravano.vvportal.entity;

public class Member {
    public int id;
    public String name;

    public boolean isGuest() {
        return id <= 0;
    }
}
