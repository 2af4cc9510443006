/*
 * Callbacks for the personal page gaining or losing selection.
 */
package com.bravano.vvportal.interfaces;

public interface StorePagePersonalSelectedListener {
    void onPersonalPageSelected();

    void onPersonalPageNotSelected();
}
