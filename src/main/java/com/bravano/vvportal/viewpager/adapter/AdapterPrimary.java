/*
 * Supplies the store's main pager pages: recommend, discover, bookshelf and personal, or three
 * pages without discover in the light store.
 */
package com.bravano.vvportal.viewpager.adapter;

import androidx.fragment.app.*;

import com.bravano.vvportal.fragment.*;

public class AdapterPrimary extends FragmentPagerAdapter {
    private final boolean isLightStore;

    public AdapterPrimary(FragmentManager fm, boolean isLightStore) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.isLightStore = isLightStore;
    }

    @Override
    public Fragment getItem(int position) {
        // In the light store, positions above 0 shift by one, so position 1 gives the bookshelf
        // and 2 the personal page.
        int page = isLightStore && position > 0 ? position + 1 : position;
        return page == 0 ? new RecommendFragment() : page == 1 ? new DiscoverFragment() : page == 2 ? new BookshelfFragment() : new PersonalFragment();
    }

    @Override
    public int getCount() {
        return isLightStore ? 3 : 4;
    }
}
