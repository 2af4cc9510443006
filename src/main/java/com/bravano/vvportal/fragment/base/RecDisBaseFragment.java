package com.bravano.vvportal.fragment.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.Channel;
import com.bravano.vvportal.entity.Series;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.network.RequestWorker;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.network.VVPRequestCallback;
import com.bravano.vvportal.util.UITool;

import java.util.List;
import java.util.Map;

/** A store page: a title bar (search, messages) over the channels of one server page. */
public class RecDisBaseFragment extends Fragment {
    public boolean isJournalWithSeriesChannel, isJournalLastPage;
    protected TextView msgBtn;

    public RecDisBaseFragment() {
        super(R.layout.shell_fragment_store);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        msgBtn = view.findViewById(R.id.shell_btn_msg);
        msgBtn.setOnClickListener(v -> store().titleBarMsgClick());
        view.findViewById(R.id.shell_btn_search).setOnClickListener(v -> store().titleBarSearchClick(null, 0));
    }

    protected BookStoreActivity store() {
        return (BookStoreActivity) getActivity();
    }

    protected void loadPage(int pageId) {
        RequestWorker.getAsync(new VVPRequestCallback() {
            @Override
            public void onError(Throwable throwable) {
                LogTool.error(throwable);
            }

            @Override
            public void onResponse(String body, Map<String, String> headers) {
                List<Channel> channels = ResponseWorker.parseChannels(body);
                if (channels != null) new Handler(Looper.getMainLooper()).post(() -> showChannels(channels));
            }
        }, "page", "appId", VVPApplication.instance.appInfo.storeAppId, "pageId", pageId);
    }

    private void showChannels(List<Channel> channels) {
        if (getView() == null) return;
        ViewGroup list = getView().findViewById(R.id.shell_list);
        list.removeAllViews();
        for (Channel channel : channels) {
            UITool.addRow(list, channel.name, v -> store().storeOpenMore(channel.id, channel.name, channel.companyId, channel.companyIdentifier, channel.type, channel.name, channel))
                    .setTypeface(Typeface.DEFAULT_BOLD);
            for (Book book : channel.bookList)
                UITool.addRow(list, book.name, v -> store().channelClickBook(book));
            for (Series series : channel.seriesList)
                UITool.addRow(list, series.name, v -> store().channelClickSeries(channel, series, false, 0));
        }
    }
}
