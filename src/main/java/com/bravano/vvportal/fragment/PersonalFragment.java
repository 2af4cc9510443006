/*
 * Personal tab shown as rows for the member name, the cache size and a Messages entry. Selecting
 * the tab refreshes the name and asks the store for the message count and cache size. setMsgCount
 * and setCacheSizeText take those values. curFragmentPage is 1 while the message page is open and
 * 0 otherwise.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.interfaces.StorePagePersonalSelectedListener;
import com.bravano.vvportal.util.FragmentWorker;
import com.bravano.vvportal.util.UITool;
import com.bravano.vvportal.viewpager.PrimaryPage;

public class PersonalFragment extends PrimaryPage implements StorePagePersonalSelectedListener {
    public int curFragmentPage;
    private TextView nameRow, cacheRow;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        store.setOnPersonalPageSelectedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These rows start empty and are filled in later, so refreshUserInfo and setCacheSizeText
        // need the view to exist first.
        nameRow = UITool.addRow(list, "", null);
        cacheRow = UITool.addRow(list, "", null);
        UITool.addRow(list, "Messages", v -> showMsgPage());
        refreshUserInfo();
    }

    @Override
    public void onPersonalPageSelected() {
        refreshUserInfo();
        checkRefreshMsg();
        store.calculateCache();
    }

    @Override
    public void onPersonalPageNotSelected() {
    }

    public void refreshUserInfo() {
        // A member with an id of zero or less shows as Guest.
        nameRow.setText(VVPApplication.instance.member.isGuest() ? "Guest" : VVPApplication.instance.member.name);
    }

    public void setCacheSizeText(long bytes) {
        cacheRow.setText("Cache: " + Formatter.formatShortFileSize(getContext(), bytes));
    }

    public void checkRefreshMsg() {
        store.requestMsgCount();
    }

    public void setMsgCount(int count) {
        store.setMessageCountAtOtherPage(count);
    }

    public void showMsgPage() {
        FragmentWorker.addPersonalMsgFragment(getParentFragmentManager(), store.personalFragmentContainer);
        curFragmentPage = 1;
    }

    public boolean popChildFragment() {
        curFragmentPage = 0;
        // Nothing is popped here; the result only says whether the parent manager still has back
        // stack entries.
        return getParentFragmentManager().getBackStackEntryCount() > 0;
    }

    public void popToDefPage() {
        curFragmentPage = 0;
    }
}
