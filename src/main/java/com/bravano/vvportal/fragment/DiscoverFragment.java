package com.bravano.vvportal.fragment;

import android.content.Context;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.fragment.base.RecDisBaseFragment;
import com.bravano.vvportal.interfaces.StorePageDiscoverSelectedListener;

/** The discover page: the channels of the store's discover page. */
public class DiscoverFragment extends RecDisBaseFragment implements StorePageDiscoverSelectedListener {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((BookStoreActivity) getActivity()).setOnDiscoverPageSelectedListener(this);
    }

    @Override
    public void onDiscoverPageSelected() {
        loadPage(VVPApplication.instance.appInfo.discoverPageId);
    }
}
