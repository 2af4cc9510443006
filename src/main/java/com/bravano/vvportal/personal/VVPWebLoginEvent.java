/*
 * Payload-free EventBus message; the tests post it to open sign-in.
 */
package com.bravano.vvportal.personal;

public class VVPWebLoginEvent {
}
