/*
 * A store page fragment that also declares the listener for a channel's search click.
 */
package com.bravano.vvportal.fragment;

public class SeriesChannelFragment extends StorePageFragment {

    public interface SeriesChannelListener {
        void onSeriesChannelSearchClick(int fromAppType);
    }
}
