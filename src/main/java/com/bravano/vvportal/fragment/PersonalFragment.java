package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookHouseActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.interfaces.StorePagePersonalSelectedListener;
import com.bravano.vvportal.util.FragmentWorker;
import com.bravano.vvportal.util.UITool;

/** The personal page: member, cache size, messages and activation; curFragmentPage is 0 main, 1 messages, 7 activate. */
public class PersonalFragment extends Fragment implements StorePagePersonalSelectedListener {
    public int curFragmentPage;
    private String msgTag;
    private TextView nameRow, cacheRow, msgRow;

    public PersonalFragment() {
        super(R.layout.shell_fragment_list);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        house().setOnPersonalPageSelectedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            curFragmentPage = savedInstanceState.getInt("curFragmentPage");
            msgTag = savedInstanceState.getString("msgTag");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("curFragmentPage", curFragmentPage);
        outState.putString("msgTag", msgTag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewGroup list = view.findViewById(R.id.shell_list);
        nameRow = UITool.addRow(list, "", null);
        cacheRow = UITool.addRow(list, "", null);
        msgRow = UITool.addRow(list, getString(R.string.shell_messages), v -> showMsgPage());
        UITool.addRow(list, getString(R.string.shell_activate), v -> {
            ((BookStoreActivity) getActivity()).addIndependentActivateFrag();
            curFragmentPage = 7;
        });
        refreshUserInfo();
    }

    private BookHouseActivity house() {
        return (BookHouseActivity) getActivity();
    }

    @Override
    public void onPersonalPageSelected() {
        refreshUserInfo();
        checkRefreshMsg();
        house().calculateCache();
    }

    @Override
    public void onPersonalPageNotSelected() {
    }

    public void refreshUserInfo() {
        Member member = VVPApplication.instance.member;
        nameRow.setText(member.isGuest() ? getString(R.string.shell_guest) : member.name);
    }

    public void setCacheSizeText(long bytes) {
        cacheRow.setText(getString(R.string.shell_cache, Formatter.formatShortFileSize(getContext(), bytes)));
    }

    public void checkRefreshMsg() {
        house().requestMsgCount();
    }

    public void setMsgCount(int count) {
        String word = getString(R.string.shell_messages);
        msgRow.setText(count > 0 ? getString(R.string.shell_word_count, word, count) : word);
        ((BookStoreActivity) getActivity()).setMessageCountAtOtherPage(count);
    }

    public void showMsgPage() {
        msgTag = FragmentWorker.addPersonalMsgFragment(getParentFragmentManager(), house().personalFragmentContainer);
        curFragmentPage = 1;
    }

    public boolean popChildFragment() {
        boolean childOpen = curFragmentPage != 0;
        curFragmentPage = 0;
        msgTag = null;
        return childOpen;
    }

    public void popToDefPage() {
        if (msgTag != null) getParentFragmentManager().popBackStack(msgTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        msgTag = null;
        curFragmentPage = 0;
    }
}
