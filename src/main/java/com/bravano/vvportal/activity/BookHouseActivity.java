/*
 * Base activity for the store screens. It holds behaviour the subclasses share and leaves
 * container ids, personal-page switching, database opening and result display to abstract hooks.
 * Network calls go through the static request, which runs RequestWorker.get on the application's
 * API pool and hands the body to a callback on that pool thread. requestMsgCount and
 * calculateCache return to the UI thread and skip their hook once the activity is destroyed.
 * onCreate lets the subclass set its container ids and then makes sure one headless DataFragment
 * exists, which getDataFragment later finds by tag.
 */
package com.bravano.vvportal.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.*;

import com.bravano.vvportal.*;
import com.bravano.vvportal.database.dao.bookshelf.PayDAO;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBM;
import com.bravano.vvportal.entity.*;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.fragment.data.DataFragment;
import com.bravano.vvportal.interfaces.StorePagePersonalSelectedListener;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.network.*;
import com.bravano.vvportal.util.UITool;

import org.json.JSONObject;

import java.io.*;
import java.util.ArrayList;
import java.util.function.Consumer;

public abstract class BookHouseActivity extends FragmentActivity {
    /**
     * Ids of the views that host fragments; the pay page goes into fullContainerIdTop.
     */
    public int fullContainerId, fullContainerIdTop, curFakePage, personalFragmentContainer;
    public boolean dialogIsShowing;
    protected StorePagePersonalSelectedListener storePagePersonalSelectedListener;
    /**
     * Starting at -2000 keeps the first back press from quitting: at an elapsedRealtime of 500,
     * 500 - (-2000) = 2500, which is not below 2000.
     */
    private long backTime = -2000;
    /**
     * Kept so that the next showPointAlert or closePointAlert can dismiss the dialog that is
     * showing.
     */
    private AlertDialog pointAlert;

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
        // The fragment manager restores the DataFragment when the activity is recreated, so the
        // check avoids a second copy. commitNow adds it at once, so getDataFragment finds it as
        // soon as onCreate returns.
        if (getDataFragment() == null)
            getSupportFragmentManager().beginTransaction().add(new DataFragment(), DataFragment.TAG).commitNow();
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
        // A book with a default period goods item is sold through that item, so the item's id,
        // name and price go on the pay page.
        if (goods instanceof Book && ((Book) goods).defPG != null) goods = ((Book) goods).defPG;
        Bundle args = new Bundle();
        args.putInt("goodsId", goods.id);
        args.putString("text", getString(R.string.base_pay_goods, goods.name, goods.price));
        // replace drops whatever the top container held. commitAllowingStateLoss lets this run
        // after state was saved, but the change can then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(fullContainerIdTop, PayFragment.class, args).commitAllowingStateLoss();
    }

    public void showGoodsPayUI(Book book, ArrayList<Lesson> lessons, Lesson defaultLesson) {
        Goods goods = book;
        // With several matching sale parts the last one in the list wins, and with none the whole
        // book is sold. The lesson id is widened to long so contains compares boxed Long with
        // Long.
        for (PeriodGoods part : book.periodGoodsList) if (part.isSalePart() && part.lessonIds.contains((long) defaultLesson.lessonId)) goods = part;
        showPayFragment(goods, "");
    }

    public void showLoginDialog() {
        LoginFragment.showFragment(getSupportFragmentManager());
    }

    public void openUrlSeries(Channel channel, Series series, boolean isBabyIcon) {
        showWebUrlFrag(channel, series, isBabyIcon);
    }

    public boolean clickNewsUp(int serviceId, int serviceType) {
        // Returns false when offline without sending anything. true only means the request was
        // queued, not that the like was stored.
        if (!RequestWorker.networkIsAvailable()) {
            errToastNetwork();
            return false;
        }
        request(body -> {
            // This runs on a pool thread, and showToast moves the toast to the UI thread. A null
            // body or an answer without data gives the system error toast.
            if (ResponseWorker.data(body) == null) errToastSystem();
        }, "like", "serviceId", serviceId, "serviceType", serviceType);
        return true;
    }

    public boolean clickNewsShare(WebUrlEntity entity) {
        // The shared text is the title, a space, then the url.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, entity.title + " " + entity.url);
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
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void errToastSystem() {
        showToast(R.string.base_err_system);
    }

    public void errToastNetwork() {
        showToast(R.string.base_err_network);
    }

    public void showToast(int resId) {
        // Posts through runOnUiThread, so pool-thread callbacks such as those of request may call
        // it.
        runOnUiThread(() -> Toast.makeText(this, resId, Toast.LENGTH_SHORT).show());
    }

    public void showPointAlert(int point) {
        // Dismissing the previous dialog first leaves at most one point alert on screen.
        closePointAlert();
        pointAlert = new AlertDialog.Builder(this).setMessage(getString(R.string.base_point_plus, point)).show();
    }

    public void closePointAlert() {
        if (pointAlert != null) pointAlert.dismiss();
    }

    /**
     * Two presses within 2000 ms finish the activity. Presses at 10000 and 11500 differ by 1500,
     * so the second one finishes; presses at 10000 and 12500 only toast again and restart the
     * window. elapsedRealtime is used so that wall-clock changes do not matter.
     */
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
        // The registered listener must be a PersonalFragment or null, since any other listener
        // type fails this cast with ClassCastException.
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
        request(body -> {
            // A count below zero is treated as a failed answer, and nothing is shown.
            int count = ResponseWorker.parseMsgCount(body);
            if (count >= 0) runOnUiThread(() -> {
                if (!isDestroyed()) onGetMsgCount(count);
            });
        }, "msgCount", "memberId", VVPApplication.instance.member.id);
    }

    public void calculateCache() {
        // Walking the cache tree runs on the general pool, away from the UI thread.
        VVPApplication.instance.executorService.execute(() -> {
            long size = sizeOf(getCacheDir());
            runOnUiThread(() -> {
                if (!isDestroyed()) onCalculateCache(size);
            });
        });
    }

    /**
     * Adds up file lengths recursively. listFiles gives null for a plain file and for a directory
     * it cannot list, so that entry counts as its own length, while an empty directory counts as
     * 0.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    /**
     * keyValues go to RequestWorker.get unchanged; callers pass them as name, value, name, value.
     * After an IOException onBody receives null. It runs on the pool thread, so it must not touch
     * views directly.
     */
    public static void request(Consumer<String> onBody, String path, Object... keyValues) {
        VVPApplication.instance.apiService.execute(() -> {
            String body = null;
            try {
                body = RequestWorker.get(path, keyValues);
            } catch (IOException e) {
                LogTool.error(e);
            }
            onBody.accept(body);
        });
    }

    /** The payment page: a paid answer records the purchase of the goods and closes it. */
    public static class PayFragment extends Fragment {
        /**
         * Builds a plain vertical list with a text row, a Pay row and a Close row. Setting it
         * clickable keeps touches from passing to the views underneath it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            BookHouseActivity activity = (BookHouseActivity) requireActivity();
            LinearLayout list = new LinearLayout(activity);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            list.setClickable(true);
            UITool.addRow(list, requireArguments().getString("text"), null);
            // A purchase counts only when the answer's data is a JSON object whose paid is true;
            // any other answer, including null, shows the unpaid toast.
            UITool.addRow(list, "Pay", v -> request(body -> {
                Object data = ResponseWorker.data(body);
                if (data instanceof JSONObject && ((JSONObject) data).optBoolean("paid")) {
                    PeriodGoods goods = new PeriodGoods();
                    goods.id = requireArguments().getInt("goodsId");
                    goods.expireTime = ((JSONObject) data).optLong("expireTime");
                    // Runs on the API thread. The stored record carries only the goods id and
                    // expireTime, where optLong gives 0 when expireTime is absent. The bookshelf
                    // database is opened and closed around this one write.
                    PayDAO.getInstance().savePayRecord(BookshelfDBM.getInstance().openDatabase(), VVPApplication.instance.member.id, goods);
                    BookshelfDBM.getInstance().closeDatabase();
                    // The fragment transaction is sent back to the UI thread, since this callback
                    // runs on a pool thread.
                    activity.runOnUiThread(this::close);
                } else {
                    activity.showToast(R.string.base_pay_unpaid);
                }
            }, "pay", "goodsId", requireArguments().getInt("goodsId"), "memberId", VVPApplication.instance.member.id));
            UITool.addRow(list, "Close", v -> close());
            return list;
        }

        private void close() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
