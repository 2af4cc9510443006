/*
 * Application configuration, including the API base URL and the page ids that the recommend and
 * discover tabs load.
 */
package com.bravano.vvportal.entity;

public class AppInfo {
    public String apiBaseUrl;
    public boolean lightStore;
    public int storeAppId;
    public int recommendPageId;
    public int discoverPageId;
    public int relOtherAppId;
    public int relOtherPageId;
    public int relOtherCompanyId;
    public String babyAbilityUrl;
}
