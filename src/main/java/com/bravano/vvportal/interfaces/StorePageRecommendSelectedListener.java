/*
 * Callback for the recommend page being selected.
 */
package com.bravano.vvportal.interfaces;

public interface StorePageRecommendSelectedListener {
    void onRecommendPageSelected();
}
