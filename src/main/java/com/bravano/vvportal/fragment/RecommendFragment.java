package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.fragment.base.RecDisBaseFragment;
import com.bravano.vvportal.interfaces.StorePageRecommendSelectedListener;

/** The recommend page; its title bar also opens the second channel and shows the message count. */
public class RecommendFragment extends RecDisBaseFragment implements StorePageRecommendSelectedListener {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((BookStoreActivity) getActivity()).setOnRecommendPageSelectedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View second = view.findViewById(R.id.shell_btn_second);
        second.setVisibility(View.VISIBLE);
        second.setOnClickListener(v -> store().titleBarSecondChannelClick());
    }

    @Override
    public void onRecommendPageSelected() {
        loadPage(VVPApplication.instance.appInfo.recommendPageId);
    }

    public void setTVMsgCount(int count) {
        String word = getString(R.string.shell_messages);
        msgBtn.setText(count > 0 ? getString(R.string.shell_word_count, word, count) : word);
    }
}
