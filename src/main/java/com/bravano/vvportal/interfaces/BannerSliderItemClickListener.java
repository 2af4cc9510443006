/*
 * Callback for a tapped book in a banner slider.
 */
package com.bravano.vvportal.interfaces;

import com.bravano.vvportal.entity.Book;

public interface BannerSliderItemClickListener {
    void onSliderItemClick(Book book);
}
