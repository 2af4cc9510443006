package com.bravano.vvportal.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookHouseActivity;
import com.bravano.vvportal.customview.BookStoreBottomBar;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.Channel;
import com.bravano.vvportal.entity.Series;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.util.UITool;
import com.bravano.vvportal.viewpager.PrimaryPage;

import java.util.List;

public class RecDisBaseFragment extends PrimaryPage {
    public boolean isJournalWithSeriesChannel, isJournalLastPage;
    private TextView msgBtn;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UITool.addRow(list, "Search", v -> store.titleBarSearchClick(null, 0));
        msgBtn = UITool.addRow(list, "Messages", v -> store.titleBarMsgClick());
        UITool.addRow(list, "More stores", v -> store.titleBarSecondChannelClick());
    }

    public void setTVMsgCount(int count) {
        msgBtn.setText(BookStoreBottomBar.counted("Messages", count));
    }

    protected void loadPage(int pageId) {
        BookHouseActivity.request(body -> {
            List<Channel> channels = ResponseWorker.parseChannels(body);
            if (channels != null) list.post(() -> showChannels(channels));
        }, "page", "appId", VVPApplication.instance.appInfo.storeAppId, "pageId", pageId);
    }

    private void showChannels(List<Channel> channels) {
        list.removeViews(3, list.getChildCount() - 3);
        for (Channel channel : channels) {
            UITool.addRow(list, channel.name, v -> store.storeOpenMore(channel.id, channel.name, channel.companyId, channel.companyIdentifier, channel.type, channel.name, channel));
            for (Book book : channel.bookList)
                UITool.addRow(list, book.name, v -> store.channelClickBook(book));
            for (Series series : channel.seriesList)
                UITool.addRow(list, series.name, v -> store.channelClickSeries(channel, series, false, 0));
        }
    }
}
