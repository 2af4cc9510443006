/*
 * A store page channel; in showChannels its type decides how its books, series and categories are
 * shown.
 */
package com.bravano.vvportal.entity;

import java.util.ArrayList;
import java.util.List;

public class Channel {
    public int id;
    public int type;
    public int companyId;
    public String name;
    public String companyIdentifier;
    public List<Series> seriesList = new ArrayList<>();
    public List<Book> bookList = new ArrayList<>();
    public List<Category> categoryList = new ArrayList<>();
}
