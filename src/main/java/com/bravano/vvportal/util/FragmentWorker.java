/*
 * Pushes store, message, search, detail, course and web pages into a container through a
 * FragmentManager. Each page gets its inputs as a Bundle built by withArgs and its listeners as
 * plain fields. add then adds it under a unique tag that is also its back-stack name, and returns
 * the tag. resetFragmentListener uses those tags to find pages again and re-point their listeners.
 * Most of these pages are one StorePageFragment class, told apart by its "kind" argument.
 */
package com.bravano.vvportal.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.course.event.CourseContentEvent;
import com.bravano.vvportal.course.ui.*;
import com.bravano.vvportal.entity.*;
import com.bravano.vvportal.fragment.*;
import com.bravano.vvportal.interfaces.*;

import java.util.List;

public class FragmentWorker {

    private static String add(FragmentManager fm, int containerId, Fragment page, String tagPrefix) {
        // System.nanoTime keeps tags distinct even for repeated pages of one kind, each being the
        // prefix followed by the current nanosecond count.
        String tag = tagPrefix + System.nanoTime();
        // commitAllowingStateLoss lets the page be added after the activity has saved its state,
        // where plain commit throws, though such a change can be lost on restore. The tag doubles
        // as the back-stack entry name, so back removes this page.
        fm.beginTransaction().add(containerId, page, tag).addToBackStack(tag).commitAllowingStateLoss();
        return tag;
    }

    /**
     * keyValues alternate a String key and its value: an Integer goes in with putInt, a Boolean
     * with putBoolean, and anything else is cast to String. So null is stored as a null string and
     * any other type throws ClassCastException. For example ("id", 7, "search", true, "title",
     * "Maps") gives one int, one boolean and one string entry, while an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static <T extends Fragment> T withArgs(T page, Object... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object v = keyValues[i + 1];
            if (v instanceof Integer) b.putInt(key, (Integer) v);
            else if (v instanceof Boolean) b.putBoolean(key, (Boolean) v);
            else b.putString(key, (String) v);
        }
        page.setArguments(b);
        return page;
    }

    private static StorePageFragment list(String kind, int id, String title, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search, ChannelClickListener channel) {
        // The "search" argument only records whether a search listener was given; the listener
        // itself travels in the field.
        StorePageFragment page = withArgs(new StorePageFragment(), "kind", kind, "id", id, "title", title, "search", search != null);
        page.back = back;
        page.detail = detail;
        page.search = search;
        page.channel = channel;
        return page;
    }

    public static void resetFragmentListener(FragmentManager fm, List<String> tags, ChannelClickListener channel, BannerSliderItemClickListener slider, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenMoreListener more, StoreOpenSearchListener search, CategoryClickListener category, SeriesChannelFragment.SeriesChannelListener seriesListener, BannerNewsClickListener news) {
        // Pages are looked up by each tag, and missing tags or pages that are not
        // StorePageFragment are skipped. Every listener field on a matched page is overwritten,
        // with null wherever null is passed.
        for (String tag : tags) {
            Fragment f = fm.findFragmentByTag(tag);
            if (f instanceof StorePageFragment) {
                StorePageFragment page = (StorePageFragment) f;
                page.channel = channel;
                page.back = back;
                page.detail = detail;
                page.more = more;
                page.search = search;
                page.category = category;
                page.seriesListener = seriesListener;
                page.news = news;
                page.slider = slider;
            }
        }
    }

    public static void popBackStackByManager(FragmentManager fm) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry of this manager's back stack,
        // synchronously.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static boolean childFragmentIsOnTop(Fragment page) {
        // True when the page is not attached, or when its child back stack is empty.
        return !page.isAdded() || page.getChildFragmentManager().getBackStackEntryCount() == 0;
    }

    public static String addIndependentMsgFragment(FragmentManager fm, int containerId, FragReturnClickListener back) {
        return add(fm, containerId, list("messages", 0, "Messages", back, null, null, null), "FRAG_MSG_");
    }

    public static String addPersonalMsgFragment(FragmentManager fm, int containerId) {
        // Same as the independent message page, with no back listener.
        return addIndependentMsgFragment(fm, containerId, null);
    }

    public static String addIndependentActivateFrag(FragmentManager fm, int containerId, FragReturnClickListener back) {
        return add(fm, containerId, list("activate", 0, "Activate", back, null, null, null), "FRAG_ACTIVATE_");
    }

    public static String addSearchFrag(FragmentManager fm, String word, int containerId, FragReturnClickListener back, int fromType) {
        StorePageFragment page = list("search", fromType, "Search", back, null, null, null);
        // The word is added to the Bundle that list already attached to the page, and fromType
        // goes in as the page's id.
        page.getArguments().putString("word", word);
        return add(fm, containerId, page, "FRAG_SEARCH_");
    }

    public static String addCategoryFrag(FragmentManager fm, int containerId, Category category, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search, Channel channel) {
        return add(fm, containerId, list("category", category.id, category.name, back, detail, search, null), "FRAG_CATEGORY_");
    }

    public static String addMoreFragment(FragmentManager fm, int groupId, String groupIdf, int companyId, String companyIdf, int groupType, String groupName, int containerId, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search, Channel channel) {
        return add(fm, containerId, list("more", groupId, groupName, back, detail, search, null), "FRAG_MORE_");
    }

    public static String addSeriesDetailFragment(FragmentManager fm, int sourceId, String sourceIdf, int companyId, String companyIdf, String sourceName, int containerId, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search) {
        return add(fm, containerId, list("seriesDetail", sourceId, sourceName, back, detail, search, null), "FRAG_SERIES_DETAIL_");
    }

    public static String addBookDetailFragment(FragmentManager fm, int sourceId, int companyId, String companyIdf, String sourceIdf, int containerId, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search, ChannelClickListener channel) {
        return add(fm, containerId, list("bookDetail", sourceId, "", back, detail, search, channel), "FRAG_BOOK_DETAIL_");
    }

    public static String addCourseDetailFragment(FragmentManager fm, int sourceId, int companyId, String companyIdf, String sourceIdf, int containerId, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search, ChannelClickListener channel) {
        return add(fm, containerId, list("courseDetail", sourceId, "", back, detail, search, channel), "FRAG_COURSE_DETAIL_");
    }

    public static String addSeriesMoreFragment(FragmentManager fm, int containerId, Channel channel, boolean isCourse) {
        return add(fm, containerId, list("seriesMore", channel.id, channel.name, null, null, null, null), "FRAG_SERIES_MORE_");
    }

    public static String addSpecialDetailFragment(FragmentManager fm, int sourceId, int companyId, String companyIdf, String sourceIdf, int containerId, boolean showImmediate, boolean showBookCover) {
        // This page gets only a kind and an id, with no title and no listeners.
        return add(fm, containerId, withArgs(new SpecialDetailFragment(), "kind", "special", "id", sourceId), "FRAG_SPECIAL_DETAIL_");
    }

    public static String addCourseContentFragment(FragmentManager fm, Book book, int containerId, int classroomId) {
        // The classroom id travels as an int argument beside the book's id and name.
        return add(fm, containerId, withArgs(new CourseContentFragment(), "kind", "content", "id", book.id, "title", book.name, "classroomId", classroomId), "FRAG_COURSE_CONTENT_");
    }

    public static String addCourseSelectFragment(FragmentManager fm, Book book, int containerId, CourseContentEvent event) {
        // This page gets the same "content" kind as the course content page, with the classroom id
        // taken from the event.
        return add(fm, containerId, withArgs(new CourseSelectFragment(), "kind", "content", "id", book.id, "title", book.name, "classroomId", event.classroomId), "FRAG_COURSE_CARD_");
    }

    public static String addSeriesChannelFragment(FragmentManager fm, int appId, int pageId, int subType, int containerId, ChannelClickListener channel, BannerSliderItemClickListener slider, FragReturnClickListener back, StoreOpenMoreListener more, CategoryClickListener category, SeriesChannelFragment.SeriesChannelListener seriesListener, BannerNewsClickListener news, boolean showFree, int companyId) {
        // The channel page also carries appId, subType and showFree, and it gets every listener
        // except detail and search.
        SeriesChannelFragment page = withArgs(new SeriesChannelFragment(), "kind", "channel", "appId", appId, "id", pageId, "subType", subType, "showFree", showFree, "title", "Channel");
        page.channel = channel;
        page.back = back;
        page.more = more;
        page.category = category;
        page.seriesListener = seriesListener;
        page.news = news;
        page.slider = slider;
        return add(fm, containerId, page, "FRAG_SERIES_CHANNEL_");
    }

    public static String addWebUrlFrag(FragmentManager fm, int containerId, FragReturnClickListener back, BannerNewsClickListener news, Channel channel, Series series, boolean isBabyIcon) {
        // With isBabyIcon the app's baby ability URL is used; otherwise series must be non-null
        // for its url to be read. Without a series the title falls back to "Baby ability" and the
        // id to 0.
        String url = isBabyIcon ? VVPApplication.instance.appInfo.babyAbilityUrl : series.url;
        String title = series == null ? "Baby ability" : series.name;
        StorePageFragment page = withArgs(new StorePageFragment(), "kind", "web", "id", series == null ? 0 : series.id, "url", url, "title", title);
        page.back = back;
        page.news = news;
        return add(fm, containerId, page, "FRAG_WEB_URL_");
    }
}
