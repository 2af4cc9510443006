package com.bravano.vvportal.network;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.course.datasource.local.ExamCollect;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookDetail;
import com.bravano.vvportal.entity.Category;
import com.bravano.vvportal.entity.Channel;
import com.bravano.vvportal.entity.ClassroomData;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.entity.RelClassBook;
import com.bravano.vvportal.entity.RelUserClass;
import com.bravano.vvportal.entity.Series;
import com.bravano.vvportal.multimedia.course.Course;
import com.bravano.vvportal.multimedia.course.Lesson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Parses the API server's answers ({"code":0,"data":…}) into entities. */
public class ResponseWorker {

    public static Object data(String s) {
        try {
            JSONObject o = new JSONObject(s);
            return o.optInt("code", -1) == 0 ? o.opt("data") : null;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static Book parseBook(JSONObject o) {
        Book b = new Book();
        b.id = o.optInt("id");
        b.name = o.optString("name");
        b.price = o.optDouble("price", 0);
        b.type = o.optInt("type");
        b.companyId = o.optInt("companyId");
        b.companyIdentifier = o.optString("companyIdentifier");
        b.identifier = o.optString("identifier");
        b.periodGoodsList = list(o.optJSONArray("periodGoodsList"), p -> {
            PeriodGoods g = new PeriodGoods();
            g.id = p.optInt("id");
            g.name = p.optString("name");
            g.price = p.optDouble("price", 0);
            g.bookId = p.optInt("bookId", b.id);
            g.saleType = p.optInt("saleType");
            g.payStatus = p.optInt("payStatus");
            g.expireTime = p.optLong("expireTime");
            JSONArray ids = p.optJSONArray("lessonIds");
            for (int i = 0; ids != null && i < ids.length(); i++) g.lessonIds.add(ids.optLong(i));
            return g;
        });
        b.defPG = b.periodGoodsList.isEmpty() ? null : b.periodGoodsList.get(0);
        b.lessonList = lessons(o.optJSONArray("lessonList"));
        return b;
    }

    public static Course parseCourse(JSONObject o) {
        if (o == null) return null;
        Course c = new Course();
        c.courseId = o.optInt("courseId");
        c.courseExpand = new Course.CourseExpand();
        c.courseExpand.favTypes = o.optInt("favTypes");
        c.courseExpand.colorBg = o.optString("colorBg");
        c.bookExpand = new Course.BookExpand();
        c.bookExpand.bookKind = o.optInt("bookKind", -1);
        c.lessons = lessons(o.optJSONArray("lessons"));
        return c;
    }

    public static List<Book> parseBookList(String s) {
        Object d = data(s);
        return d instanceof JSONArray ? list((JSONArray) d, ResponseWorker::parseBook) : null;
    }

    public static List<Channel> parseChannels(String s) {
        Object d = data(s);
        return !(d instanceof JSONArray) ? null : list((JSONArray) d, o -> {
            Channel c = new Channel();
            c.id = o.optInt("id");
            c.type = o.optInt("type");
            c.companyId = o.optInt("companyId");
            c.name = o.optString("name");
            c.companyIdentifier = o.optString("companyIdentifier");
            c.bookList = list(o.optJSONArray("bookList"), ResponseWorker::parseBook);
            c.categoryList = list(o.optJSONArray("categoryList"), j -> {
                Category g = new Category();
                g.id = j.optInt("id");
                g.name = j.optString("name");
                return g;
            });
            c.seriesList = list(o.optJSONArray("seriesList"), j -> {
                Series r = new Series();
                r.id = j.optInt("id");
                r.companyId = j.optInt("companyId");
                r.type = j.optInt("type");
                r.seriesAppId = j.optInt("seriesAppId");
                r.seriesPageId = j.optInt("seriesPageId");
                r.identifier = j.optString("identifier");
                r.name = j.optString("name");
                r.companyIdentifier = j.optString("companyIdentifier");
                r.url = j.optString("url");
                return r;
            });
            return c;
        });
    }

    public static BookDetail parseBookDetail(String s) {
        Object d = data(s);
        if (!(d instanceof JSONObject) || ((JSONObject) d).optJSONObject("book") == null) return null;
        BookDetail detail = new BookDetail();
        detail.book = parseBook(((JSONObject) d).optJSONObject("book"));
        detail.course = parseCourse(((JSONObject) d).optJSONObject("course"));
        return detail;
    }

    public static ExamCollect parseExamCollect(String s, int bookId, int memberId) {
        Object d = data(s);
        if (!(d instanceof JSONObject)) return null;
        return new ExamCollect(bookId, memberId, ((JSONObject) d).optString("testUrl"), ((JSONObject) d).optString("errUrl"));
    }

    public static List<ClassroomData> parseClassData(String s) {
        Object d = data(s);
        if (!(d instanceof JSONArray)) return null;
        int memberId = VVPApplication.instance.member.id;
        List<RelUserClass> users = new ArrayList<>();
        List<RelClassBook> books = new ArrayList<>();
        List<ClassroomData> classes = list((JSONArray) d, o -> {
            int groupId = o.optInt("groupId");
            users.add(new RelUserClass(memberId, groupId));
            books.addAll(list(o.optJSONArray("books"), b -> new RelClassBook(groupId, b.optInt("bookId"), b.optInt("bookCompanyId"))));
            return new ClassroomData(groupId, o.optString("name"), o.optInt("status"));
        });
        ClassroomDatabase db = ClassroomDatabase.getInstance(VVPApplication.instance);
        db.getClassDao().insert(classes);
        db.getRelUserClassDao().insert(users);
        db.getRelClassBookDao().insert(books);
        return classes;
    }

    public static int parseMsgCount(String s) {
        Object d = data(s);
        return d instanceof Number ? ((Number) d).intValue() : -1;
    }

    public static Member parseMember(String s) {
        Object d = data(s);
        if (!(d instanceof JSONObject)) return null;
        Member m = new Member();
        m.id = ((JSONObject) d).optInt("id");
        m.name = ((JSONObject) d).optString("name");
        return m;
    }

    private static List<Lesson> lessons(JSONArray a) {
        return list(a, o -> {
            Lesson l = new Lesson();
            l.lessonId = o.optInt("lessonId");
            l.viewerIndex = o.optInt("viewerIndex");
            l.type = o.optInt("type");
            l.name = o.optString("name");
            l.url = o.optString("url");
            l.free = o.optBoolean("free");
            return l;
        });
    }

    private static <T> List<T> list(JSONArray a, Function<JSONObject, T> parse) {
        List<T> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(parse.apply(a.optJSONObject(i)));
        return out;
    }
}
