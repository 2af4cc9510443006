/*
 * A Scroller whose startScroll always uses mScrollDuration, 400 ms unless changed, whatever
 * duration the caller asks for.
 */
package com.bravano.vvportal.viewpager;

import android.content.Context;
import android.widget.Scroller;

public class VVPPagerScroller extends Scroller {
    public int mScrollDuration = 400;

    public VVPPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
