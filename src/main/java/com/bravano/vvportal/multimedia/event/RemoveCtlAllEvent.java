package com.bravano.vvportal.multimedia.event;

/**
 * Event with a destroyMedia flag that the no-argument constructor leaves false.
 */
public class RemoveCtlAllEvent {
    public boolean destroyMedia;

    public RemoveCtlAllEvent() {
    }

    public RemoveCtlAllEvent(boolean destroyMedia) {
        this.destroyMedia = destroyMedia;
    }
}
