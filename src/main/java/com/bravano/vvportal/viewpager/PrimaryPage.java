/*
 * Base page for the book store pager. It keeps its host as a BookStoreActivity and supplies a
 * scrolling vertical LinearLayout for subclasses to fill.
 */
package com.bravano.vvportal.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.activity.BookStoreActivity;

public class PrimaryPage extends Fragment {
    protected BookStoreActivity store;
    protected LinearLayout list;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BookStoreActivity, or attaching throws ClassCastException.
        store = (BookStoreActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        // list stays null until the view is created.
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
    }
}
