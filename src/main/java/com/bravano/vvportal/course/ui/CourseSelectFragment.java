/*
 * Subclass of CourseContentFragment that declares nothing of its own, so every behaviour comes
 * from CourseContentFragment.
 */
package com.bravano.vvportal.course.ui;

public class CourseSelectFragment extends CourseContentFragment {
}
