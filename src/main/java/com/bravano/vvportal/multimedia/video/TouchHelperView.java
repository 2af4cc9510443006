package com.bravano.vvportal.multimedia.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/** A see-through layer: touches pass to the views below, vertical drags are reported to the Callback. */
public class TouchHelperView extends View {
    private final int touchSlop;
    private float startY;
    private boolean hooked;
    private Callback callback;

    public TouchHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        watch(event);
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hooked || !(getContext() instanceof Activity)) return;
        hooked = true;
        Window window = ((Activity) getContext()).getWindow();
        Window.Callback target = window.getCallback();
        window.setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
            if (method.getName().equals("dispatchTouchEvent")) watch((MotionEvent) args[0]);
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }

    private void watch(MotionEvent event) {
        float y = event.getRawY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = y;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(y - startY) > touchSlop && callback != null) {
            if (y < startY) callback.onNestedScrollUp();
            else callback.onNestedScrollDown();
            startY = y;
        }
    }

    public interface Callback {
        void onNestedScrollUp();

        void onNestedScrollDown();
    }
}
