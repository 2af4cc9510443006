/*
 * Robolectric tests that drive a launched BookStoreActivity through sign-in, payment, points and
 * baby pages, using EventBus posts and taps on child views of page roots. JUnit creates a new test
 * instance for each test, so each test launches its own activity. post idles the main looper after
 * posting so that main-thread subscribers have run before the assertions.
 */
package com.bravano.vvportal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.*;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.baby.event.*;
import com.bravano.vvportal.download.event.DownloadExceptionEvent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.network.*;
import com.bravano.vvportal.personal.*;
import com.bravano.vvportal.point.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.*;


public class AccountTest extends StoreTestBase {
    BookStoreActivity a = launch();
    FragmentManager fm = a.getSupportFragmentManager();
    void post(Object event) { EventBus.getDefault().post(event); shadowOf(getMainLooper()).idle(); }
    /**
     * Rows are the direct children of the page's root view, picked by index.
     */
    TextView row(Fragment page, int row) { return (TextView) ((ViewGroup) page.getView()).getChildAt(row); }
    @Test
    public void signInDialogSignsMemberIn() {
        post(new VVPWebLoginEvent());
        assertTrue(a.dialogIsShowing);
        Fragment login = fm.findFragmentByTag("LoginFragment");
        // Rows 0 and 1 take the credentials, and row 2 submits them.
        row(login, 0).setText("reader"); row(login, 1).setText("secret"); row(login, 2).performClick();
        // Sign-in finishes asynchronously, so the test polls until the dialog is gone and member 1
        // is signed in.
        waitFor(() -> !a.dialogIsShowing && VVPApplication.instance.member.id == 1);
        a.onBottomBarClick(R.id.btn_personal);
        // After a move to the personal tab, the switch event must bring the store back to page 0.
        post(new VVPWebSwitchMainPageEvent());
        assertEquals(0, a.curFakePage);
    }
    @Test
    public void paymentRecordsOnlyAPaidAnswer() throws Exception {
        VVPApplication.instance.member.id = 1;
        Book book = ResponseWorker.parseBookDetail(RequestWorker.get("book", "id", 2)).book;
        a.channelClickToPay(book, "");
        post(0);
        Fragment page = fm.findFragmentById(a.fullContainerIdTop);
        assertEquals("Payment\nOcean Atlas, one year: 12.50", row(page, 0).getText());
        row(page, 1).performClick();
        // While the server's paid flag is false, confirming only shows a "Not paid" toast and the
        // payment page stays.
        waitFor(() -> "Not paid".equals(ShadowToast.getTextOfLatestToast()));
        stub.ApiServer.paid = true;
        row(page, 1).performClick();
        waitFor(() -> fm.findFragmentById(a.fullContainerIdTop) == null);
        // The static flag is put back so later tests start unpaid.
        stub.ApiServer.paid = false;
        a.storeChildPageBookClick(book);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Tapping the now-paid book launches the viewer with its id.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("KEY_BOOK_ID", 0));
    }
    @Test
    public void pointsAlertAndToasts() {
        post(new PointIncreaseEvent(5));
        assertEquals("+5 points", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        post(new PointIncreaseCloseEvent());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        post(new DownloadExceptionEvent());
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        a.showLoadingErrToast();
        assertEquals(a.getString(R.string.sts_14021), ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void babyPagesShow() {
        VVPApplication.instance.member.id = 1;
        post(new ShowBabyGRFragEvent());
        // The growth dialog lists records in the format parseGrowth produces.
        waitFor(() -> ("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("05-01  92.5 cm  13.2 kg"));
        post(new ShowBabyAbilibtyFragEvent());
        // The baby ability page receives the app's baby ability URL as its "url" argument.
        assertEquals(VVPApplication.instance.appInfo.babyAbilityUrl, fm.findFragmentById(a.fullContainerId).requireArguments().get("url"));
    }
}
