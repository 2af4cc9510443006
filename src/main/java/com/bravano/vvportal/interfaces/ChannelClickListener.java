/*
 * Callbacks a channel view uses to pay, sign in, or open a series or a book.
 */
package com.bravano.vvportal.interfaces;

import com.bravano.vvportal.entity.*;

public interface ChannelClickListener {
    void channelClickToPay(Goods goods, String url);

    void channelClickToLogin();

    void channelClickSeries(Channel channel, Series series, boolean showFree, int subType);

    void channelClickBook(Book book);
}
