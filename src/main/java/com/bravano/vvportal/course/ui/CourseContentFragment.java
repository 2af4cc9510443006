/*
 * A StorePageFragment subtype that adds no behaviour of its own.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.fragment.StorePageFragment;

public class CourseContentFragment extends StorePageFragment {
}
