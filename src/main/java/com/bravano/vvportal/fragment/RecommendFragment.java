/*
 * Recommend tab: each time the tab is selected it loads the page that AppInfo gives as
 * recommendPageId, then asks the store for its messages.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.fragment.base.RecDisBaseFragment;
import com.bravano.vvportal.interfaces.StorePageRecommendSelectedListener;

public class RecommendFragment extends RecDisBaseFragment implements StorePageRecommendSelectedListener {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        store.setOnRecommendPageSelectedListener(this);
    }

    @Override
    public void onRecommendPageSelected() {
        loadPage(VVPApplication.instance.appInfo.recommendPageId);
        store.getMessageAtOtherPage();
    }
}
