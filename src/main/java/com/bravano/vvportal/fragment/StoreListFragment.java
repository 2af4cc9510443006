package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.course.event.CourseContentEvent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.event.AddBookDetailFragEvent;
import com.bravano.vvportal.event.OnCourseItemClickEvent;
import com.bravano.vvportal.event.SpecialColumnDetailEvent;
import com.bravano.vvportal.exception.NullException;
import com.bravano.vvportal.helper.ItemTypeHelper;
import com.bravano.vvportal.helper.UIHelper;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.util.UITool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/** The store's list pages (args kind, id, word, title, search): more, search, category, series detail, book and course detail, series more, messages, activate. */
public class StoreListFragment extends StorePageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle a = getArguments();
        String kind = a.getString("kind");
        if (a.getBoolean("search")) UITool.addRow(rows, getString(R.string.page_search), v -> search.storeOpenSearch(null, 0));
        if ("messages".equals(kind)) {
            request(body -> {
                JSONArray list = (JSONArray) ResponseWorker.data(body);
                if (list == null) throw new NullException("messages " + body);
                return () -> showMessages(list);
            }, "messages", "memberId", VVPApplication.instance.member.id);
        } else if ("activate".equals(kind)) {
            EditText code = new EditText(requireContext());
            code.setHint(R.string.page_activate_hint);
            rows.addView(code);
            UITool.addRow(rows, getString(R.string.page_activate), v -> request(body -> {
                boolean done = ResponseWorker.data(body) != null;
                return () -> toast(done ? R.string.page_activated : R.string.page_activate_refused);
            }, "activate", "code", code.getText().toString(), "memberId", VVPApplication.instance.member.id));
        } else if ("courseDetail".equals(kind)) {
            loadDetail();
        } else {
            LinearLayout list = new LinearLayout(requireContext());
            list.setOrientation(LinearLayout.VERTICAL);
            if ("search".equals(kind)) {
                EditText word = new EditText(requireContext());
                word.setHint(R.string.page_search_hint);
                word.setText(a.getString("word"));
                rows.addView(word);
                UITool.addRow(rows, getString(R.string.page_search), v -> loadBooks(list, word.getText().toString()));
            }
            rows.addView(list);
            if (!"search".equals(kind) || a.getString("word") != null) loadBooks(list, a.getString("word", ""));
        }
    }

    private void loadBooks(LinearLayout list, String word) {
        Bundle a = getArguments();
        String kind = a.getString("kind");
        int id = a.getInt("id");
        request(body -> {
            List<Book> books = ResponseWorker.parseBookList(body);
            if (books == null) throw new NullException("books " + body);
            for (Book b : books) if ("bookDetail".equals(kind) && b.id == id) refreshPay(b);
            return () -> {
                list.removeAllViews();
                if (books.isEmpty()) UITool.addRow(list, getString(R.string.page_empty), null);
                for (Book b : books) {
                    UITool.addRow(list, b.name, v -> bookClick(kind, b));
                    if ("bookDetail".equals(kind) && b.id == id) buyRow(list, b);
                }
            };
        }, "books", "kind", kind, "id", id, "word", word, "memberId", VVPApplication.instance.member.id);
    }

    private void bookClick(String kind, Book book) {
        if ("search".equals(kind)) {
            EventBus.getDefault().post(new AddBookDetailFragEvent(book));
        } else if ("seriesMore".equals(kind)) {
            EventBus.getDefault().post(ItemTypeHelper.isCourse(book.type) ? new OnCourseItemClickEvent(book) : new SpecialColumnDetailEvent(book));
        } else {
            detail.storeChildPageBookClick(book);
        }
    }

    private void buyRow(LinearLayout list, Book book) {
        int status = UIHelper.getOpenStatus(book);
        if (status == 0) UITool.addRow(list, getString(R.string.page_buy, book.price), v -> channel.channelClickToPay(book, ""));
        else if (status == 1) UITool.addRow(list, getString(R.string.page_sign_in), v -> channel.channelClickToLogin());
    }

    @Override
    protected void showDetail(BookDetail d) {
        UITool.addRow(rows, d.book.name, null);
        buyRow(rows, d.book);
        for (Lesson lesson : d.book.lessonList) UITool.addRow(rows, lesson.name, null);
        UITool.addRow(rows, getString(R.string.page_open), v -> EventBus.getDefault().post(new CourseContentEvent(d.book, d.course, null, -1, -1, -1, false, -1)));
    }

    private void showMessages(JSONArray list) {
        if (list.length() == 0) UITool.addRow(rows, getString(R.string.page_empty), null);
        for (int i = 0; i < list.length(); i++) UITool.addRow(rows, list.optJSONObject(i).optString("title"), null);
    }
}
