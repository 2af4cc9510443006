/*
 * A web page reference handed to the news listener for like, share, comment and open.
 */
package com.bravano.vvportal.entity;

public class WebUrlEntity {
    public int serviceId;
    public int serviceType;
    public String url;
    public String title;
}
