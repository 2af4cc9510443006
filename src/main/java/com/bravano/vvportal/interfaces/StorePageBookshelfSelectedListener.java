/*
 * Callbacks for the bookshelf page gaining or losing selection, with optional series details.
 */
package com.bravano.vvportal.interfaces;

public interface StorePageBookshelfSelectedListener {
    void onBookshelfPageSelected(boolean openSeries, int seriesId, boolean seriesAuthorized);

    void onBookshelfPageNotSelected();
}
