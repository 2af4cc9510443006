/*
 * EventBus message carrying a number of points gained, shown as "+N points".
 */
package com.bravano.vvportal.point;

public class PointIncreaseEvent {
    public int point;

    public PointIncreaseEvent(int point) {
        this.point = point;
    }
}
