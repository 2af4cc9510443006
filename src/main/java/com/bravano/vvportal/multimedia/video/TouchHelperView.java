package com.bravano.vvportal.multimedia.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import java.lang.reflect.Proxy;

public class TouchHelperView extends View {
    private float startY;
    private Callback callback;

    public TouchHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((Activity) context).getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
            if (method.getName().equals("dispatchTouchEvent")) watch((MotionEvent) args[0]);
            return method.invoke(context, args);
        }));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void watch(MotionEvent event) {
        float y = event.getRawY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = y;
        } else if (Math.abs(y - startY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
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
