package com.bravano.vvportal.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.course.event.CourseContentEvent;
import com.bravano.vvportal.course.ui.CourseContentFragment;
import com.bravano.vvportal.course.ui.CourseSelectFragment;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.Category;
import com.bravano.vvportal.entity.Channel;
import com.bravano.vvportal.entity.Series;
import com.bravano.vvportal.fragment.SeriesChannelFragment;
import com.bravano.vvportal.fragment.SpecialDetailFragment;
import com.bravano.vvportal.fragment.StoreListFragment;
import com.bravano.vvportal.fragment.StorePageFragment;
import com.bravano.vvportal.fragment.WebUrlFragment;
import com.bravano.vvportal.interfaces.BannerNewsClickListener;
import com.bravano.vvportal.interfaces.BannerSliderItemClickListener;
import com.bravano.vvportal.interfaces.CategoryClickListener;
import com.bravano.vvportal.interfaces.ChannelClickListener;
import com.bravano.vvportal.interfaces.FragReturnClickListener;
import com.bravano.vvportal.interfaces.StoreOpenBookDetailListener;
import com.bravano.vvportal.interfaces.StoreOpenMoreListener;
import com.bravano.vvportal.interfaces.StoreOpenSearchListener;

import java.util.List;

import static com.bravano.vvportal.fragment.StorePageFragment.withArgs;

/** Adds the store's child pages to a container and the back stack under unique tags, and hands their listeners back after recreation. */
public class FragmentWorker {

    private static String add(FragmentManager fm, int containerId, Fragment page, String tagPrefix) {
        String tag = tagPrefix + System.nanoTime();
        fm.beginTransaction().add(containerId, page, tag).addToBackStack(tag).commitAllowingStateLoss();
        return tag;
    }

    private static StoreListFragment list(String kind, int id, String word, String title, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search, ChannelClickListener channel) {
        StoreListFragment page = withArgs(new StoreListFragment(), "kind", kind, "id", id, "word", word, "title", title, "search", search != null);
        page.back = back;
        page.detail = detail;
        page.search = search;
        page.channel = channel;
        return page;
    }

    private static String word(int res) {
        return VVPApplication.instance.getString(res);
    }

    public static void resetFragmentListener(FragmentManager fm, List<String> tags, ChannelClickListener channel, BannerSliderItemClickListener slider, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenMoreListener more, StoreOpenSearchListener search, CategoryClickListener category, SeriesChannelFragment.SeriesChannelListener seriesListener, BannerNewsClickListener news) {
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
            }
        }
    }

    public static void popBackStackByManager(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static boolean childFragmentIsOnTop(Fragment page) {
        return !page.isAdded() || page.getChildFragmentManager().getBackStackEntryCount() == 0;
    }

    public static String addIndependentMsgFragment(FragmentManager fm, int containerId, FragReturnClickListener back) {
        return add(fm, containerId, list("messages", 0, null, word(R.string.page_messages), back, null, null, null), "FRAG_MSG_");
    }

    public static String addPersonalMsgFragment(FragmentManager fm, int containerId) {
        return add(fm, containerId, list("messages", 0, null, word(R.string.page_messages), null, null, null, null), "FRAG_PERSONAL_MSG_");
    }

    public static String addIndependentActivateFrag(FragmentManager fm, int containerId, FragReturnClickListener back) {
        return add(fm, containerId, list("activate", 0, null, word(R.string.page_activate), back, null, null, null), "FRAG_ACTIVATE_");
    }

    public static String addSearchFrag(FragmentManager fm, String word, int containerId, FragReturnClickListener back, int fromType) {
        return add(fm, containerId, list("search", fromType, word, word(R.string.page_search), back, null, null, null), "FRAG_SEARCH_");
    }

    public static String addCategoryFrag(FragmentManager fm, int containerId, Category category, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search, Channel channel) {
        return add(fm, containerId, list("category", category.id, null, category.name, back, detail, search, null), "FRAG_CATEGORY_");
    }

    public static String addMoreFragment(FragmentManager fm, int groupId, String groupIdf, int companyId, String companyIdf, int groupType, String groupName, int containerId, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search, Channel channel) {
        return add(fm, containerId, list("more", groupId, null, groupName, back, detail, search, null), "FRAG_MORE_");
    }

    public static String addSeriesDetailFragment(FragmentManager fm, int sourceId, String sourceIdf, int companyId, String companyIdf, String sourceName, int containerId, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search) {
        return add(fm, containerId, list("seriesDetail", sourceId, null, sourceName, back, detail, search, null), "FRAG_SERIES_DETAIL_");
    }

    public static String addBookDetailFragment(FragmentManager fm, int sourceId, int companyId, String companyIdf, String sourceIdf, int containerId, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search, ChannelClickListener channel) {
        return add(fm, containerId, list("bookDetail", sourceId, null, "", back, detail, search, channel), "FRAG_BOOK_DETAIL_");
    }

    public static String addCourseDetailFragment(FragmentManager fm, int sourceId, int companyId, String companyIdf, String sourceIdf, int containerId, FragReturnClickListener back, StoreOpenBookDetailListener detail, StoreOpenSearchListener search, ChannelClickListener channel) {
        return add(fm, containerId, list("courseDetail", sourceId, null, "", back, detail, search, channel), "FRAG_COURSE_DETAIL_");
    }

    public static String addSeriesMoreFragment(FragmentManager fm, int containerId, Channel channel, boolean isCourse) {
        return add(fm, containerId, list("seriesMore", channel.id, null, channel.name, null, null, null, null), "FRAG_SERIES_MORE_");
    }

    public static String addSpecialDetailFragment(FragmentManager fm, int sourceId, int companyId, String companyIdf, String sourceIdf, int containerId, boolean showImmediate, boolean showBookCover) {
        return add(fm, containerId, withArgs(new SpecialDetailFragment(), "id", sourceId), "FRAG_SPECIAL_DETAIL_");
    }

    public static String addCourseContentFragment(FragmentManager fm, Book book, int containerId, int classroomId) {
        return add(fm, containerId, withArgs(new CourseContentFragment(), "id", book.id, "title", book.name, "classroomId", classroomId), "FRAG_COURSE_CONTENT_");
    }

    public static String addCourseSelectFragment(FragmentManager fm, Book book, int containerId, CourseContentEvent event) {
        return add(fm, containerId, withArgs(new CourseSelectFragment(), "id", book.id, "title", book.name, "classroomId", event.classroomId), "FRAG_COURSE_CARD_");
    }

    public static String addSeriesChannelFragment(FragmentManager fm, int appId, int pageId, int subType, int containerId, ChannelClickListener channel, BannerSliderItemClickListener slider, FragReturnClickListener back, StoreOpenMoreListener more, CategoryClickListener category, SeriesChannelFragment.SeriesChannelListener seriesListener, BannerNewsClickListener news, boolean showFree, int companyId) {
        SeriesChannelFragment page = withArgs(new SeriesChannelFragment(), "appId", appId, "pageId", pageId, "subType", subType, "showFree", showFree, "title", word(R.string.page_channel));
        page.channel = channel;
        page.back = back;
        page.more = more;
        page.category = category;
        page.seriesListener = seriesListener;
        return add(fm, containerId, page, "FRAG_SERIES_CHANNEL_");
    }

    public static String addWebUrlFrag(FragmentManager fm, int containerId, FragReturnClickListener back, BannerNewsClickListener news, Channel channel, Series series, boolean isBabyIcon) {
        String url = isBabyIcon ? VVPApplication.instance.appInfo.babyAbilityUrl : series.url;
        String title = series == null ? word(R.string.page_baby_ability) : series.name;
        WebUrlFragment page = withArgs(new WebUrlFragment(), "id", series == null ? 0 : series.id, "url", url, "title", title);
        page.back = back;
        page.news = news;
        return add(fm, containerId, page, "FRAG_WEB_URL_");
    }
}
