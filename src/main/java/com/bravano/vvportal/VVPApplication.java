/*
 * Builds, once per process, the shared state that other code reads through the static instance:
 * two thread pools, the signed-in member, and app settings and theme copied from resources.
 * instance is assigned first in onCreate, so any read of it before onCreate has run sees null.
 */
package com.bravano.vvportal;

import android.app.Application;
import android.content.res.Resources;

import com.bravano.vvportal.entity.*;

import java.util.concurrent.*;

public class VVPApplication extends Application {
    public static VVPApplication instance;

    public ExecutorService executorService;
    public ExecutorService apiService;
    public Member member;
    public AppInfo appInfo;
    public AppTheme appTheme;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        executorService = Executors.newCachedThreadPool();
        // A pool of four threads, so at most four calls made through BookHouseActivity.request run
        // at once and the rest wait in its queue.
        apiService = Executors.newFixedThreadPool(4);
        member = new Member();
        Resources res = getResources();
        appInfo = new AppInfo();
        appInfo.apiBaseUrl = res.getString(R.string.api_base_url);
        appInfo.lightStore = res.getBoolean(R.bool.light_store);
        appInfo.storeAppId = res.getInteger(R.integer.store_app_id);
        appInfo.recommendPageId = res.getInteger(R.integer.recommend_page_id);
        appInfo.discoverPageId = res.getInteger(R.integer.discover_page_id);
        appInfo.relOtherAppId = res.getInteger(R.integer.rel_other_app_id);
        appInfo.relOtherPageId = res.getInteger(R.integer.rel_other_page_id);
        appInfo.relOtherCompanyId = res.getInteger(R.integer.rel_other_company_id);
        appInfo.babyAbilityUrl = res.getString(R.string.baby_ability_url);
        appTheme = new AppTheme();
        // A null theme makes getColor read the plain colour resource.
        appTheme.bgColor = res.getColor(R.color.app_bg_color, null);
    }
}
