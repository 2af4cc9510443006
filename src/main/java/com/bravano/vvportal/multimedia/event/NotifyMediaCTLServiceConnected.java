package com.bravano.vvportal.multimedia.event;

import com.bravano.vvportal.multimedia.playback.MultimediaService;

/**
 * Event that passes subscribers a MultimediaService instance together with a tag string.
 */
public class NotifyMediaCTLServiceConnected {
    public MultimediaService service;
    public String tag;

    public NotifyMediaCTLServiceConnected(MultimediaService service, String tag) {
        this.service = service;
        this.tag = tag;
    }
}
