package com.bravano.vvportal.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.Channel;
import com.bravano.vvportal.entity.Goods;
import com.bravano.vvportal.entity.Series;
import com.bravano.vvportal.entity.WebUrlEntity;
import com.bravano.vvportal.fragment.PayFragment;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.fragment.data.DataFragment;
import com.bravano.vvportal.interfaces.StorePagePersonalSelectedListener;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.network.RequestWorker;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.network.VVPRequestCallback;
import com.bravano.vvportal.point.PointAlertFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;

/** Base of the store screen: containers, payment, sign-in, toasts, sharing and the personal page's requests. */
public abstract class BookHouseActivity extends FragmentActivity {
    public int fullContainerId, fullContainerIdTop, curFakePage, personalFragmentContainer;
    public boolean dialogIsShowing;
    protected StorePagePersonalSelectedListener storePagePersonalSelectedListener;
    private long backTime = -2000;

    protected abstract void showWebUrlFrag(Channel channel, Series series, boolean isBabyIcon);

    protected abstract void closeDB();

    protected abstract void openDB();

    protected abstract void onCalculateCache(long filesSize);

    protected abstract void onGetMsgCount(int count);

    public abstract void getMessageAtOtherPage();

    public abstract void setMessageCountAtOtherPage(int count);

    public abstract void turnToRec();

    protected abstract void openActivatePage();

    public abstract void turnToPersonal(boolean userInfoChanged, boolean showMsg, boolean showActivate);

    public abstract boolean currentPersonalIsMessage();

    public abstract boolean currentPersonalIsActivate();

    protected abstract void initPersonalFragmentContainer();

    public abstract void initContainerId();

    public abstract void changeMediaCtlContainerPosition();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContainerId();
        initPersonalFragmentContainer();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(DataFragment.TAG) == null)
            fm.beginTransaction().add(new DataFragment(), DataFragment.TAG).commitNow();
    }

    public DataFragment getDataFragment() {
        return (DataFragment) getSupportFragmentManager().findFragmentByTag(DataFragment.TAG);
    }

    public void setOnPersonalPageSelectedListener(StorePagePersonalSelectedListener listener) {
        storePagePersonalSelectedListener = listener;
    }

    public void setPersonalFragmentContainer(int containerId) {
        personalFragmentContainer = containerId;
    }

    public void showPayFragment(Goods goods, String url) {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getString(R.string.base_pay_goods, goods.name, goods.price));
        PayFragment.showFragment(getSupportFragmentManager(), fullContainerIdTop, goods.id, lines);
    }

    public void showGoodsPayUI(Book book, ArrayList<Lesson> lessons, Lesson defaultLesson) {
        Goods goods = book.defPG != null ? book.defPG : book;
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getString(R.string.base_pay_goods, book.name, goods.price));
        for (Lesson lesson : lessons) {
            if (!lesson.free && !book.authorizedLessons.contains((long) lesson.lessonId))
                lines.add(lesson == defaultLesson ? "▶ " + lesson.name : lesson.name);
        }
        PayFragment.showFragment(getSupportFragmentManager(), fullContainerIdTop, goods.id, lines);
    }

    public void showLoginDialog() {
        LoginFragment.showFragment(getSupportFragmentManager());
    }

    public void openUrlSeries(Channel channel, Series series, boolean isBabyIcon) {
        showWebUrlFrag(channel, series, isBabyIcon);
    }

    public boolean clickNewsUp(int serviceId, int serviceType) {
        if (!RequestWorker.networkIsAvailable()) {
            errToastNetwork();
            return false;
        }
        RequestWorker.getAsync(callback(body -> {
            if (ResponseWorker.data(body) == null) errToastSystem();
        }), "like", "serviceId", serviceId, "serviceType", serviceType);
        return true;
    }

    public boolean clickNewsShare(WebUrlEntity entity) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, entity.title).putExtra(Intent.EXTRA_TEXT, entity.title + " " + entity.url);
        startActivity(Intent.createChooser(send, entity.title));
        return true;
    }

    public void openWebUrlEntity(WebUrlEntity entity) {
        openUrl(entity.url);
    }

    public void clickNewsComment(WebUrlEntity entity) {
        openUrl(entity.url);
    }

    public void openWebLesson(Lesson lesson, Book book, boolean fromCtl) {
        openUrl(lesson.url);
    }

    private void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            errToastSystem();
        }
    }

    public void errToastSystem() {
        showToast(R.string.base_err_system);
    }

    public void errToastNetwork() {
        showToast(R.string.base_err_network);
    }

    public void showToast(int resId) {
        runOnUiThread(() -> Toast.makeText(this, resId, Toast.LENGTH_SHORT).show());
    }

    public void showPointAlert(int point) {
        PointAlertFragment.showFragment(getSupportFragmentManager(), point);
    }

    public void closePointAlert() {
        PointAlertFragment.closeFragment(getSupportFragmentManager());
    }

    public void checkQuitTime() {
        long now = SystemClock.elapsedRealtime();
        if (now - backTime < 2000) {
            finish();
        } else {
            backTime = now;
            showToast(R.string.base_quit_again);
        }
    }

    public void switchPersonalPage(boolean userInfoChanged, boolean showMsg, boolean showActivate) {
        PersonalFragment personal = (PersonalFragment) storePagePersonalSelectedListener;
        if (personal == null) return;
        if (userInfoChanged) personal.refreshUserInfo();
        if (showMsg) personal.showMsgPage();
        if (showActivate) {
            openActivatePage();
            personal.curFragmentPage = 7;
        }
    }

    public void requestMsgCount() {
        RequestWorker.getAsync(callback(body -> {
            int count = ResponseWorker.parseMsgCount(body);
            if (count >= 0) runOnUiThread(() -> onGetMsgCount(count));
        }), "msgCount", "memberId", VVPApplication.instance.member.id);
    }

    public void calculateCache() {
        VVPApplication.instance.executorService.execute(() -> {
            long size = sizeOf(getCacheDir());
            runOnUiThread(() -> onCalculateCache(size));
        });
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    private static VVPRequestCallback callback(Consumer<String> onBody) {
        return new VVPRequestCallback() {
            @Override
            public void onError(Throwable throwable) {
                LogTool.error(throwable);
            }

            @Override
            public void onResponse(String body, Map<String, String> headers) {
                onBody.accept(body);
            }
        };
    }
}
