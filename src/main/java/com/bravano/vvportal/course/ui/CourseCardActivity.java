/*
 * Shows a single number, the count of saved cards, which is read off the main thread and set into
 * the view.
 */
package com.bravano.vvportal.course.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.CourseCardDatabase;

/** The card favourites of a card course: how many cards the member saved for book a6, on the course colour a8. */
public class CourseCardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView countView = new TextView(this);
        setContentView(countView);
        // parseColor throws for a malformed string, and for a missing a8 extra (null), so both
        // cases fall back to the app background colour.
        try {
            countView.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("a8")));
        } catch (RuntimeException e) {
            countView.setBackgroundColor(VVPApplication.instance.appTheme.bgColor);
        }
        VVPApplication.instance.executorService.execute(() -> {
            // Room rejects queries on the main thread, hence the pool. A missing a6 extra counts
            // cards for book 0.
            int count = CourseCardDatabase.getInstance(this).getCourseCardCollectDao().getCount(getIntent().getIntExtra("a6", 0), VVPApplication.instance.member.id);
            runOnUiThread(() -> countView.setText(getString(R.string.media_card_fav_count, count)));
        });
    }
}
