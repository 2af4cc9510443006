/*
 * Theme settings; bgColor is the background of store page fragments.
 */
package com.bravano.vvportal.entity;

public class AppTheme {
    public int bgColor;
}
