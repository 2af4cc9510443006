/*
 * Tells whether a list is non-null and holds at least one element.
 */
package com.bravano.vvportal.util;

import java.util.List;

public class CommonUtil {
    public static boolean listIsValid(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
