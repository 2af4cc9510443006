/*
 * A store series; in a news channel its url and name also serve as a news link.
 */
package com.bravano.vvportal.entity;

public class Series {
    public int id;
    public int companyId;
    public int type;
    public int seriesAppId;
    public int seriesPageId;
    public String identifier;
    public String name;
    public String companyIdentifier;
    public String url;
}
