package com.bravano.vvportal.interfaces;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.Channel;
import com.bravano.vvportal.entity.Goods;
import com.bravano.vvportal.entity.Series;

public interface ChannelClickListener {
    void channelClickToPay(Goods goods, String url);

    void channelClickToLogin();

    void channelClickSeries(Channel channel, Series series, boolean showFree, int subType);

    void channelClickBook(Book book);
}
