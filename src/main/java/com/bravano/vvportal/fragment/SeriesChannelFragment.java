package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.View;

import com.bravano.vvportal.R;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.Category;
import com.bravano.vvportal.entity.Channel;
import com.bravano.vvportal.entity.Series;
import com.bravano.vvportal.exception.NullException;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.util.UITool;

import java.util.List;

/** The channel page of another app page (args appId, pageId, subType, showFree): its channels' books, series and categories. */
public class SeriesChannelFragment extends StorePageFragment {

    public interface SeriesChannelListener {
        void onSeriesChannelSearchClick(int fromAppType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle a = getArguments();
        int subType = a.getInt("subType");
        boolean showFree = a.getBoolean("showFree");
        UITool.addRow(rows, getString(R.string.page_search), v -> seriesListener.onSeriesChannelSearchClick(subType));
        request(body -> {
            List<Channel> channels = ResponseWorker.parseChannels(body);
            if (channels == null) throw new NullException("page " + body);
            return () -> {
                for (Channel c : channels) {
                    UITool.addRow(rows, getString(R.string.page_channel_more, c.name), v -> more.storeOpenMore(c.id, c.name, c.companyId, c.companyIdentifier, c.type, c.name, c));
                    for (Book b : c.bookList) UITool.addRow(rows, b.name, v -> channel.channelClickBook(b));
                    for (Series s : c.seriesList) UITool.addRow(rows, getString(R.string.page_series, s.name), v -> channel.channelClickSeries(c, s, showFree, subType));
                    for (Category cat : c.categoryList) UITool.addRow(rows, getString(R.string.page_category, cat.name), v -> category.onCategoryClick(c, cat));
                }
            };
        }, "page", "appId", a.getInt("appId"), "pageId", a.getInt("pageId"));
    }
}
