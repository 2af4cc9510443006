package com.bravano.vvportal.loading.event;

/**
 * Event with no fields; posting it is the whole signal.
 */
public class FinishLoadViewEvent {
}
