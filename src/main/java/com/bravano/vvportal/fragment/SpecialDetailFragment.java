/*
 * A store page fragment with no behaviour of its own.
 */
package com.bravano.vvportal.fragment;

public class SpecialDetailFragment extends StorePageFragment {
}
