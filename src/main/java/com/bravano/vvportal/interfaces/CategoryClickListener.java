/*
 * Callback for a tapped category, along with the channel it belongs to.
 */
package com.bravano.vvportal.interfaces;

import com.bravano.vvportal.entity.Category;
import com.bravano.vvportal.entity.Channel;

public interface CategoryClickListener {
    void onCategoryClick(Channel channel, Category category);
}
