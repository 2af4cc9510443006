/*
 * Groups integer codes for item, book, series and channel types, with checks for some of them. The
 * same numbers recur across families: 2 means course, channel series or course channel depending
 * on the field. Callers must use the check that matches the field they read.
 */
package com.bravano.vvportal.helper;

public class ItemTypeHelper {
    public static final int ITEM_BOOK = 1;
    public static final int ITEM_SERIES = 2;

    public static final int BOOK_TYPE_COURSE = 2;
    public static final int BOOK_TYPE_SPECIAL_COLUMN = 3;

    public static final int SERIES_TYPE_URL = 1;
    public static final int SERIES_TYPE_CHANNEL = 2;

    public static final int CHANNEL_TYPE_COURSE = 2;
    public static final int CHANNEL_TYPE_SPECIAL_COLUMN = 3;
    public static final int CHANNEL_TYPE_BANNER = 4;
    public static final int CHANNEL_TYPE_NEWS = 5;

    public static boolean isBook(int itemType) {
        return itemType == ITEM_BOOK;
    }

    /**
     * Compares against BOOK_TYPE_COURSE only, e.g. type 2 gives true and type 3 gives false.
     */
    public static boolean isCourse(int type) {
        return type == BOOK_TYPE_COURSE;
    }

    public static boolean isSpecialColumn(int type) {
        return type == BOOK_TYPE_SPECIAL_COLUMN;
    }

    public static boolean isUrlSeriesType(int type) {
        return type == SERIES_TYPE_URL;
    }

    public static boolean isChannelSeriesType(int type) {
        return type == SERIES_TYPE_CHANNEL;
    }
}
