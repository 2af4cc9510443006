/*
 * Turns JSON responses of the form {"code": ..., "data": ...} into app entities, strings or
 * counts. data unwraps this envelope, and each parser starts from its result. parse and value map
 * the payload onto entity classes by reflection, matching JSON keys to public field names.
 * parseClassData also writes the parsed classes and their member and book links into the local
 * classroom database.
 */
package com.bravano.vvportal.network;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.course.datasource.local.ExamCollect;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.database.dao.bookshelf.PayDAO;
import com.bravano.vvportal.entity.*;

import org.json.*;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.*;

public class ResponseWorker {

    public static Object data(String s) {
        try {
            JSONObject o = new JSONObject(s);
            // A missing code reads as -1, so only an explicit code of 0 yields the payload;
            // malformed JSON also gives null.
            return o.optInt("code", -1) == 0 ? o.opt("data") : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<Book> parseBookList(String s) {
        return parse(s, Book.class, List.class);
    }

    public static List<Channel> parseChannels(String s) {
        return parse(s, Channel.class, List.class);
    }

    public static BookDetail parseBookDetail(String s) {
        return parse(s, BookDetail.class, BookDetail.class);
    }

    public static Member parseMember(String s) {
        return parse(s, Member.class, Member.class);
    }

    public static ExamCollect parseExamCollect(String s, int bookId, int memberId) {
        JSONObject d = (JSONObject) data(s);
        return d == null ? null : new ExamCollect(bookId, memberId, d.optString("testUrl"), d.optString("errUrl"));
    }

    public static List<ClassroomData> parseClassData(String s) {
        JSONArray a = (JSONArray) data(s);
        if (a == null) return null;
        List<ClassroomData> classes = new ArrayList<>();
        List<RelUserClass> users = new ArrayList<>();
        List<RelClassBook> books = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            int groupId = o.optInt("groupId");
            classes.add(new ClassroomData(groupId, o.optString("name"), o.optInt("status")));
            // Every class is linked to the current member, and each entry of its "books" array
            // becomes one class-book link.
            users.add(new RelUserClass(VVPApplication.instance.member.id, groupId));
            JSONArray b = o.optJSONArray("books");
            for (int j = 0; j < b.length(); j++) books.add(new RelClassBook(groupId, b.optJSONObject(j).optInt("bookId"), b.optJSONObject(j).optInt("bookCompanyId")));
        }
        // The three lists are inserted on the calling thread before the classes are returned.
        ClassroomDatabase db = ClassroomDatabase.getInstance(VVPApplication.instance);
        db.getClassDao().insert(classes);
        db.getRelUserClassDao().insert(users);
        db.getRelClassBookDao().insert(books);
        return classes;
    }

    public static String parseGrowth(String s) {
        JSONArray a = (JSONArray) data(s);
        String text = "";
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject r = a.optJSONObject(i);
            // A record {"date":"05-01","height":92.5,"weight":13.2} becomes "05-01  92.5 cm  13.2
            // kg" plus a newline; no payload or no records gives "No records".
            text += r.opt("date") + "  " + r.opt("height") + " cm  " + r.opt("weight") + " kg\n";
        }
        return text.isEmpty() ? "No records" : text;
    }

    public static int parseMsgCount(String s) {
        Object d = data(s);
        // -1 when the payload is missing or is not a number.
        return d instanceof Number ? ((Number) d).intValue() : -1;
    }

    private static <T> T parse(String s, Class<?> entity, Class<T> type) {
        try {
            // Any failure, including a payload of the wrong shape for type, gives null rather than
            // an exception.
            return type.cast(value(entity, data(s)));
        } catch (Exception e) {
            return null;
        }
    }

    private static Object value(Class<?> c, Object v) throws Exception {
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(value(c, ((JSONArray) v).get(i)));
            return list;
        }
        // Scalars are returned as they are, except that a Long target gets Number.longValue, since
        // org.json can hand back small integers as Integer.
        if (!(v instanceof JSONObject)) return c == Long.class ? ((Number) v).longValue() : v;
        // The entity needs a public no-argument constructor; only public fields whose names appear
        // as JSON keys are filled.
        Object t = c.getConstructor().newInstance();
        for (Field f : c.getFields()) {
            Object x = ((JSONObject) v).opt(f.getName());
            // Arrays are appended to the collection the field already holds, so the entity must
            // create its collection fields itself; the element class comes from the field's
            // generic type argument.
            if (x instanceof JSONArray) ((Collection<Object>) f.get(t)).addAll((List<Object>) value((Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0], x));
            else if (x != null) f.set(t, value(f.getType(), x));
        }
        if (t instanceof Book) {
            // A parsed Book takes the first of its period goods as defPG and then has its pay
            // status set through PayDAO.
            if (!((Book) t).periodGoodsList.isEmpty()) ((Book) t).defPG = ((Book) t).periodGoodsList.get(0);
            PayDAO.getInstance().setBookPayStatus((Book) t);
        }
        return t;
    }
}
