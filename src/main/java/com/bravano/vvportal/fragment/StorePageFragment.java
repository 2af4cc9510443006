/*
 * Generic store sub-page whose content the kind argument picks: book, course and content details,
 * messages, code activation, channels, web pages, or a book list. A back row comes first. request
 * then fetches a path on an io thread, where the loader parses the body and returns a Runnable
 * that adds rows on the main thread. Clicks go to the listener fields that the host sets, or out
 * as EventBus events.
 */
package com.bravano.vvportal.fragment;

import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.course.event.CourseContentEvent;
import com.bravano.vvportal.database.*;
import com.bravano.vvportal.entity.*;
import com.bravano.vvportal.event.*;
import com.bravano.vvportal.helper.*;
import com.bravano.vvportal.interfaces.*;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.network.*;
import com.bravano.vvportal.util.UITool;

import java.util.*;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * The host sets these listener fields; only the back row checks for null, and it falls back to the
 * activity's back press.
 */
public class StorePageFragment extends Fragment {
    public ChannelClickListener channel;
    public FragReturnClickListener back;
    public StoreOpenBookDetailListener detail;
    public StoreOpenMoreListener more;
    public StoreOpenSearchListener search;
    public CategoryClickListener category;
    public SeriesChannelFragment.SeriesChannelListener seriesListener;
    public BannerNewsClickListener news;
    public BannerSliderItemClickListener slider;
    private LinearLayout rows;
    /**
     * Creation uptime used by doBookCloseSta; elapsedRealtime keeps counting through deep sleep
     * and ignores wall-clock changes.
     */
    private final long openedAt = SystemClock.elapsedRealtime();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.setBackgroundColor(VVPApplication.instance.appTheme.bgColor);
        scroll.setClickable(true);
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        // The back row is added here, so it stays first above everything that onViewCreated adds.
        row("‹ " + getArguments().getString("title", ""), v -> {
            if (back != null) back.fragmentReturnClick();
            else requireActivity().onBackPressed();
        });
        return scroll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle a = getArguments();
        String kind = a.getString("kind");
        int id = a.getInt("id");
        int member = VVPApplication.instance.member.id;
        if (a.getBoolean("search")) row("Search", v -> search.storeOpenSearch(null, 0));
        switch (kind) {
            case "bookDetail":
            case "courseDetail":
            case "special":
            case "content":
                request(body -> {
                    BookDetail d = ResponseWorker.parseBookDetail(body);
                    if (d.book.lessonList.isEmpty() && d.course != null) d.book.lessonList.addAll(d.course.lessons);
                    // The lambda returns the UI step instead of running it, because request calls
                    // it off the main thread.
                    return () -> showDetail(kind, d);
                }, "book", "id", id);
                break;
            case "messages":
                request(body -> {
                    JSONArray messages = (JSONArray) ResponseWorker.data(body);
                    return () -> {
                        for (int i = 0; i < messages.length(); i++) row(messages.optJSONObject(i).optString("title"), null);
                    };
                }, "messages", "memberId", member);
                break;
            case "activate":
                EditText code = new EditText(requireContext());
                rows.addView(code);
                // The code is read when the button is clicked, so whatever was typed then is sent;
                // each click adds another result row.
                row("Activate", v -> request(body -> {
                    String result = ResponseWorker.data(body) != null ? "Activated" : "The code was not accepted";
                    return () -> row(result, null);
                }, "activate", "code", code.getText().toString(), "memberId", member));
                break;
            case "channel":
                int subType = a.getInt("subType");
                row("Search", v -> seriesListener.onSeriesChannelSearchClick(subType));
                request(body -> {
                    List<Channel> channels = ResponseWorker.parseChannels(body);
                    return () -> showChannels(rows, channels, channel, more, category, slider, news, a.getBoolean("showFree"), subType);
                }, "page", "appId", a.getInt("appId"), "pageId", id);
                break;
            case "web":
                WebUrlEntity entity = webUrlEntity(id, a.getString("url"), a.getString("title"));
                row("Like", v -> {
                    if (news.onNewsUpClick(entity)) ((TextView) v).setText("Liked");
                });
                row("Share", v -> news.onNewsShare(entity));
                row("Comment", v -> news.onNewsCommentClick(entity));
                WebView web = new WebView(requireContext());
                rows.addView(web);
                web.loadUrl(entity.url);
                break;
            default:
                // All other kinds, including search and seriesMore, load a book list from the
                // books path and pass kind along.
                String word = a.getString("word");
                if ("search".equals(kind)) {
                    EditText input = new EditText(requireContext());
                    input.setText(word);
                    rows.addView(input);
                    row("Search", v -> ((BookStoreActivity) requireActivity()).titleBarSearchClick(input.getText().toString(), id));
                    // A search page opened without a word shows only the input and button, and
                    // fetches nothing.
                    if (word == null) return;
                }
                request(body -> {
                    List<Book> books = ResponseWorker.parseBookList(body);
                    // What a result click does depends on kind: search posts a detail request,
                    // seriesMore posts a course or special-column event by book type, and any
                    // other kind goes to the detail listener.
                    return () -> books.forEach(b -> row(b.name, v -> {
                        if ("search".equals(kind)) EventBus.getDefault().post(new AddBookDetailFragEvent(b));
                        else if (!"seriesMore".equals(kind)) detail.storeChildPageBookClick(b);
                        else if (ItemTypeHelper.isCourse(b.type)) EventBus.getDefault().post(new OnCourseItemClickEvent(b));
                        else EventBus.getDefault().post(new SpecialColumnDetailEvent(b));
                    }));
                }, "books", "kind", kind, "id", id, "word", word, "memberId", member);
        }
    }

    /**
     * Static, so other pages can lay channels out into any ViewGroup with their own listeners. For
     * each channel it adds a more row, then the books, series and categories. The channel type
     * picks the label prefix and the listener that receives a click.
     */
    public static void showChannels(ViewGroup rows, List<Channel> channels, ChannelClickListener channel, StoreOpenMoreListener more, CategoryClickListener category, BannerSliderItemClickListener slider, BannerNewsClickListener news, boolean showFree, int subType) {
        for (Channel c : channels) {
            boolean banner = c.type == ItemTypeHelper.CHANNEL_TYPE_BANNER, isNews = c.type == ItemTypeHelper.CHANNEL_TYPE_NEWS;
            boolean isCourse = c.type == ItemTypeHelper.CHANNEL_TYPE_COURSE;
            // More goes to the news listener for news channels, to an event for course and
            // special-column channels, and to the more listener for every other type.
            UITool.addRow(rows, c.name + " · more ›", v -> {
                if (isNews) news.onNewsMoreClick(c);
                else if (isCourse || c.type == ItemTypeHelper.CHANNEL_TYPE_SPECIAL_COLUMN) EventBus.getDefault().post(new ChannelSeriesMoreClickEvent(c, isCourse));
                else more.storeOpenMore(c.id, c.name, c.companyId, c.companyIdentifier, c.type, c.name, c);
            });
            c.bookList.forEach(b -> UITool.addRow(rows, (banner ? "Banner: " : "") + b.name, v -> {
                if (banner) slider.onSliderItemClick(b);
                else channel.channelClickBook(b);
            }));
            c.seriesList.forEach(s -> UITool.addRow(rows, (isNews ? "News: " : "Series: ") + s.name, v -> {
                if (isNews) news.onNewsContentClick(webUrlEntity(s.id, s.url, s.name));
                else channel.channelClickSeries(c, s, showFree, subType);
            }));
            c.categoryList.forEach(g -> UITool.addRow(rows, "Category: " + g.name, v -> category.onCategoryClick(c, g)));
        }
    }

    private static WebUrlEntity webUrlEntity(int id, String url, String title) {
        WebUrlEntity entity = new WebUrlEntity();
        entity.serviceId = id;
        entity.serviceType = ItemTypeHelper.ITEM_SERIES;
        entity.url = url;
        entity.title = title;
        return entity;
    }

    /**
     * The loader gets the response body on an io thread and returns the UI step.
     * Maybe.fromCallable completes empty on a null return, so a loader that returns null shows
     * nothing. Network, parse and loader errors are logged and add no rows.
     */
    private void request(Function<String, Runnable> loader, String path, Object... keyValues) {
        Maybe.fromCallable(() -> loader.apply(RequestWorker.get(path, keyValues)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    // A response that arrives after the view is destroyed is dropped instead of
                    // adding rows to a page no longer shown.
                    if (getView() != null) show.run();
                }, LogTool::error);
    }

    /**
     * getOpenStatus gives the book's access level; as used here, 0 shows a buy row, 1 a sign-in
     * row, and 2 opens every lesson.
     */
    private void showDetail(String kind, BookDetail d) {
        Book book = d.book;
        row(book.name, "bookDetail".equals(kind) ? v -> detail.storeChildPageBookClick(book) : null);
        int open = UIHelper.getOpenStatus(book);
        // endsWith Detail matches only bookDetail and courseDetail, so special and content pages
        // never show buy or sign-in rows.
        if (kind.endsWith("Detail") && open == 0) row("Buy (" + book.price + ")", v -> channel.channelClickToPay(book, ""));
        if (kind.endsWith("Detail") && open == 1) row("Sign in to read", v -> channel.channelClickToLogin());
        if ("courseDetail".equals(kind)) {
            row("Open the course", v -> EventBus.getDefault().post(new CourseContentEvent(book, d.course, null, -1, -1, -1, false, -1)));
        }
        BookStoreActivity activity = (BookStoreActivity) requireActivity();
        Lesson playing = activity.getCurrentPlayingLesson();
        Book playingBook = activity.getCurrentPlayingBook();
        for (Lesson lesson : book.lessonList) {
            // A lesson counts as playing only when the activity's current book is this book and
            // its current lesson has the same id; the flag is set on the Lesson and picks the play
            // row label.
            lesson.playing = playing != null && playingBook != null && playingBook.id == book.id && playing.lessonId == lesson.lessonId;
            lessonRow(book, lesson, lesson.name, false);
            if (lesson.isAudioLesson()) lessonRow(book, lesson, (lesson.playing ? "♪ Playing " : "▶ Play ") + lesson.name, true);
            // Save rows need a tag containing FRAG_COURSE_CARD and a signed-in member; getTag is
            // null for an untagged fragment.
            if (getTag().contains("FRAG_COURSE_CARD") && !VVPApplication.instance.member.isGuest()) row("Save card: " + lesson.name, v -> DatabaseWorker.executor.execute(() ->
                    CourseCardDatabase.getInstance(v.getContext()).getCourseCardCollectDao().insert(book.id, VVPApplication.instance.member.id, lesson.lessonId)));
        }
        int classroomId = getArguments().getInt("classroomId", -1);
        if (classroomId != -1) row("Class " + classroomId, null);
        if ("content".equals(kind) && d.course != null) {
            row("Favourites", v -> EventBus.getDefault().post(new CardFavEvent(book, d.course)));
        }
    }

    /**
     * Access is decided at click time from the book's state. status is 1 when allowed, 4 when
     * allowed for a web lesson, 6 when blocked with open 1, and 5 otherwise. For example, open 0
     * and a non-free lesson 7 not in authorizedLessons give 5.
     */
    private void lessonRow(Book book, Lesson lesson, String text, boolean playClick) {
        row(text, v -> {
            int open = UIHelper.getOpenStatus(book);
            // authorizedLessons holds Long values, so the int id is cast to long first; an Integer
            // would never match.
            boolean may = open == 2 || lesson.free || book.authorizedLessons.contains((long) lesson.lessonId);
            int status = may ? (lesson.type == Lesson.TYPE_WEB ? 4 : 1) : open == 1 ? 6 : 5;
            EventBus.getDefault().post(new SpecialColumnClickEvent(book, lesson, status, playClick));
        });
    }

    private void row(CharSequence text, View.OnClickListener click) {
        UITool.addRow(rows, text, click);
    }

    public boolean onMyBackPress() {
        return getChildFragmentManager().popBackStackImmediate();
    }

    public void doBookCloseSta() {
        // Whole seconds since creation: for example, created at 10000 ms uptime and closed at
        // 75500 gives 65, with the remainder dropped by integer division.
        long seconds = (SystemClock.elapsedRealtime() - openedAt) / 1000;
        request(body -> null, "readTime", "bookId", getArguments().getInt("id"), "memberId", VVPApplication.instance.member.id, "seconds", seconds);
    }
}
