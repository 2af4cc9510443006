/*
 * Payload-free EventBus message; tests expect it to close the points alert.
 */
package com.bravano.vvportal.point;

public class PointIncreaseCloseEvent {
}
