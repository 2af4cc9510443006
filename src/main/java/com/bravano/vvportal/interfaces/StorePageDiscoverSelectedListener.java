/*
 * Callback for the discover page being selected.
 */
package com.bravano.vvportal.interfaces;

public interface StorePageDiscoverSelectedListener {
    void onDiscoverPageSelected();
}
