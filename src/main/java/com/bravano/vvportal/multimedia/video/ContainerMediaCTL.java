package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The mini player's container. Its layout places it above the bottom bar (bottom margin = bar
 * height); the bottom state shifts it down by that margin to the very bottom, animated unless
 * immediately is non-zero or it is not laid out yet.
 */
public class ContainerMediaCTL extends FrameLayout {
    private static final int STATE_ABOVE = 0, STATE_BOTTOM = 1;
    private int state, immediately;

    public ContainerMediaCTL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAbove() {
        setState(STATE_ABOVE);
    }

    public void setBottom() {
        setState(STATE_BOTTOM);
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
        float y = state == STATE_BOTTOM ? ((MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
        animate().cancel();
        if (immediately != 0 || !isLaidOut()) setTranslationY(y);
        else animate().translationY(y).setDuration(200);
    }
}
