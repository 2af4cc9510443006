/*
 * Carries an action code together with the exam collect entry it applies to.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.course.datasource.local.ExamCollect;

public class CardFavSelectEvent {
    public int action;
    public ExamCollect examCollect;

    public CardFavSelectEvent(int action, ExamCollect examCollect) {
        this.action = action;
        this.examCollect = examCollect;
    }
}
