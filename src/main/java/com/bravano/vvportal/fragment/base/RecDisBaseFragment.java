/*
 * Gives the store's primary page three fixed rows (search, messages, more stores), each routed to
 * the store's title-bar handlers. loadPage fetches a page's channels and redraws them below those
 * rows. The messages row is kept so its label can later show a count.
 */
package com.bravano.vvportal.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookHouseActivity;
import com.bravano.vvportal.customview.BookStoreBottomBar;
import com.bravano.vvportal.entity.Channel;
import com.bravano.vvportal.fragment.StorePageFragment;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.util.UITool;
import com.bravano.vvportal.viewpager.PrimaryPage;

import java.util.List;

public class RecDisBaseFragment extends PrimaryPage {
    public boolean isJournalWithSeriesChannel, isJournalLastPage;
    /**
     * Set only in onViewCreated, so setTVMsgCount must not be called before the view exists.
     */
    private TextView msgBtn;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UITool.addRow(list, "Search", v -> store.titleBarSearchClick(null, 0));
        msgBtn = UITool.addRow(list, "Messages", v -> store.titleBarMsgClick());
        UITool.addRow(list, "More stores", v -> store.titleBarSecondChannelClick());
    }

    public void setTVMsgCount(int count) {
        // The label text comes from BookStoreBottomBar.counted, which combines the "Messages"
        // label with the given count.
        msgBtn.setText(BookStoreBottomBar.counted("Messages", count));
    }

    protected void loadPage(int pageId) {
        BookHouseActivity.request(body -> {
            List<Channel> channels = ResponseWorker.parseChannels(body);
            // A null parse result leaves the current channels on screen; list.post runs the view
            // changes on the UI thread.
            if (channels != null) list.post(() -> {
                // Keeps the first three children, which are the rows added in onViewCreated, and
                // removes the channels shown before.
                list.removeViews(3, list.getChildCount() - 3);
                StorePageFragment.showChannels(list, channels, store, store, store, store, store, false, 0);
            });
        }, "page", "appId", VVPApplication.instance.appInfo.storeAppId, "pageId", pageId);
    }
}
