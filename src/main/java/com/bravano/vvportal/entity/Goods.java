/*
 * Base of purchasable items: id, name and the price shown on the buy row.
 */
package com.bravano.vvportal.entity;

public class Goods {
    public int id;
    public String name;
    public double price;
}
