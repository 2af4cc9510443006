/*
 * Callback for a return tap inside a fragment.
 */
package com.bravano.vvportal.interfaces;

public interface FragReturnClickListener {
    void fragmentReturnClick();
}
