package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.alipay.PayUtil;
import com.bravano.vvportal.database.dao.bookshelf.PayDAO;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBM;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBMP;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.event.SpecialColumnClickEvent;
import com.bravano.vvportal.exception.NullException;
import com.bravano.vvportal.helper.UIHelper;
import com.bravano.vvportal.interfaces.BannerNewsClickListener;
import com.bravano.vvportal.interfaces.CategoryClickListener;
import com.bravano.vvportal.interfaces.ChannelClickListener;
import com.bravano.vvportal.interfaces.FragReturnClickListener;
import com.bravano.vvportal.interfaces.StoreOpenBookDetailListener;
import com.bravano.vvportal.interfaces.StoreOpenMoreListener;
import com.bravano.vvportal.interfaces.StoreOpenSearchListener;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.network.RequestWorker;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.network.VVPRequestCallback;
import com.bravano.vvportal.util.UITool;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/** Base of the store's child pages: a scrolling column of rows under a back row, the listeners and the server loads. */
public class StorePageFragment extends Fragment {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public ChannelClickListener channel;
    public FragReturnClickListener back;
    public StoreOpenBookDetailListener detail;
    public StoreOpenMoreListener more;
    public StoreOpenSearchListener search;
    public CategoryClickListener category;
    public SeriesChannelFragment.SeriesChannelListener seriesListener;
    public BannerNewsClickListener news;
    protected LinearLayout rows;
    private final long openedAt = SystemClock.elapsedRealtime();

    interface Loader {
        Runnable load(String body) throws Exception;
    }

    public static <T extends Fragment> T withArgs(T page, Object... keyValues) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.setBackgroundColor(VVPApplication.instance.appTheme.bgColor);
        scroll.setClickable(true);
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        UITool.addRow(rows, getString(R.string.page_back, getArguments().getString("title", "")), v -> {
            if (back != null) back.fragmentReturnClick();
            else requireActivity().onBackPressed();
        });
        return scroll;
    }

    protected void request(Loader loader, String path, Object... keyValues) {
        RequestWorker.getAsync(new VVPRequestCallback() {
            @Override
            public void onError(Throwable throwable) {
                LogTool.error(throwable);
                MAIN.post(() -> {
                    if (getView() != null) toast(R.string.page_load_failed);
                });
            }

            @Override
            public void onResponse(String body, Map<String, String> headers) {
                try {
                    Runnable show = loader.load(body);
                    if (show != null) MAIN.post(() -> {
                        if (getView() != null) show.run();
                    });
                } catch (Exception e) {
                    onError(e);
                }
            }
        }, path, keyValues);
    }

    protected void toast(int res) {
        Toast.makeText(requireContext(), res, Toast.LENGTH_SHORT).show();
    }

    protected void loadDetail() {
        request(body -> {
            BookDetail d = ResponseWorker.parseBookDetail(body);
            if (d == null || d.book == null) throw new NullException("book " + body);
            refreshPay(d.book);
            if (d.book.lessonList.isEmpty() && d.course != null) d.book.lessonList.addAll(d.course.lessons);
            return () -> showDetail(d);
        }, "book", "id", getArguments().getInt("id"));
    }

    protected void showDetail(BookDetail d) {
        UITool.addRow(rows, d.book.name, null);
        addLessons(d.book, d.book.lessonList);
    }

    static void refreshPay(Book book) {
        BookshelfDBMP db = BookshelfDBM.getInstance().openDatabase();
        try {
            for (PeriodGoods goods : book.periodGoodsList) {
                PayDAO.getInstance().setPeriodGoodsPayStatus(db, goods);
                PayUtil.setPeriodGoodAuthorized(goods);
            }
            Pair<Boolean, Set<Long>> pair = PayUtil.getGoodsPeriodAuthorizedByPeriodGoodsList(book.periodGoodsList);
            book.periodAuthorized = pair.first;
            book.authorizedLessons = pair.second;
        } finally {
            BookshelfDBM.getInstance().closeDatabase();
        }
    }

    protected void addLessons(Book book, List<Lesson> lessons) {
        BookStoreActivity activity = (BookStoreActivity) requireActivity();
        Lesson playing = activity.getCurrentPlayingLesson();
        Book playingBook = activity.getCurrentPlayingBook();
        for (Lesson lesson : lessons) {
            lesson.playing = playing != null && playingBook != null && playingBook.id == book.id && playing.lessonId == lesson.lessonId;
            UITool.addRow(rows, lesson.name, v -> EventBus.getDefault().post(new SpecialColumnClickEvent(book, lesson, lessonStatus(book, lesson), false)));
            if (lesson.isAudioLesson()) {
                UITool.addRow(rows, getString(lesson.playing ? R.string.page_playing : R.string.page_play, lesson.name), v -> EventBus.getDefault().post(new SpecialColumnClickEvent(book, lesson, lessonStatus(book, lesson), true)));
            }
        }
    }

    static int lessonStatus(Book book, Lesson lesson) {
        int open = UIHelper.getOpenStatus(book);
        if (open == 2 || lesson.free || book.authorizedLessons.contains((long) lesson.lessonId)) {
            return lesson.type == Lesson.TYPE_WEB ? 4 : 1;
        }
        return open == 1 ? 6 : 5;
    }

    public boolean onMyBackPress() {
        FragmentManager children = getChildFragmentManager();
        return children.getBackStackEntryCount() > 0 && children.popBackStackImmediate();
    }

    public void doBookCloseSta() {
        long seconds = (SystemClock.elapsedRealtime() - openedAt) / 1000;
        request(body -> null, "readTime", "bookId", getArguments().getInt("id"), "memberId", VVPApplication.instance.member.id, "seconds", seconds);
    }
}
