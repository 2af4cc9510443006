/*
 * Keeps the current member's purchases of period goods in the pay_record table and turns them into
 * a book's authorization state. setBookPayStatus reads each goods' row to fill payStatus and
 * expireTime and lets PayUtil mark that goods authorized. It then takes the book-wide flag and the
 * set of authorized lesson ids from PayUtil.
 */
package com.bravano.vvportal.database.dao.bookshelf;

import android.database.Cursor;
import android.util.Pair;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.alipay.PayUtil;
import com.bravano.vvportal.database.dbm.impl.*;
import com.bravano.vvportal.entity.*;

import java.util.Set;

public class PayDAO {
    private static final PayDAO instance = new PayDAO();

    public static PayDAO getInstance() {
        return instance;
    }

    public void setPeriodGoodsPayStatus(BookshelfDBMP dbmp, PeriodGoods goods) {
        try (Cursor c = dbmp.db.rawQuery("SELECT expire_time FROM pay_record WHERE member_id = ? AND goods_id = ?",
                new String[]{"" + VVPApplication.instance.member.id, "" + goods.id})) {
            // A row exists only for goods saved for this member, so a missing row reads as unpaid
            // with expireTime 0.
            boolean paid = c.moveToFirst();
            goods.payStatus = paid ? PeriodGoods.PAID : 0;
            goods.expireTime = paid ? c.getLong(0) : 0;
        }
    }

    public void setBookPayStatus(BookshelfDBMP dbmp, Book book) {
        for (PeriodGoods goods : book.periodGoodsList) {
            setPeriodGoodsPayStatus(dbmp, goods);
            PayUtil.setPeriodGoodAuthorized(goods);
        }
        Pair<Boolean, Set<Long>> pair = PayUtil.getGoodsPeriodAuthorizedByPeriodGoodsList(book.periodGoodsList);
        book.periodAuthorized = pair.first;
        book.authorizedLessons = pair.second;
    }

    public void setBookPayStatus(Book book) {
        try {
            setBookPayStatus(BookshelfDBM.getInstance().openDatabase(), book);
        } finally {
            // Closing in finally keeps the shared open count balanced even if a lookup or PayUtil
            // call throws.
            BookshelfDBM.getInstance().closeDatabase();
        }
    }

    public void savePayRecord(BookshelfDBMP dbmp, int memberId, PeriodGoods goods) {
        // REPLACE overwrites any row with the same member_id and goods_id key, so saving again
        // just updates expire_time.
        dbmp.db.execSQL("REPLACE INTO pay_record VALUES (?, ?, ?)", new Object[]{memberId, goods.id, goods.expireTime});
    }
}
