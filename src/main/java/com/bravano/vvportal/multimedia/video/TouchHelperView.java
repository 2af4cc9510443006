/*
 * Tracks the vertical travel of each touch gesture and reports the drag direction to a Callback.
 */
package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** Holds the store pages and passes every touch on to them, telling vertical drags to its callback. */
public class TouchHelperView extends FrameLayout {
    private float startY;
    private Callback callback;

    public TouchHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = y;
        } else if (callback != null && Math.abs(y - startY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            if (y < startY) callback.onNestedScrollUp();
            else callback.onNestedScrollDown();
            startY = y;
        }
        return super.dispatchTouchEvent(event);
    }

    public interface Callback {
        void onNestedScrollUp();

        void onNestedScrollDown();
    }
}
