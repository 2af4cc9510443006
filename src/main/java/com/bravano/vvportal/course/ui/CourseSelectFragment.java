package com.bravano.vvportal.course.ui;

/** The card course page, opened in the top container; like the course content page, with its own back handling. */
public class CourseSelectFragment extends CourseContentFragment {
}
