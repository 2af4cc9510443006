/*
 * Posted by the more row of a course or special-column channel; isCourse tells which of the two it
 * is.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Channel;

public class ChannelSeriesMoreClickEvent {
    public Channel channel;
    public boolean isCourse;

    public ChannelSeriesMoreClickEvent(Channel channel, boolean isCourse) {
        this.channel = channel;
        this.isCourse = isCourse;
    }
}
