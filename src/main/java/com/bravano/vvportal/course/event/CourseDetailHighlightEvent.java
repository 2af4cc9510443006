/*
 * An event with no data; receivers act on its type alone.
 */
package com.bravano.vvportal.course.event;

public class CourseDetailHighlightEvent {
}
