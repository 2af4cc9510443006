/*
 * Full-screen WebView, with JavaScript on, that loads the url openExam puts in the intent.
 */
package com.bravano.vvportal.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravano.vvportal.entity.Book;

/** The exam (or wrong-answer) web page of a course book. */
public class CourseExamActivity extends Activity {
    public static void openExam(Activity activity, String url, Book book, String from, boolean x) {
        activity.startActivity(new Intent(activity, CourseExamActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
