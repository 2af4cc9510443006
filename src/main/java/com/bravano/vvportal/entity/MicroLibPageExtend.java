/*
 * Extra page data that holds only a type value.
 */
package com.bravano.vvportal.entity;

public class MicroLibPageExtend {
    public int type;
}
