/*
 * Carries a WebUrlEntity through the event bus.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.WebUrlEntity;

public class GetWebUrlEntityEvent {
    public WebUrlEntity obj;

    public GetWebUrlEntityEvent(WebUrlEntity obj) {
        this.obj = obj;
    }
}
