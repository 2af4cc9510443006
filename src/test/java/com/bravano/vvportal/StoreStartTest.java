/*
 * Launches the store twice, the second time as a light store. Each time it checks the launcher
 * component, the preselected recommend tab, the page count (4, then 3) and the background colour.
 */
package com.bravano.vvportal;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;

import com.bravano.vvportal.activity.BookStoreActivity;

import org.junit.Test;

public class StoreStartTest extends StoreTestBase {

    /** Start: launcher store on recommend, 4 pages (3 light), theme colour. */
    @Test
    public void start() {
        check(launch(), 4);
        VVPApplication.instance.appInfo.lightStore = true;
        check(launch(), 3);
    }

    private static void check(BookStoreActivity store, int pages) {
        assertEquals(BookStoreActivity.class.getName(), store.getIntent().getComponent().getClassName());
        assertTrue(store.findViewById(R.id.btn_recommend).isSelected());
        assertEquals(pages, store.mViewPager.getAdapter().getCount());
        // The background must be a ColorDrawable, or the cast fails.
        assertEquals(store.getColor(R.color.app_bg_color), ((ColorDrawable) store.backgroundView.getBackground()).getColor());
    }
}
