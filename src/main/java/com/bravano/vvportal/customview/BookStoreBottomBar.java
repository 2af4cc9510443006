package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravano.vvportal.R;
import com.bravano.vvportal.helper.AppTypeHelper;

/** The store's bottom bar: one selected button per primary page, a message count on the personal one. */
public class BookStoreBottomBar extends LinearLayout {
    public int currentBtn;
    private View[] buttons;
    private TextView personalBtn;
    private CharSequence personalWord;
    private OnBottomBarClickListener listener;

    public BookStoreBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        personalBtn = findViewById(R.id.btn_personal);
        personalWord = personalBtn.getText();
        buttons = new View[]{findViewById(R.id.btn_recommend), findViewById(R.id.btn_discover), findViewById(R.id.btn_bookshelf), personalBtn};
        for (View button : buttons)
            button.setOnClickListener(v -> listener.onBottomBarClick(v.getId()));
        if (AppTypeHelper.isLightStoreApp()) buttons[1].setVisibility(GONE);
    }

    public void initBtn() {
        setRecommend();
    }

    public void changeBtnToSelect() {
        for (View button : buttons) button.setSelected(button.getId() == currentBtn);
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
        personalBtn.setText(count > 0 ? getContext().getString(R.string.shell_word_count, personalWord, count) : personalWord);
    }

    public void setOnBottomBarClickListener(OnBottomBarClickListener listener) {
        this.listener = listener;
    }

    public interface OnBottomBarClickListener {
        void onBottomBarClick(int id);
    }
}
