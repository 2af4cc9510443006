package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.View;

/** A special column (arg id): its lessons, opened, played or paid for through SpecialColumnClickEvent. */
public class SpecialDetailFragment extends StorePageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadDetail();
    }
}
