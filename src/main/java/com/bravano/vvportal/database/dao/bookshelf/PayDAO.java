package com.bravano.vvportal.database.dao.bookshelf;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBMP;
import com.bravano.vvportal.entity.PeriodGoods;

/** The pay records of period goods, per member. */
public class PayDAO {
    private static final PayDAO instance = new PayDAO();

    public static PayDAO getInstance() {
        return instance;
    }

    public void setPeriodGoodsPayStatus(BookshelfDBMP dbmp, PeriodGoods goods) {
        try (Cursor c = dbmp.db.rawQuery("SELECT pay_status, expire_time FROM pay_record WHERE member_id = ? AND goods_id = ?",
                new String[]{String.valueOf(VVPApplication.instance.member.id), String.valueOf(goods.id)})) {
            boolean found = c.moveToFirst();
            goods.payStatus = found ? c.getInt(0) : 0;
            goods.expireTime = found ? c.getLong(1) : 0;
        }
    }

    public void savePayRecord(BookshelfDBMP dbmp, int memberId, PeriodGoods goods) {
        ContentValues v = new ContentValues();
        v.put("member_id", memberId);
        v.put("goods_id", goods.id);
        v.put("pay_status", PeriodGoods.PAID);
        v.put("expire_time", goods.expireTime);
        dbmp.db.replace("pay_record", null, v);
    }
}
