/*
 * Decides whether a book can be opened from its price, the member's guest state and the book's
 * period authorization.
 */
package com.bravano.vvportal.helper;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Book;

public class UIHelper {
    /** 0 needs payment, 1 needs sign-in, 2 may open. */
    public static int getOpenStatus(Book book) {
        // A price of zero or less opens even for guests, before any sign-in check.
        if (book.price <= 0) return 2;
        if (VVPApplication.instance.member.isGuest()) return 1;
        return book.periodAuthorized ? 2 : 0;
    }
}
