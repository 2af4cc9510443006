/*
 * Bottom navigation bar whose child views are its buttons. A click on any child reports that
 * child's view id to the single listener. The child whose id equals currentBtn is shown selected
 * and the rest are not.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravano.vvportal.R;
import com.bravano.vvportal.helper.AppTypeHelper;

public class BookStoreBottomBar extends LinearLayout {
    public int currentBtn;
    private OnBottomBarClickListener listener;

    public BookStoreBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setOnClickListener(v -> listener.onBottomBarClick(v.getId()));
        // Light store builds hide the discover button.
        if (AppTypeHelper.isLightStoreApp()) findViewById(R.id.btn_discover).setVisibility(GONE);
    }

    public static String counted(String word, int count) {
        // counted("Me", 3) gives "Me (3)"; a count of 0 or below gives "Me".
        return count > 0 ? word + " (" + count + ")" : word;
    }

    public void initBtn() {
        setRecommend();
    }

    public void changeBtnToSelect() {
        // Each child is set on or off, so a previously selected button is cleared.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(getChildAt(i).getId() == currentBtn);
    }

    public void setRecommend() {
        select(R.id.btn_recommend);
    }

    public void setDiscover() {
        select(R.id.btn_discover);
    }

    public void setBookshelf() {
        select(R.id.btn_bookshelf);
    }

    public void setPersonal() {
        select(R.id.btn_personal);
    }

    private void select(int id) {
        currentBtn = id;
        changeBtnToSelect();
    }

    public void setRedDot(int count) {
        ((TextView) findViewById(R.id.btn_personal)).setText(counted(getContext().getString(R.string.btn_personal), count));
    }

    public void setOnBottomBarClickListener(OnBottomBarClickListener listener) {
        this.listener = listener;
    }

    public interface OnBottomBarClickListener {
        void onBottomBarClick(int id);
    }
}
