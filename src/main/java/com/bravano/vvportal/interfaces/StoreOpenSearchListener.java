/*
 * Callback to start a store search with a word and a source code.
 */
package com.bravano.vvportal.interfaces;

public interface StoreOpenSearchListener {
    void storeOpenSearch(String word, int fromType);
}
