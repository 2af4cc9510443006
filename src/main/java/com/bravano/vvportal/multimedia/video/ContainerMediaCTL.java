/*
 * Slides a frame vertically between two states by animating its Y translation. State 0 rests at
 * its layout place; state 1 moves down by its bottom margin, e.g. 120 pixels for a margin of 120.
 * A nonzero immediately value makes the move instant instead of taking 200 milliseconds.
 */
package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ContainerMediaCTL extends FrameLayout {
    private int state, immediately;

    public ContainerMediaCTL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAbove() {
        setState(0);
    }

    public void setBottom() {
        setState(1);
    }

    public int getImmediately() {
        return immediately;
    }

    public void setImmediately(int immediately) {
        this.immediately = immediately;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Assumes the layout params are MarginLayoutParams, otherwise the cast fails.
        animate().translationY(state * ((MarginLayoutParams) getLayoutParams()).bottomMargin).setDuration(immediately != 0 ? 0 : 200);
    }
}
