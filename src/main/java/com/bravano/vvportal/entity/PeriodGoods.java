package com.bravano.vvportal.entity;

import java.util.HashSet;
import java.util.Set;

/** Goods that authorize a book, or some of its lessons, until expireTime (0 never expires). */
public class PeriodGoods extends Goods {
    public static final int SALE_PART = 2;
    public static final int PAID = 1;

    public int bookId;
    public int saleType;
    public int payStatus;
    public long expireTime;
    public Set<Long> lessonIds = new HashSet<>();
    public boolean authorized;

    public boolean isSalePart() {
        return saleType == SALE_PART;
    }
}
