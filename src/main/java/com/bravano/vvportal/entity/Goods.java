package com.bravano.vvportal.entity;

/** Something the store sells. */
public class Goods {
    public int id;
    public String name;
    public double price;
}
