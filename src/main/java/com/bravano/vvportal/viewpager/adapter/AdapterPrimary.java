package com.bravano.vvportal.viewpager.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravano.vvportal.fragment.BookshelfFragment;
import com.bravano.vvportal.fragment.DiscoverFragment;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.fragment.RecommendFragment;

/** The primary pages: recommend, discover, bookshelf, personal (no discover in the light store). */
public class AdapterPrimary extends FragmentPagerAdapter {
    private final boolean isLightStore;

    public AdapterPrimary(FragmentManager fm, boolean isLightStore) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.isLightStore = isLightStore;
    }

    @Override
    public Fragment getItem(int position) {
        switch (isLightStore && position > 0 ? position + 1 : position) {
            case 0:
                return new RecommendFragment();
            case 1:
                return new DiscoverFragment();
            case 2:
                return new BookshelfFragment();
            default:
                return new PersonalFragment();
        }
    }

    @Override
    public int getCount() {
        return isLightStore ? 3 : 4;
    }
}
