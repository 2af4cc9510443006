package com.bravano.vvportal.multimedia.event;

/**
 * Event reporting a disconnection, identified only by its tag.
 */
public class NotifyMediaCTLServiceDisconnected {
    public String tag;

    public NotifyMediaCTLServiceDisconnected(String tag) {
        this.tag = tag;
    }
}
