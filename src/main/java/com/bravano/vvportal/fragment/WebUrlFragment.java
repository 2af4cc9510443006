package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravano.vvportal.R;
import com.bravano.vvportal.entity.WebUrlEntity;
import com.bravano.vvportal.helper.ItemTypeHelper;
import com.bravano.vvportal.util.UITool;

/** A web series page (args id, url, title) with its like, share and comment rows. */
public class WebUrlFragment extends StorePageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle a = getArguments();
        WebUrlEntity entity = new WebUrlEntity();
        entity.serviceId = a.getInt("id");
        entity.serviceType = ItemTypeHelper.ITEM_SERIES;
        entity.url = a.getString("url");
        entity.title = a.getString("title");
        UITool.addRow(rows, getString(R.string.page_like), v -> news.onNewsUpClick(entity));
        UITool.addRow(rows, getString(R.string.page_share), v -> news.onNewsShare(entity));
        UITool.addRow(rows, getString(R.string.page_comment), v -> news.onNewsCommentClick(entity));
        WebView web = new WebView(requireContext());
        web.setWebViewClient(new WebViewClient());
        rows.addView(web, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        web.loadUrl(entity.url);
    }
}
