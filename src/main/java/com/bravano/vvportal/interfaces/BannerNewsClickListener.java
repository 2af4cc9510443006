/*
 * Callbacks for a news item's actions and for a news channel's more link.
 */
package com.bravano.vvportal.interfaces;

import com.bravano.vvportal.entity.Channel;
import com.bravano.vvportal.entity.WebUrlEntity;

public interface BannerNewsClickListener {
    boolean onNewsUpClick(WebUrlEntity webUrlEntity);

    boolean onNewsShare(WebUrlEntity webUrlEntity);

    void onNewsContentClick(WebUrlEntity webUrlEntity);

    void onNewsCommentClick(WebUrlEntity webUrlEntity);

    void onNewsMoreClick(Channel channel);
}
