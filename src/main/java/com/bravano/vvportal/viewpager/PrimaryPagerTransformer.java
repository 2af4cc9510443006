/*
 * Fades pages by distance from the centre: alpha is 1 minus the absolute position, floored at 0,
 * so position 0.25 gives 0.75.
 */
package com.bravano.vvportal.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PrimaryPagerTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
