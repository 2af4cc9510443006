/*
 * Registers itself with the store as the discover-page listener when attached, and on each
 * selection callback loads the page whose id it reads from appInfo.discoverPageId at that moment.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.fragment.base.RecDisBaseFragment;
import com.bravano.vvportal.interfaces.StorePageDiscoverSelectedListener;

public class DiscoverFragment extends RecDisBaseFragment implements StorePageDiscoverSelectedListener {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        store.setOnDiscoverPageSelectedListener(this);
    }

    @Override
    public void onDiscoverPageSelected() {
        loadPage(VVPApplication.instance.appInfo.discoverPageId);
    }
}
