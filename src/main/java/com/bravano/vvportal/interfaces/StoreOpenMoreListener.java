/*
 * Callback for opening a channel's full list, with its identifying channel and company details.
 */
package com.bravano.vvportal.interfaces;

import com.bravano.vvportal.entity.Channel;

public interface StoreOpenMoreListener {
    void storeOpenMore(int channelId, String channelName, int companyId, String companyIdentifier, int channelType, String typeName, Channel channel);
}
