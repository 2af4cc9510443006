/*
 * A channel category, shown as a row that reports a click together with its channel.
 */
package com.bravano.vvportal.entity;

public class Category {
    public int id;
    public String name;
}
