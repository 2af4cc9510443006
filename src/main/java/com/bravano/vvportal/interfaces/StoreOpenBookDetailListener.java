/*
 * Callback for opening a book tapped on a store child page.
 */
package com.bravano.vvportal.interfaces;

import com.bravano.vvportal.entity.Book;

public interface StoreOpenBookDetailListener {
    void storeChildPageBookClick(Book book);
}
