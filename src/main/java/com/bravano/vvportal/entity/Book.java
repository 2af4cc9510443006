/*
 * A store item whose itemType defaults to book. It carries its period goods, the authorization
 * state that PayDAO fills from payments, and its lessons.
 */
package com.bravano.vvportal.entity;

import com.bravano.vvportal.helper.ItemTypeHelper;
import com.bravano.vvportal.multimedia.course.Lesson;

import java.util.*;

public class Book extends Goods {
    public int itemType = ItemTypeHelper.ITEM_BOOK;
    public int type;
    public int companyId;
    public String companyIdentifier;
    public String identifier;
    public List<PeriodGoods> periodGoodsList = new ArrayList<>();
    public boolean periodAuthorized;
    public Set<Long> authorizedLessons = new HashSet<>();
    public PeriodGoods defPG;
    public List<Lesson> lessonList = new ArrayList<>();

    /**
     * True for course and special-column books, decided from type rather than itemType.
     */
    public boolean shouldShowDetail() {
        return ItemTypeHelper.isCourse(type) || ItemTypeHelper.isSpecialColumn(type);
    }
}
