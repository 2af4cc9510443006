/*
 * Runs the main store screen: a swipeable pager of three or four primary pages chosen by app type,
 * a bottom bar that jumps between them, and a stack of full-screen fragments opened above them
 * from clicks in child fragments, listener callbacks and EventBus events. Every full-screen
 * fragment is added through FragmentWorker and its tag pushed onto fragTagList, and back presses,
 * bottom-bar jumps and the media control bar's position all read that list, so it has to move with
 * the back stack. Book and course taps pass through network, pay and login checks before a detail
 * page, the viewer or course content is opened. A floating media control fragment is shown, hidden
 * and removed here, together with binding to MultimediaService, whose binder fills mService.
 * onCreate restores state, opens the database and wires the presenter before views and EventBus
 * registration, and onDestroy undoes this in reverse.
 */
package com.bravano.vvportal.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravano.vvportal.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.alipay.PayUtil;
import com.bravano.vvportal.baby.BabyGrowthRecordFragment;
import com.bravano.vvportal.baby.event.ShowBabyAbilibtyFragEvent;
import com.bravano.vvportal.baby.event.ShowBabyGRFragEvent;
import com.bravano.vvportal.course.datasource.local.CourseAPITime;
import com.bravano.vvportal.course.datasource.local.ExamCollect;
import com.bravano.vvportal.course.event.CourseContentEvent;
import com.bravano.vvportal.course.event.CourseDetailHighlightEvent;
import com.bravano.vvportal.course.ui.ClassroomChooseFragment;
import com.bravano.vvportal.course.ui.CourseCardActivity;
import com.bravano.vvportal.course.ui.CourseContentFragment;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.course.ui.CourseFavSelectFragment;
import com.bravano.vvportal.course.ui.CourseSelectFragment;
import com.bravano.vvportal.customview.BookStoreBottomBar;
import com.bravano.vvportal.customview.ScrollableViewPager;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.DatabaseWorker;
import com.bravano.vvportal.database.dao.ClassroomDataDao;
import com.bravano.vvportal.database.dao.RelClassBookDao;
import com.bravano.vvportal.database.dao.RelUserClassBookDao;
import com.bravano.vvportal.database.dao.bookshelf.BookStoreAndSetDAO;
import com.bravano.vvportal.database.dao.bookshelf.PayDAO;
import com.bravano.vvportal.database.dao.viewer.ViewerDAO;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBM;
import com.bravano.vvportal.database.dbm.impl.BookshelfDBMP;
import com.bravano.vvportal.database.dbm.impl.ViewerDBM;
import com.bravano.vvportal.database.dbm.impl.ViewerDBMP;
import com.bravano.vvportal.download.DownloadManagerHelper;
import com.bravano.vvportal.download.event.DownloadExceptionEvent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.Category;
import com.bravano.vvportal.entity.Channel;
import com.bravano.vvportal.entity.ClassroomData;
import com.bravano.vvportal.entity.Goods;
import com.bravano.vvportal.entity.MicroLibPageExtend;
import com.bravano.vvportal.entity.PeriodGoods;
import com.bravano.vvportal.entity.QRResult;
import com.bravano.vvportal.entity.RelClassBook;
import com.bravano.vvportal.entity.RelUserClass;
import com.bravano.vvportal.entity.RelUserClassBook;
import com.bravano.vvportal.entity.Series;
import com.bravano.vvportal.entity.WebUrlEntity;
import com.bravano.vvportal.event.AddBookDetailFragEvent;
import com.bravano.vvportal.event.CardFavEvent;
import com.bravano.vvportal.event.CardFavSelectEvent;
import com.bravano.vvportal.event.ChannelSeriesMoreClickEvent;
import com.bravano.vvportal.event.ClassroomChooseEvent;
import com.bravano.vvportal.event.GetWebUrlEntityEvent;
import com.bravano.vvportal.event.OnCourseItemClickEvent;
import com.bravano.vvportal.event.OpenClassroomBookEvent;
import com.bravano.vvportal.event.SpecialColumnClickEvent;
import com.bravano.vvportal.event.SpecialColumnDetailEvent;
import com.bravano.vvportal.exception.NullException;
import com.bravano.vvportal.fragment.DiscoverFragment;
import com.bravano.vvportal.fragment.PersonalFragment;
import com.bravano.vvportal.fragment.RecommendFragment;
import com.bravano.vvportal.fragment.SeriesChannelFragment;
import com.bravano.vvportal.fragment.SpecialDetailFragment;
import com.bravano.vvportal.fragment.base.RecDisBaseFragment;
import com.bravano.vvportal.fragment.data.DataFragment;
import com.bravano.vvportal.helper.AppTypeHelper;
import com.bravano.vvportal.helper.ItemTypeHelper;
import com.bravano.vvportal.helper.UIHelper;
import com.bravano.vvportal.interfaces.BannerNewsClickListener;
import com.bravano.vvportal.interfaces.BannerSliderItemClickListener;
import com.bravano.vvportal.interfaces.CategoryClickListener;
import com.bravano.vvportal.interfaces.ChannelClickListener;
import com.bravano.vvportal.interfaces.FragReturnClickListener;
import com.bravano.vvportal.interfaces.StoreOpenBookDetailListener;
import com.bravano.vvportal.interfaces.StoreOpenMoreListener;
import com.bravano.vvportal.interfaces.StoreOpenSearchListener;
import com.bravano.vvportal.interfaces.StorePageBookshelfSelectedListener;
import com.bravano.vvportal.interfaces.StorePageDiscoverSelectedListener;
import com.bravano.vvportal.interfaces.StorePageRecommendSelectedListener;
import com.bravano.vvportal.loading.ViewerLoadingContract;
import com.bravano.vvportal.loading.ViewerLoadingPresenter;
import com.bravano.vvportal.loading.event.FinishLoadViewEvent;
import com.bravano.vvportal.loading.event.FinishLoadViewOpenBookEvent;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.logs.LogTool;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.course.Course;
import com.bravano.vvportal.multimedia.course.Lesson;
import com.bravano.vvportal.multimedia.event.CreateMediaCtlEvent;
import com.bravano.vvportal.multimedia.event.CreateMediaSessionEvent;
import com.bravano.vvportal.multimedia.event.DestroyMediaCtlEvent;
import com.bravano.vvportal.multimedia.event.DestroyMediaSessionAndCTLEvent;
import com.bravano.vvportal.multimedia.event.NotifyMediaCTLServiceConnected;
import com.bravano.vvportal.multimedia.event.NotifyMediaCTLServiceDisconnected;
import com.bravano.vvportal.multimedia.event.RefreshCtlViewEvent;
import com.bravano.vvportal.multimedia.event.RemoveCtlAllEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.video.ContainerMediaCTL;
import com.bravano.vvportal.multimedia.video.MultimediaCtlFragment;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.network.RequestWorker;
import com.bravano.vvportal.network.ResponseWorker;
import com.bravano.vvportal.network.VVPRequestCallback;
import com.bravano.vvportal.personal.VVPWebLoginEvent;
import com.bravano.vvportal.personal.VVPWebSwitchMainPageEvent;
import com.bravano.vvportal.point.PointIncreaseCloseEvent;
import com.bravano.vvportal.point.PointIncreaseEvent;
import com.bravano.vvportal.task.CheckBookOpenTask;
import com.bravano.vvportal.util.CommonUtil;
import com.bravano.vvportal.util.FragmentWorker;
import com.bravano.vvportal.util.UITool;
import com.bravano.vvportal.viewer.pdf.entity.download.DownloadInfo;
import com.bravano.vvportal.viewpager.PrimaryPagerTransformer;
import com.bravano.vvportal.viewpager.VVPPagerScroller;
import com.bravano.vvportal.viewpager.adapter.AdapterPrimary;
import com.bravano.vvportal.worker.uiworker.DetailWorker;
import com.bravano.vvportal.worker.uiworker.ParseBookInfoForActivityEvent;
import com.bravano.vvportal.worker.uiworker.ViewerWorker;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class BookStoreActivity extends BookHouseActivity implements
        BookStoreBottomBar.OnBottomBarClickListener,
        CheckBookOpenTask.CheckBookOpenCallback,
        ChannelClickListener,
        BannerSliderItemClickListener,
        FragReturnClickListener,
        StoreOpenBookDetailListener,
        StoreOpenMoreListener,
        StoreOpenSearchListener,
        CategoryClickListener,
        SeriesChannelFragment.SeriesChannelListener,
        BannerNewsClickListener,
        ViewerLoadingContract.View,
        MultimediaCtlFragment.Callback {

    /**
     * Bundle keys for the selected bottom-bar button and the full-screen fragment tag stack,
     * written in onSaveInstanceState and read back in onRestoreInstanceState and restoreMData.
     */
    private static final String KEY_BOTTOM_BTN = "KEY_BOTTOM_BTN";
    private static final String KEY_CHILD_FRAG_LIST = "KEY_CHILD_FRAG_LIST";
    /**
     * Assigned only through setPresenter, which has to have run by the time onCreate calls
     * subscribe on the next line after the presenter is constructed.
     */
    private ViewerLoadingContract.Presenter mPresenter;

    /**
     * Tag of the single media control fragment this activity manages; the same string keys
     * isShowMultimediaCtlMap and travels in the connect and disconnect events, so control
     * fragments can tell which host the events belong to.
     */
    public static String MEDIA_CTL_TAG = BookStoreActivity.class.getName() + "_multimediaCtlTag";

    /**
     * Bundle keys for the control container's animation values; they are written on save and
     * reapplied to mContainerCtl in restoreMData.
     */
    public static final String KEY_CTL_ANIM_IMMEDIATELY = "KEY_CTL_ANIM_IMMEDIATELY";
    public static final String KEY_CTL_ANIM_STATE = "KEY_CTL_ANIM_STATE";

    @BindView(R.id.book_store_bottom_bar)
    public BookStoreBottomBar mBookStoreBottomBar;

    @BindView(R.id.vp_book_store)
    public ScrollableViewPager mViewPager;

    @BindView(R.id.background_book_store)
    public View backgroundView;

    @BindView(R.id.book_store_touch_layer)
    public TouchHelperView mTouchLayer;

    @BindView(R.id.frag_container_media_ctl_book_store)
    public ContainerMediaCTL mContainerCtl;

    /**
     * Page selection listeners registered by the pager's own fragments through the
     * setOn...Listener methods; any may be null, and callPageSelectedListener checks each before
     * calling it.
     */
    private BookStoreOutVPChangeListener mBookStoreOutVPChangeListener;
    private StorePageRecommendSelectedListener mStorePageRecommendSelectedListener;
    private StorePageDiscoverSelectedListener mStorePageDiscoverSelectedListener;
    private StorePageBookshelfSelectedListener mStorePageBookshelfSelectedListener;

    /**
     * Pending request to open a series once the bookshelf is shown: set by
     * turnToBookshelfAndAddCollection, handed to the bookshelf listener on its next selection and
     * then reset to false, -1, false.
     */
    private boolean openSeriesFlag;
    private int openSeriesId;
    private boolean openSeriesAuthorized;

    private AdapterPrimary primaryPagerAdapter;
    /**
     * Tags of the full-screen fragments pushed by this activity, oldest first, so the last entry
     * is the visible one. addToTagList pushes, removeTagList pops one, popToTop clears; back
     * handling and the media control position both depend on the last entry.
     */
    private ArrayList<String> fragTagList;
    /**
     * Whether the control fragment for a tag is currently shown. A missing key means no control is
     * open for that tag, and then hide and show do nothing at all.
     */
    private HashMap<String, Boolean> isShowMultimediaCtlMap = new HashMap<>();

    /**
     * Chooses the pager layout: true gives three pages (recommend, bookshelf, personal), false
     * gives four (recommend, discover, bookshelf, personal).
     */
    private boolean isLightStore;

    /**
     * Page codes compared against curFakePage. Recommend is 0 and discover 101; bookshelf and
     * personal are 201 and 202 in the three-page layout but 102 and 103 in the four-page one, so
     * one code maps to exactly one pager position.
     */
    private int fakePageRecommend;
    private int fakePageDiscover;
    private int fakePagePersonal;
    private int fakePageBookshelf;

    /**
     * Scroller swapped into the ViewPager by reflection so the switch duration can be changed: 0
     * for bottom-bar jumps, 400 for swipes.
     */
    private VVPPagerScroller mScroller;
    /**
     * Also stored in DataFragment, so a task started before a configuration change can be picked
     * up and reattached by the next activity instance.
     */
    private CheckBookOpenTask checkBookOpenTask;

    /**
     * Makes bind and unbind each happen once: repeated bind calls do not bind again, and unbind
     * only acts after a bind.
     */
    private boolean hasBindService = false;
    /**
     * Filled in onServiceConnected and set back to null on disconnect or unbind, so every use
     * checks for null first.
     */
    public MultimediaService mService;

    private Handler mHandler;

    private CompositeDisposable compositeDisposable;
    /**
     * Lesson waiting for DownloadManagerHelper.openBook to finish. While it is non-null,
     * finishViewOpenBook treats the loading events as its own, and getLessonId reports its id;
     * finishLoadingActivity clears it.
     */
    private Lesson openLesson;

    /**
     * Download info kept from a wifi-checked loading event so that a later event without the wifi
     * check can run openBookCheck again with the same data.
     */
    private DownloadInfo mDownloadInfo;

    @Override
    protected void showWebUrlFrag(Channel channel, Series series, boolean isBabyIcon) {
        addWebUrlFragment(channel, series, isBabyIcon);
    }

    @Override
    protected void onDestroy() {
        // Presenter, Rx subscriptions and posted handler callbacks are stopped before EventBus
        // unregistering, so no delayed runnable (such as those calling getPersonalFragment or
        // posting ctl events) runs against a destroyed activity; the service is unbound before the
        // database close is queued and super runs last.
        mPresenter.unsubscribe();
        compositeDisposable.clear();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        unbindMediaService();
        closeDB();
        super.onDestroy();
    }

    @Override
    protected void closeDB() {
        // Closing runs on the application executor, so the main thread does not wait on the
        // database; it pairs with openDB called from onCreate.
        VVPApplication.instance.executorService.execute(() -> BookshelfDBM.getInstance().closeDatabase());
    }

    @Override
    protected void openDB() {
        VVPApplication.instance.executorService.execute(() -> BookshelfDBM.getInstance().openDatabase());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bottom button, the tag stack and the control container's two animation values are
        // all saved so that a recreated activity can rebuild the same screen.
        outState.putInt(KEY_BOTTOM_BTN, mBookStoreBottomBar.currentBtn);
        outState.putStringArrayList(KEY_CHILD_FRAG_LIST, fragTagList);
        outState.putInt(KEY_CTL_ANIM_IMMEDIATELY, mContainerCtl.getImmediately());
        outState.putInt(KEY_CTL_ANIM_STATE, mContainerCtl.getState());
        // Detaches this instance from a running CheckBookOpenTask, so the task does not call back
        // into an activity whose state has already been saved. resetTaskCallback in onCreate
        // reattaches the next instance, and in onStart this one when it comes back.
        releaseMyTaskCallback();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the bottom bar is restored here; the tag list and container animation are restored
        // earlier in restoreMData because onCreate needs the tags for resetFragmentListener.
        mBookStoreBottomBar.currentBtn = savedInstanceState.getInt(KEY_BOTTOM_BTN);
        mBookStoreBottomBar.changeBtnToSelect();
    }

    private void restoreMData(Bundle savedInstanceState) {
        // After this method fragTagList is never null: a fresh start or a bundle without the list
        // both yield an empty list, and the container animation values are only set when a bundle
        // exists.
        if (savedInstanceState != null) {
            fragTagList = savedInstanceState.getStringArrayList(KEY_CHILD_FRAG_LIST);
            if (fragTagList == null)
                fragTagList = new ArrayList<>();

            mContainerCtl.setImmediately(savedInstanceState.getInt(KEY_CTL_ANIM_IMMEDIATELY));
            mContainerCtl.setState(savedInstanceState.getInt(KEY_CTL_ANIM_STATE));

        } else {
            fragTagList = new ArrayList<>();
        }
    }

    protected void resetFragmentListener() {
        // Fragments restored by the FragmentManager after recreation still point at the old
        // activity's listeners; FragmentWorker uses the saved tags to find them and hands this
        // instance in for every listener role.
        FragmentWorker.resetFragmentListener(getSupportFragmentManager(), fragTagList, this, this, this, this, this, this, this, this, this);
    }

    @Override
    public void channelClickToPay(Goods goods, String url) {
        showPayFragment(goods, url);
    }

    @Override
    public void channelClickToLogin() {
        showLoginDialog();
    }

    @Override
    public void channelClickSeries(Channel channel, Series series, boolean showFree, int subType) {
        // Series clicks are routed by type: URL series open a web page, channel series open a
        // nested channel fragment with the caller's subType and showFree, and anything else opens
        // a series detail fragment.
        if (ItemTypeHelper.isUrlSeriesType(series.type)) {
            openUrlSeries(channel, series, false);
        } else if (ItemTypeHelper.isChannelSeriesType(series.type)) {
            addSeriesChannelFragment(series.seriesAppId, series.seriesPageId, subType, showFree, series.companyId);
        } else {
            addSeriesDetailFragment(series.id, series.identifier, series.name, series.companyId, series.companyIdentifier);
        }
    }

    @Override
    public void channelClickBook(Book book) {
        checkBookClick(book);
    }

    @Override
    public void onSliderItemClick(Book book) {
        checkBookClick(book);
    }

    private void checkBookClick(Book book) {
        // A book id of -1 is ignored; otherwise books that ask for a detail page get one, and the
        // rest are opened straight away after the pay and login check in openBookAction.
        if (book.id != -1) {
            if (book.shouldShowDetail()) {
                addBookDetailFragment(book);
            } else {
                openBookAction(book);
            }
        }
    }

    private void openBookAction(Book book) {
        // Status 0 shows the pay fragment with an empty URL, status 1 asks for login, and any
        // other value opens the book through the loading screen and adds it to the bookcase.
        int status = UIHelper.getOpenStatus(book);
        if (status == 0) {
            showPayFragment(book, "");
        } else if (status == 1) {
            showLoginDialog();
        } else {
            ViewerWorker.getInstance().openBookLoadingAndAddBookcase(this, book);
        }
    }

    @Override
    public void fragmentReturnClick() {
        pressBackBtn();
    }

    @Override
    public void storeChildPageBookClick(Book book) {
        // Pay status is refreshed off the main thread: each period goods entry is updated from the
        // database and marked authorized, then the book's periodAuthorized and authorizedLessons
        // are filled in place before checkBookClick runs on the main thread. The database is
        // closed in finally even when a step throws, and errors are only logged.
        compositeDisposable.add(Single.create(emitter -> {
            BookshelfDBMP dbInstance = BookshelfDBM.getInstance().openDatabase();
            try {
                for (PeriodGoods goods : book.periodGoodsList) {
                    PayDAO.getInstance().setPeriodGoodsPayStatus(dbInstance, goods);
                    PayUtil.setPeriodGoodAuthorized(goods);
                }
                // first becomes the book's periodAuthorized flag and second its authorizedLessons
                // set; both come from the goods list just updated in the loop.
                Pair<Boolean, Set<Long>> pair = PayUtil.getGoodsPeriodAuthorizedByPeriodGoodsList(book.periodGoodsList);
                book.periodAuthorized = pair.first;
                book.authorizedLessons = pair.second;
                emitter.onSuccess(book);
            } finally {
                BookshelfDBM.getInstance().closeDatabase();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(obj -> checkBookClick((Book) obj), LogTool::error));
    }

    @Override
    public void storeOpenMore(int channelId, String channelName, int companyId, String companyIdentifier, int channelType, String typeName, Channel channel) {
        addMoreFragment(channelId, channelName, companyId, companyIdentifier, channelType, typeName, channel);
    }

    @Override
    public void storeOpenSearch(String word, int fromType) {
        addSearchFragment(word, fromType);
    }

    @Override
    public void onCategoryClick(Channel channel, Category category) {
        addCategoryFragment(channel, category);
    }

    @Override
    public void onSeriesChannelSearchClick(int fromAppType) {
        addSearchFragment(null, fromAppType);
    }

    @Override
    public boolean onNewsUpClick(WebUrlEntity webUrlEntity) {
        return clickNewsUp(webUrlEntity.serviceId, webUrlEntity.serviceType);
    }

    @Override
    public boolean onNewsShare(WebUrlEntity webUrlEntity) {
        return clickNewsShare(webUrlEntity);
    }

    @Override
    public void onNewsContentClick(WebUrlEntity webUrlEntity) {
        openWebUrlEntity(webUrlEntity);
    }

    @Override
    public void onNewsCommentClick(WebUrlEntity webUrlEntity) {
        clickNewsComment(webUrlEntity);
    }

    @Override
    public void onNewsMoreClick(Channel channel) {
        // Opens the web list for the channel's first series; a channel with no series does
        // nothing.
        if (!channel.seriesList.isEmpty()) {
            addWebUrlFragment(channel, channel.seriesList.get(0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecialColumnClick(SpecialColumnClickEvent event) {
        Book itemBook = event.book;
        Lesson lesson = event.lesson;

        // Status 1 plays or opens a lesson, 4 opens a web lesson, 5 starts payment, 6 asks for
        // login; any other status is ignored.
        switch (event.status) {
            case 1:
                // An audio lesson play click with the service bound restarts playback when simple
                // playback is active or another book is playing; for the same book it switches
                // lessons only if the clicked one is not already playing. Without a bound service
                // playback starts through the download path. Any other click opens the multimedia
                // activity at that lesson.
                if (lesson.isAudioLesson() && event.playClick) {
                    if (mService != null) {
                        Book playingBook = MultimediaService.getBook();
                        if (MultimediaService.isSimplePlayback() || (playingBook != null && playingBook.id != itemBook.id)) {
                            ViewerWorker.getInstance().whetherCloseMediaSession(itemBook.id, itemBook.type);
                            onPlaylistStartMediaService(itemBook, lesson);
                        } else if (!lesson.isPlayingState()) {
                            onSCPlaylistPlayClick(lesson);
                        }
                    } else {
                        onPlaylistStartMediaService(itemBook, lesson);
                    }
                } else {
                    openMultiMediaAct(itemBook, lesson);
                }
                break;

            case 4:
                openWebLesson(lesson, itemBook, false);
                // The web lesson is kept in MultimediaService so that a later tap on the control
                // bar during simple playback can reopen it through multimediaCtlBarClick.
                MultimediaService.setWebLesson(lesson);
                break;

            case 5: {
                // A book whose default period goods sells parts gets the goods pay UI with its
                // lesson list and the clicked lesson preselected; otherwise the whole book goes to
                // the normal pay fragment.
                if (itemBook.defPG != null && itemBook.defPG.isSalePart()) {
                    showGoodsPayUI(itemBook, (ArrayList<Lesson>) itemBook.lessonList, lesson);
                } else {
                    showPayFragment(itemBook, "");
                }
                break;
            }

            case 6:
                showLoginDialog();
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebUrlEntityResponse(GetWebUrlEntityEvent event) {
        if (event.obj != null) openWebUrlEntity(event.obj);
    }

    private void onPlaylistStartMediaService(Book searchBook, Lesson lesson) {
        // The lesson is remembered before the download manager is asked to open the book, because
        // the answer arrives later as FinishLoadViewOpenBookEvent and getLessonId reads it then.
        openLesson = lesson;
        DownloadManagerHelper.openBook(searchBook.id, searchBook.type, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewOpenBook(FinishLoadViewOpenBookEvent event) {
        // Ignored unless a playlist open is pending. With the wifi check, info from the loading
        // activity is left to that activity, other info is saved and checked with the wifi flag
        // on, and missing info ends the request. Without the wifi check, the saved info is checked
        // again with both flags false.
        if (openLesson != null) {
            if (event.checkWifi) {
                if (event.downloadInfo != null) {
                    if (!event.downloadInfo.isLoadingActivity) {
                        mDownloadInfo = event.downloadInfo;
                        mPresenter.openBookCheck(event.downloadInfo, event.bookFinish, true);
                    }
                } else {
                    finishLoadingActivity();
                }
            } else {
                if (mDownloadInfo != null) {
                    mPresenter.openBookCheck(mDownloadInfo, false, false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewNotOpenBook(FinishLoadViewEvent event) {
        finishLoadingActivity();
    }

    public void onSCPlaylistPlayClick(Lesson clickedLesson) {
        // Plays the clicked lesson only when the service has a current lesson and the click is for
        // a different one. Example: index 3 is playing; clicking index 3 does nothing, clicking
        // index 5 calls playLessonByIndex(5, false), and a true result triggers changeSCPlayState.
        if (mService != null) {
            Lesson playingLesson = mService.getCurrentLesson();
            boolean isCurrentLesson = playingLesson != null && mService.isInPlayingState() && playingLesson.viewerIndex == clickedLesson.viewerIndex;
            if (playingLesson != null && !isCurrentLesson && mService.playLessonByIndex(clickedLesson.viewerIndex, false)) {
                changeSCPlayState();
            }
        }
    }

    private void changeSCPlayState() {
    }

    private void openMultiMediaAct(Book book, Lesson lesson) {
        ViewerWorker.getInstance().openBookLoadingWithLessonIdAndAddBookcase(this, book, lesson.lessonId, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelSeriesMoreClick(ChannelSeriesMoreClickEvent event) {
        openChannelSeriesMoreFragment(event.channel, event.isCourse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecialColumnDetailClick(SpecialColumnDetailEvent event) {
        checkBookClick(event.book);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseItemClick(OnCourseItemClickEvent event) {
        checkBookClick(event.book);
    }

    private void openChannelSeriesMoreFragment(Channel channel, boolean isCourse) {
        addSeriesMoreFragment(channel, isCourse);
    }

    public void titleBarMsgClick() {
        addIndependentMsgFragment();
    }

    public void titleBarSearchClick(String word, int fromType) {
        addSearchFragment(word, fromType);
    }

    public void titleBarSecondChannelClick() {
        addSeriesChannelFragment(VVPApplication.instance.appInfo.relOtherAppId, VVPApplication.instance.appInfo.relOtherPageId, 1, false, VVPApplication.instance.appInfo.relOtherCompanyId);
    }

    private void addIndependentMsgFragment() {
        // Every add method follows this pattern: FragmentWorker adds the fragment to the
        // full-screen container and returns its tag, and addToTagList records it and repositions
        // the media control bar.
        String fragTag = FragmentWorker.addIndependentMsgFragment(getSupportFragmentManager(), fullContainerId, this);
        addToTagList(fragTag);
    }

    public void addSeriesChannelFragment(int appId, int pageId, int subType, boolean showFree, int companyId) {
        String fragTag = FragmentWorker.addSeriesChannelFragment(getSupportFragmentManager(), appId, pageId, subType, fullContainerId, this, this, this, this, this, this, this, showFree, companyId);
        addToTagList(fragTag);
    }

    private void addWebUrlFragment(Channel channel, Series series) {
        addWebUrlFragment(channel, series, false);
    }

    private void addWebUrlFragment(Channel channel, Series series, boolean isBabyIcon) {
        String fragTag = FragmentWorker.addWebUrlFrag(getSupportFragmentManager(), fullContainerId, this, this, channel, series, isBabyIcon);
        addToTagList(fragTag);
    }

    private void addCategoryFragment(Channel channel, Category category) {
        String fragTag = FragmentWorker.addCategoryFrag(getSupportFragmentManager(), fullContainerId, category, this, this, this, channel);
        addToTagList(fragTag);
    }

    protected void addSearchFragment(String word, int fromType) {
        String fragTag = FragmentWorker.addSearchFrag(getSupportFragmentManager(), word, fullContainerId, this, fromType);
        addToTagList(fragTag);
    }

    public void addIndependentActivateFrag() {
        String fragTag = FragmentWorker.addIndependentActivateFrag(getSupportFragmentManager(), fullContainerId, this);
        addToTagList(fragTag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBookDetail(AddBookDetailFragEvent event) {
        Book book = event.book;
        // Event-driven detail opens pass skipCheck false, so without a network they fall back to
        // the local open check in checkBookOpen.
        addBookDetailFragment(book.id, book.type, book.companyId, book.companyIdentifier, book.identifier, false, false, false);
    }

    public void addBookDetailFragment(Book book) {
        addBookDetailFragment(book.id, book.type, book.companyId, book.companyIdentifier, book.identifier, false, false, false);
    }

    public void addBookDetailFragmentForQRCode(int sourceId, int sourceType, int companyId, String companyIdentifier, String sourceIdentifier) {
        // QR opens skip the network check and always show the detail fragment, even offline.
        addBookDetailFragment(sourceId, sourceType, companyId, companyIdentifier, sourceIdentifier, true, false, false);
    }

    public void addBookDetailFragmentAfterOpenCheck(int sourceId, int sourceType, int companyId, String companyIdentifier, String sourceIdentifier) {
        // Passes skipCheck true because it is called from checkBookOpenFinish; going through the
        // offline check again would start another CheckBookOpenTask for the same book.
        addBookDetailFragment(sourceId, sourceType, companyId, companyIdentifier, sourceIdentifier, true, false, false);
    }

    public void addBookDetailFragment(int sourceId, int sourceType, int companyId, String companyIdentifier, String sourceIdentifier, boolean skipCheck, boolean showImmediate, boolean showBookCover) {
        // With a network or skipCheck the right detail fragment is pushed; offline, a
        // CheckBookOpenTask decides between opening the local copy and showing the detail page
        // anyway.
        boolean isSpecialColumn = ItemTypeHelper.isSpecialColumn(sourceType);

        if (skipCheck || RequestWorker.networkIsAvailable()) {
            String fragTag = addWhichDetailFragment(sourceId, sourceType, companyId, companyIdentifier, sourceIdentifier, showImmediate, showBookCover, isSpecialColumn);
            addToTagList(fragTag);
        } else {
            checkBookOpen(sourceId, sourceType, companyId, companyIdentifier, sourceIdentifier);
        }
    }

    private String addWhichDetailFragment(int sourceId, int sourceType, int companyId, String companyIdentifier, String sourceIdentifier, boolean showImmediate, boolean showBookCover, boolean isSpecialColumn) {
        // Special column is tested first and gets a detail fragment without listeners; course
        // types get the course detail fragment, and all other types the book detail fragment.
        return isSpecialColumn ? FragmentWorker.addSpecialDetailFragment(getSupportFragmentManager(), sourceId, companyId, companyIdentifier, sourceIdentifier, fullContainerId, showImmediate, showBookCover) :
                ItemTypeHelper.isCourse(sourceType) ? FragmentWorker.addCourseDetailFragment(getSupportFragmentManager(), sourceId, companyId, companyIdentifier, sourceIdentifier, fullContainerId, this, this, this, this) :
                        FragmentWorker.addBookDetailFragment(getSupportFragmentManager(), sourceId, companyId, companyIdentifier, sourceIdentifier, fullContainerId, this, this, this, this);
    }

    /******************************************************* classroom start *******************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenClassroomBook(OpenClassroomBookEvent event) {
        // Runs on the executor because it queries both databases: it loads the local book and its
        // course, builds a CourseContentEvent carrying the classroom's group id, and posts it if
        // the book is local or fetches book info remotely if not. Both databases are closed in
        // finally, and a null classroom book does nothing.
        VVPApplication.instance.executorService.execute(() -> {
            if (event.classroomBook != null) {
                ViewerDBMP viewerDBMP = ViewerDBM.getInstance().openDatabase();
                BookshelfDBMP dbMP = BookshelfDBM.getInstance().openDatabase();
                try {
                    Book localBook = BookStoreAndSetDAO.getInstance().getMyBookForViewer(dbMP, viewerDBMP, event.classroomBook.id);
                    Course course = ViewerDAO.getInstance().getCourseInfoById(viewerDBMP, event.classroomBook.id, 10, false, false, false);

                    CourseContentEvent courseEvent = new CourseContentEvent(localBook, course, null, -1, -1, -1, true, event.classroomData.groupId);

                    if (localBook == null) {
                        getRemoteBookInfo(event.classroomBook.id, event.classroomBook.companyId, event.classroomBook.idf, event.classroomBook.companyIdf, courseEvent);
                    } else {
                        EventBus.getDefault().post(courseEvent);
                    }
                } catch (NullException e) {
                    e.printStackTrace();
                } finally {
                    ViewerDBM.getInstance().closeDatabase();
                    BookshelfDBM.getInstance().closeDatabase();
                }
            }
        });
    }
    /******************************************************* classroom end *******************************************************/

    /******************************************************* course start *******************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCourseContentFragment(CourseContentEvent event) {
        // Entry point for opening course content; checkExpand true turns on the quick-click guard
        // and the check for missing expansion data.
        doOpenCourseContent(event.course, event.book, true, event);
    }

    private void doOpenCourseContent(Course course, Book book, boolean checkExpand, CourseContentEvent event) {
        // Only the first pass uses the quick-click guard; the second pass from onGetRemoteBookInfo
        // passes false, so it is neither dropped as a repeat click nor sent back for another
        // fetch.
        if (checkExpand && UITool.fakeQuickClick()) return;

        // 如果是打开课时，检测课程是否开放
        showCourseOpenDialogProgress();
        // Missing book or course, or on the first pass missing expansion data or bookKind -1,
        // triggers one remote fetch. The reply comes back through ParseBookInfoForActivityEvent to
        // onGetRemoteBookInfo with checkExpand false, so at most one round trip happens, and the
        // progress dialog stays up until it is hidden later or by getRemoteBookErr.
        if (book == null || course == null || (checkExpand && (course.bookExpand == null || course.bookExpand.bookKind == -1))) {
            getRemoteBookInfo(book, event);
            return;
        }

        openCourseContentAddWork(course, book, event);
    }

    private void openCourseContentAddWork(Course course, Book book, CourseContentEvent event) {
        compositeDisposable.add(Single.create((SingleOnSubscribe<Integer>) emitter -> {
            // Guests skip the classroom lookup; for members it runs on the io thread and may set
            // classroomId or satisfiedClass on the event before the UI step reads them.
            if (!VVPApplication.instance.member.isGuest()) getUserClassRelResult(course, book, event);
            // The pay, login or open decision runs on the UI thread after the lookup, and the
            // progress dialog is hidden first in every branch.
            runOnUiThread(() -> {
                hideCourseOpenDialogProgress();
                int status = UIHelper.getOpenStatus(book);
                if (status == 0) {
                    showPayFragment(book, "");
                } else if (status == 1) {
                    showLoginDialog();
                } else {
                    finalOpenCourseContent(course, book, event);
                }
            });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((integer, throwable) -> {
            // The Single is never given a value, so this callback only acts on a throwable, hiding
            // the progress dialog that would otherwise stay up.
            if (throwable != null) hideCourseOpenDialogProgress();
        }));
    }

    private void hideCourseOpenDialogProgress() {
        PayUtil.hideCommonProgressDialog(getSupportFragmentManager());
    }

    private void showCourseOpenDialogProgress() {
        PayUtil.showCommonProgressDialog(getSupportFragmentManager());
    }

    private void getUserClassRelResult(Course course, Book book, CourseContentEvent event) {
        // An event that already carries a classroom skips the lookup. A saved user-class-book
        // relation wins next; otherwise all of the member's classrooms are loaded, and an empty
        // local result is fetched from the server first.
        if (event.classroomId != -1) return;

        ClassroomDatabase database = ClassroomDatabase.getInstance(VVPApplication.instance);
        RelUserClassBookDao relUserClassBookDao = database.getRelUserClassBookDao();
        RelUserClassBook relBook = relUserClassBookDao.findById(VVPApplication.instance.member.id, book.id, book.companyId);
        if (relBook == null) {
            List<RelUserClass> relUserClassList = database.getRelUserClassDao().findById(VVPApplication.instance.member.id);
            ClassroomDataDao dataDao = database.getClassDao();
            ArrayList<Integer> groupIds = new ArrayList<>();
            for (RelUserClass r : relUserClassList) {
                groupIds.add(r.classroomId);
            }
            List<ClassroomData> classData = dataDao.findByIds(groupIds);
            if (classData == null || classData.isEmpty()) {
                getRemoteClassRoomDataSync(book, event, database, relUserClassBookDao, classData);
            } else {
                checkLocalUserClassRelation(book, event, database, relUserClassBookDao, classData);
            }

        } else {
            event.classroomId = relBook.classroomId;
        }
    }

    private void getRemoteClassRoomDataSync(Book book, CourseContentEvent event, ClassroomDatabase database, RelUserClassBookDao relUserClassBookDao, List<ClassroomData> classData) {
        try {
            // On success, parsed server data replaces the list contents, and a null parse keeps
            // what was there. Success, request error and a thrown exception all end in
            // checkLocalUserClassRelation, so the relation check always gets a list to work with.
            compositeDisposable.add(RequestWorker.getClassData().subscribe(s -> {
                List<ClassroomData> apiData = ResponseWorker.parseClassData(s);
                if (apiData != null) {
                    classData.clear();
                    classData.addAll(apiData);
                }

                checkLocalUserClassRelation(book, event, database, relUserClassBookDao, classData);
            }, throwable -> {
                LogTool.error(throwable);
                checkLocalUserClassRelation(book, event, database, relUserClassBookDao, classData);
            }));
        } catch (Exception e) {
            LogTool.error(e);
            checkLocalUserClassRelation(book, event, database, relUserClassBookDao, classData);
        }
    }

    private void checkLocalUserClassRelation(Book book, CourseContentEvent event, ClassroomDatabase database, RelUserClassBookDao relUserClassBookDao, List<ClassroomData> classData) {
        List<ClassroomData> satisfied = new ArrayList<>();
        RelClassBookDao relClassBookDao = database.getRelClassBookDao();
        // A classroom qualifies when one of its linked books matches both id and companyId and the
        // classroom is not invalid. Example: classes A and B both link the book but B is invalid,
        // so only A qualifies.
        for (ClassroomData data : classData) {
            boolean match = false;
            List<RelClassBook> relBooks = relClassBookDao.findById(data.groupId);

            for (RelClassBook relBook : relBooks) {
                if (book.id == relBook.bookId && book.companyId == relBook.bookCompanyId) {
                    match = true;
                    break;
                }
            }

            if (match && !data.isInvalid()) {
                satisfied.add(data);
            }
        }
        // None found lets the user in without a class; more than one leaves classroomId unchanged
        // and stores the list for finalOpenCourseContent to offer a choice.
        if (satisfied.isEmpty()) {
            // 没查到放行
            event.satisfiedClass = null;
            event.classroomId = -1;
        } else if (satisfied.size() > 1) {
            // 多个班级，选择听课渠道
            event.satisfiedClass = satisfied;
        } else {
            // 查到单个间听课
            event.classroomId = satisfied.get(0).groupId;
            // A single match is used and saved, so the next open finds it directly as a saved
            // relation in getUserClassRelResult.
            relUserClassBookDao.insert(new RelUserClassBook(VVPApplication.instance.member.id, book.id, book.companyId, event.classroomId));
        }
    }

    private void finalOpenCourseContent(Course course, Book book, CourseContentEvent event) {
        // The book is added to the member's collection before any fragment is shown, in both the
        // card and the normal branch.
        DatabaseWorker.addCollAsync(VVPApplication.instance.member.id, book.id, ItemTypeHelper.ITEM_BOOK, book.companyId, book.companyIdentifier, book.identifier, null);
        String fragTag;
        if (course.isCardCourse()) {
            // Card courses go to the upper full-screen container; all media controls are removed
            // with the destroy flag and the media session ends, since card courses do not use the
            // control bar.
            fragTag = FragmentWorker.addCourseSelectFragment(getSupportFragmentManager(), book, fullContainerIdTop, event);
            EventBus.getDefault().post(new RemoveCtlAllEvent(true));
            MultimediaService.destroyMediaSession();
        } else {
            // With several candidate classes and none chosen, the chooser is shown and no tag is
            // pushed; the choice comes back through onClassroomChoosed, which opens the content
            // itself.
            if (event.classroomId == -1 && CommonUtil.listIsValid(event.satisfiedClass)) {
                ClassroomChooseFragment.showFragment(getSupportFragmentManager(), event);
                return;
            }

            fragTag = FragmentWorker.addCourseContentFragment(getSupportFragmentManager(), book, fullContainerId, event.classroomId);
        }
        addToTagList(fragTag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomChoosed(ClassroomChooseEvent event) {
        // The chooser closes in every case; only a real classroom id saves the relation on the
        // executor and opens the course content, and -1 leaves nothing opened.
        ClassroomChooseFragment.closeFragment(getSupportFragmentManager());
        if (event.event.classroomId != -1) {
            VVPApplication.instance.executorService.execute(() -> ClassroomDatabase.getInstance(VVPApplication.instance).getRelUserClassBookDao().insert(new RelUserClassBook(VVPApplication.instance.member.id, event.event.book.id, event.event.book.companyId, event.event.classroomId)));
            String fragTag = FragmentWorker.addCourseContentFragment(getSupportFragmentManager(), event.event.book, fullContainerId, event.event.classroomId);
            addToTagList(fragTag);
        }
    }

    private void getRemoteBookInfo(Book book, CourseContentEvent event) {
        // Offline, a failed request and a thrown exception all end in getRemoteBookErr, which also
        // hides the course progress dialog. The request is made on the API executor, and a good
        // reply is parsed by DetailWorker for onGetRemoteBookInfo.
        if (RequestWorker.networkIsAvailable()) {
            VVPApplication.instance.apiService.execute(() -> {
                try {
                    RequestWorker.getBookInfo(false, book.companyId, book.companyIdentifier, book.identifier, book.id, null, new VVPRequestCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            getRemoteBookErr();
                        }

                        @Override
                        public void onResponse(String response, Map<String, String> headerMap) {
                            DetailWorker.parseForActivity(response, event);
                        }
                    });
                } catch (Exception e) {
                    getRemoteBookErr();
                }
            });
        } else {
            getRemoteBookErr();
        }
    }

    final void getRemoteBookErr() {
        errToastNetwork();
        hideCourseOpenDialogProgress();
    }

    private void getRemoteBookInfo(int bookId, int companyId, String bookIdentifier, String companyIdentifier, CourseContentEvent event) {
        // Called from the executor in onOpenClassroomBook, so the request is made directly; errors
        // only toast because no progress dialog has been shown on this path yet.
        if (RequestWorker.networkIsAvailable()) {
            try {
                RequestWorker.getBookInfo(false, companyId, companyIdentifier, bookIdentifier, bookId, null, new VVPRequestCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        errToastNetwork();
                    }

                    @Override
                    public void onResponse(String response, Map<String, String> headerMap) {
                        DetailWorker.parseForActivity(response, event);
                    }
                });
            } catch (Exception e) {
                errToastNetwork();
            }
        } else {
            errToastNetwork();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRemoteBookInfo(ParseBookInfoForActivityEvent event) {
        // Proceeds only when both book and course were parsed, calling doOpenCourseContent with
        // checkExpand false so the expansion data is not checked again.
        if (event.bookDetail.book != null && event.bookDetail.course != null) {
            doOpenCourseContent(event.bookDetail.course, event.bookDetail.book, false, event.event);
        }
    }
    /******************************************************* course end *******************************************************/

    public void addSeriesDetailFragment(int sourceId, String sourceIdentifier, String sourceName, int companyId, String companyIdentifier) {
        String fragTag = FragmentWorker.addSeriesDetailFragment(getSupportFragmentManager(), sourceId, sourceIdentifier, companyId, companyIdentifier, sourceName, fullContainerId, this, this, this);
        addToTagList(fragTag);
    }

    private void addMoreFragment(int groupId, String groupIdf, int companyId, String companyIdf, int groupType, String groupName, Channel channel) {
        String fragTag = FragmentWorker.addMoreFragment(getSupportFragmentManager(), groupId, groupIdf, companyId, companyIdf, groupType, groupName, fullContainerId, this, this, this, channel);
        addToTagList(fragTag);
    }

    private void addSeriesMoreFragment(Channel channel, boolean isCourse) {
        String fragTag = FragmentWorker.addSeriesMoreFragment(getSupportFragmentManager(), fullContainerId, channel, isCourse);
        addToTagList(fragTag);
    }

    //pop or remove element 用
    public void addToTagList(String fragTag) {
        fragTagList.add(fragTag);
        changeMediaCtlContainerPosition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before restoreMData touches mContainerCtl, tags are
        // restored before resetFragmentListener, the presenter exists before subscribe, the page
        // codes are set before setViews installs the pager listener, mHandler exists before any
        // posting, and EventBus registration comes after the views are ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_store);
        ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();
        restoreMData(savedInstanceState);
        openDB();
        resetFragmentListener();
        // The constructed presenter is not kept here; mPresenter is expected to be filled through
        // setPresenter during this call, since the next line uses it.
        new ViewerLoadingPresenter(this, this);
        mPresenter.subscribe();
        isLightStore = AppTypeHelper.isLightStoreApp();
        fakePageRecommend = 0;
        fakePageDiscover = 101;
        // Example: in the three-page layout bookshelf is 201 and personal 202; in the four-page
        // layout they are 102 and 103.
        fakePageBookshelf = isLightStore ? 201 : 102;
        fakePagePersonal = isLightStore ? 202 : 103;
        resetTaskCallback();
        initFields();
        if (savedInstanceState == null) {
            // Only a fresh start selects the default button; a restored activity gets its button
            // back in onRestoreInstanceState.
            mBookStoreBottomBar.initBtn();
        }
        setViews();
        EventBus.getDefault().register(this);
        // A control fragment restored after recreation has lost its service binding, so it is
        // bound again here.
        checkCTLShown();
    }

    @Override
    protected void onCalculateCache(long filesSize) {
        getPersonalFragment().setCacheSizeText(filesSize);
    }

    @Override
    protected void onGetMsgCount(int count) {
        getPersonalFragment().setMsgCount(count);
    }

    @Override
    public void getMessageAtOtherPage() {
        // The personal page refreshes messages half a second later instead of at once.
        mHandler.postDelayed(() -> getPersonalFragment().checkRefreshMsg(), 500);
    }

    @Override
    public void setMessageCountAtOtherPage(int count) {
        // The message count is shown both as the bottom-bar red dot and on the recommend page.
        mBookStoreBottomBar.setRedDot(count);
        getRecommendFragment().setTVMsgCount(count);
    }

    private int getFakePageFromPosition(int position) {
        // Three-page layout: position 1 gives bookshelf 201 and 2 gives personal 202. Four-page
        // layout: 1 gives discover 101, 2 bookshelf 102, 3 personal 103. Position 0 and any
        // unknown position give recommend 0.
        switch (position) {
            case 1:
                return isLightStore ? fakePageBookshelf : fakePageDiscover;

            case 2:
                return isLightStore ? fakePagePersonal : fakePageBookshelf;

            case 3:
                // Position 3 exists only in the four-page layout, where 103 is the same value as
                // fakePagePersonal.
                return 103;

            case 0:
            default:
                return fakePageRecommend;
        }
    }

    private void initFields() {
        mHandler = new Handler();
    }

    private void setViews() {
        mBookStoreOutVPChangeListener = new BookStoreOutVPChangeListener();
        setListeners();
        setViewPager();
        backgroundView.setBackgroundColor(VVPApplication.instance.appTheme.bgColor);
        setTouchLayer();
        changeMediaCtlContainerPosition();
    }

    private void setListeners() {
        mViewPager.addOnPageChangeListener(mBookStoreOutVPChangeListener);
        mBookStoreBottomBar.setOnBottomBarClickListener(this);
    }

    private void setViewPager() {
        // A limit of three keeps all pages (at most four) alive, so the getters that use
        // instantiateItem reach the fragments already on screen.
        mViewPager.setOffscreenPageLimit(3);
        primaryPagerAdapter = new AdapterPrimary(getSupportFragmentManager(), isLightStore);
        initViewPagerScroll();
        mViewPager.setAdapter(primaryPagerAdapter);
        mViewPager.setPageTransformer(true, new PrimaryPagerTransformer());

        //只有默认第一页需要加载完成立即执行回调
        mViewPager.post(() -> {
            //only first page need do it
            if (mStorePageRecommendSelectedListener != null && curFakePage == fakePageRecommend) {
                // Posted after the adapter is set so it runs once the pager has laid out; the
                // first page gets its selected callback here, and the bookshelf is told it is not
                // selected.
                mStorePageRecommendSelectedListener.onRecommendPageSelected();

                if (mStorePageBookshelfSelectedListener != null)
                    mStorePageBookshelfSelectedListener.onBookshelfPageNotSelected();
            }
        });
    }

    private void initViewPagerScroll() {
        try {
            // ViewPager's private scroller is replaced so its duration can be set; if reflection
            // fails the error is printed and the default scroller stays in place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = new VVPPagerScroller(mViewPager.getContext());
            field.set(mViewPager, mScroller);
            mScroller.mScrollDuration = 400;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void turnToRec() {
        // Posted so the switch runs after the current call finishes rather than inside it.
        mHandler.post(() -> onBottomBarClick(R.id.btn_recommend));
    }

    public void turnToBookshelfAndAddCollection(int seriesId, boolean seriesAuthorized, String identifier, int companyId, String companyIdentifier) {
        // Members only: the series request is stored, the series is added to the collection
        // asynchronously, and the bookshelf switch is posted; selecting the bookshelf hands the
        // stored values to its listener.
        if (VVPApplication.instance.member != null) {
            openSeriesFlag = true;
            openSeriesId = seriesId;
            openSeriesAuthorized = seriesAuthorized;
            DatabaseWorker.addCollAsync(VVPApplication.instance.member.id, seriesId, ItemTypeHelper.ITEM_SERIES, companyId, companyIdentifier, identifier, null);
            mHandler.post(() -> onBottomBarClick(R.id.btn_bookshelf));
        }
    }

    public void qrAddShelf(QRResult qrResult) {
        if (VVPApplication.instance.member != null) {
            DatabaseWorker.addCollAsync(VVPApplication.instance.member.id, qrResult.itemId, qrResult.itemType, qrResult.companyId, qrResult.companyIdentifier, qrResult.itemIdentifier, qrResult);
            mHandler.post(() -> onBottomBarClick(R.id.btn_bookshelf));
        }
    }

    public void qrOpenDetail(QRResult qrResult) {
        // Details open only from the recommend or discover page; from any other page it jumps to
        // recommend (which also pops all full-screen fragments) and tries again on the next loop,
        // once onPageSelected has updated curFakePage.
        if (curFakePage == fakePageRecommend) {
            if (ItemTypeHelper.isBook(qrResult.itemType)) {
                addBookDetailFragmentForQRCode(qrResult.itemId, qrResult.bookType, qrResult.companyId, qrResult.companyIdentifier, qrResult.itemIdentifier);
            } else {
                addSeriesDetailFragment(qrResult.itemId, qrResult.itemIdentifier, "", qrResult.companyId, qrResult.companyIdentifier);
            }
        } else if (curFakePage == fakePageDiscover) {
            if (ItemTypeHelper.isBook(qrResult.itemType)) {
                addBookDetailFragmentForQRCode(qrResult.itemId, qrResult.bookType, qrResult.companyId, qrResult.companyIdentifier, qrResult.itemIdentifier);
            } else {
                addSeriesDetailFragment(qrResult.itemId, qrResult.itemIdentifier, "", qrResult.companyId, qrResult.companyIdentifier);
            }
        } else {
            onBottomBarClick(R.id.btn_recommend);
            mHandler.post(() -> qrOpenDetail(qrResult));
        }
    }

    @Override
    protected void openActivatePage() {
        addIndependentActivateFrag();
    }

    @Override
    public void turnToPersonal(boolean userInfoChanged, boolean showMsg, boolean showActivate) {
        onBottomBarClick(R.id.btn_personal);
        switchPersonalPage(userInfoChanged, showMsg, showActivate);
    }

    @Override
    public boolean currentPersonalIsMessage() {
        // Compares PersonalFragment's current child page index with the value that fragment uses
        // for its message page, 1 here, and its activate page, 7 in the next method.
        return getPersonalFragment().curFragmentPage == 1;
    }

    @Override
    public boolean currentPersonalIsActivate() {
        return getPersonalFragment().curFragmentPage == 7;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(PointIncreaseEvent event) {
        showPointAlert(event.point);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(PointIncreaseCloseEvent event) {
        closePointAlert();
    }

    @Override
    public void onBottomBarClick(int id) {
        // Zero duration makes bottom-bar jumps instant; onPageSelected puts 400 back for swipes.
        // Login and every full-screen fragment are closed before the page changes.
        mScroller.mScrollDuration = 0;
        LoginFragment.closeFragment(getSupportFragmentManager());
        popToTop();
        setToTargetPage(id);
    }

    private void setToTargetPage(int id) {
        // Nothing happens when the target is already current. Moving to any page but personal also
        // resets the personal page to its default child page.
        switch (id) {
            case R.id.btn_recommend:
                if (curFakePage != fakePageRecommend) {
                    setToRecommendPage();
                    popPersonal();
                }
                break;

            case R.id.btn_discover:
                if (curFakePage != fakePageDiscover) {
                    setToDiscoverPage();
                    popPersonal();
                }
                break;

            case R.id.btn_bookshelf:
                if (curFakePage != fakePageBookshelf) {
                    setToBookshelfPage();
                    popPersonal();
                }
                break;

            case R.id.btn_personal:
                if (curFakePage != fakePagePersonal) {
                    setToPersonalPage();
                }
                break;

            default:
                break;
        }
    }

    private void popPersonal() {
        PersonalFragment personalFragment = getPersonalFragment();
        if (personalFragment != null) personalFragment.popToDefPage();
    }

    private void setToPersonalPage() {
        mViewPager.setCurrentItem(getPositionByFakePage(fakePagePersonal));
    }

    private void setToBookshelfPage() {
        mViewPager.setCurrentItem(getPositionByFakePage(fakePageBookshelf));
    }

    private void setToDiscoverPage() {
        mViewPager.setCurrentItem(getPositionByFakePage(fakePageDiscover));
    }

    private void setToRecommendPage() {
        mViewPager.setCurrentItem(getPositionByFakePage(fakePageRecommend));
    }

    private RecommendFragment getRecommendFragment() {
        return (RecommendFragment) primaryPagerAdapter.instantiateItem(mViewPager, getPositionByFakePage(fakePageRecommend));
    }

    private DiscoverFragment getDiscoverFragment() {
        return (DiscoverFragment) primaryPagerAdapter.instantiateItem(mViewPager, getPositionByFakePage(fakePageDiscover));
    }

    private PersonalFragment getPersonalFragment() {
        return (PersonalFragment) primaryPagerAdapter.instantiateItem(mViewPager, getPositionByFakePage(fakePagePersonal));
    }

    @Override
    public void onBackPressed() {
        pressBackBtn();
    }

    public void pressBackBtn() {
        // With fragments stacked, the personal page handles its own child pops and only a true
        // result runs the system back. Elsewhere a top fragment may consume the press; if not, one
        // fragment pops and its tag is dropped. With nothing stacked, checkQuitTime decides
        // whether to leave.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (curFakePage == fakePagePersonal) {
                if (getPersonalFragment().popChildFragment())
                    super.onBackPressed();
            } else {
                if (!checkSpecialBackPress()) {
                    super.onBackPressed();
                    removeTagList();
                }
            }
        } else {
            checkQuitTime();
        }
    }

    /**
     * Looks only at the top tag and matches by substring. Special detail and course card fragments
     * may consume the press, and when they do not they record a book close first; course content
     * always records the close and never consumes. Any exception is printed and leads to a normal
     * pop.
     */
    private boolean checkSpecialBackPress() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            int tagListSize = this.fragTagList.size();
            if (tagListSize != 0) {
                String fragTag = this.fragTagList.get(tagListSize - 1);
                if (fragTag.contains("FRAG_SPECIAL_DETAIL")) {
                    SpecialDetailFragment fragment = (SpecialDetailFragment) fm.findFragmentByTag(fragTag);
                    if (fragment != null) {
                        boolean result = fragment.onMyBackPress();
                        // The close is recorded only when the fragment lets the press through, so
                        // a consumed press does not count as leaving the book.
                        if (!result) fragment.doBookCloseSta();

                        // 返回 true 监听的activity fragment不会进行popBack
                        // 返回 false 监听的activity fragment会进行popBack
                        return result;
                    }
                } else if (fragTag.contains("FRAG_COURSE_CONTENT")) {
                    CourseContentFragment fragment = (CourseContentFragment) fm.findFragmentByTag(fragTag);
                    if (fragment != null) fragment.doBookCloseSta();
                } else if (fragTag.contains("FRAG_COURSE_CARD")) {
                    CourseSelectFragment fragment = (CourseSelectFragment) fm.findFragmentByTag(fragTag);
                    // The highlight event is posted before the lookup, so it goes out even if the
                    // fragment is gone.
                    EventBus.getDefault().post(new CourseDetailHighlightEvent());
                    if (fragment != null) {
                        boolean result = fragment.onMyBackPress();
                        if (!result) fragment.doBookCloseSta();
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void popToTop() {
        // Clears the whole full-screen stack together with its tag list, so the two stay matched;
        // the control bar moves and refreshes 500 ms later.
        FragmentWorker.popBackStackByManager(getSupportFragmentManager());
        fragTagList.clear();
        changeMediaCtlContainerPosition();
        refreshCtlView();
    }

    @Override
    protected void initPersonalFragmentContainer() {
        setPersonalFragmentContainer(fullContainerId);
    }

    private void removeTagList() {
        // Drops the top tag if any, then repositions and refreshes the control bar, so an empty
        // list is handled and does not throw.
        int size = this.fragTagList.size();
        if (size > 0) {
            this.fragTagList.remove(size - 1);
        }
        changeMediaCtlContainerPosition();
        refreshCtlView();
    }

    /******************************************************* 检查是否能打开图书 start *******************************************************/
    public void checkBookOpen(int sourceId, int sourceType, int companyId, String companyIdentifier, String sourceIdentifier) {
        // The task runs on the shared executor and reports to checkBookOpenFinish; keeping it in
        // DataFragment lets resetTaskCallback reattach a new instance after recreation.
        checkBookOpenTask = new CheckBookOpenTask(sourceId, sourceType, companyId, companyIdentifier, sourceIdentifier, this);
        checkBookOpenTask.executeOnExecutor(VVPApplication.instance.executorService);
        DataFragment dataFragment = getDataFragment();
        if (dataFragment != null) dataFragment.setCheckBookOpenTask(checkBookOpenTask);
    }

    public void releaseMyTaskCallback() {
        if (checkBookOpenTask != null) checkBookOpenTask.resetCallback(null);
    }

    @Override
    public void initContainerId() {
        // Both full-screen containers used by FragmentWorker calls here: the normal one and the
        // upper one used for card course selection.
        fullContainerId = R.id.container_fullscreen_book_store;
        fullContainerIdTop = R.id.container_fullscreen_book_store_goods_pay;
    }

    private void resetTaskCallback() {
        // Fetches any task left in DataFragment and points its callback at this instance; it runs
        // in onCreate and again in onStart, undoing releaseMyTaskCallback from
        // onSaveInstanceState.
        DataFragment dataFragment = getDataFragment();
        if (dataFragment != null) {
            checkBookOpenTask = dataFragment.getCheckBookOpenTask();
            if (checkBookOpenTask != null) checkBookOpenTask.resetCallback(this);
        }
    }

    public void setTaskNull() {
        checkBookOpenTask = null;
        DataFragment dataFragment = getDataFragment();
        if (dataFragment != null) dataFragment.setCheckBookOpenTask(null);
    }

    @Override
    public void checkBookOpenFinish(boolean isOpen, int sourceId, int sourceType, int companyId, String companyIdentifier, String sourceIdentifier) {
        // The finished task is forgotten in both places first. An openable book goes to the
        // loading screen; otherwise the detail page opens with the check skipped.
        setTaskNull();
        if (isOpen) {
            ViewerWorker.getInstance().openBookLoadingAndAddBookcase(this, sourceId, sourceType, companyId, companyIdentifier, sourceIdentifier);
        } else {
            addBookDetailFragmentAfterOpenCheck(sourceId, sourceType, companyId, companyIdentifier, sourceIdentifier);
        }
    }

    @Override
    public void finishLoadingActivity() {
        // Clears both pending values, so later loading events are ignored by finishViewOpenBook.
        openLesson = null;
        mDownloadInfo = null;
    }

    @Override
    public WindowManager windowManager() {
        return getWindowManager();
    }

    @Override
    public void showLoadingErrToast() {
        showToast(R.string.sts_14021);
    }

    @Override
    public int getLessonId() {
        // 0 when no playlist lesson is pending.
        return openLesson != null ? openLesson.lessonId : 0;
    }

    @Override
    public void startViewerActivity(Intent intent, int bookId) {
        // No activity is started here: pending state is cleared and a CreateMediaCtlEvent is
        // posted, which after 500 ms adds the control fragment and binds the service.
        finishLoadingActivity();
        EventBus.getDefault().post(new CreateMediaCtlEvent());
    }

    @Override
    public void setPresenter(ViewerLoadingContract.Presenter presenter) {
        mPresenter = presenter;
        // Marks this presenter as running outside the loading activity, matching the
        // isLoadingActivity test in finishViewOpenBook.
        mPresenter.setLoadingActivity(false);
    }

    public Lesson getCurrentPlayingLesson() {
        // Returns a lesson only for course playback with a bound service that is playing; all
        // other cases give null.
        if (MultimediaService.isCoursePlayback() && mService != null && mService.isInPlayingState()) {
            return mService.getCurrentLesson();
        }
        return null;
    }

    public Book getCurrentPlayingBook() {
        // Any book is returned only during course playback; other playback modes give null.
        if (MultimediaService.isCoursePlayback()) return MultimediaService.getBook();
        return null;
    }

    private void setPagerScrollWhenSelected(int fakePage) {
        boolean canScroll;
        // Bookshelf and personal always allow swiping; recommend and discover allow it only when
        // their child fragment is on top, so swipes inside nested pages do not change the primary
        // page.
        if (fakePage == fakePagePersonal || fakePage == fakePageBookshelf) {
            canScroll = true;
        } else {
            RecDisBaseFragment baseRecDisFragment = null;
            if (fakePage == fakePageRecommend) {
                baseRecDisFragment = getRecommendFragment();
            } else if (fakePage == fakePageDiscover) {
                baseRecDisFragment = getDiscoverFragment();
            }

            if (baseRecDisFragment != null) {
                canScroll = FragmentWorker.childFragmentIsOnTop(baseRecDisFragment);
            } else {
                canScroll = true;
            }
        }
        setPagerIntercept(canScroll);
    }

    public void setPagerIntercept(boolean canScroll) {
        // On recommend or discover, a journal with a series channel on its last page turns
        // interception off whatever canScroll says; every other case follows canScroll.
        if (curFakePage == fakePageRecommend) {
            RecommendFragment recommendFragment = getRecommendFragment();
            if (recommendFragment.isJournalWithSeriesChannel && recommendFragment.isJournalLastPage) {
                mViewPager.interceptTouch = false;
            } else {
                mViewPager.interceptTouch = canScroll;
            }
        } else if (curFakePage == fakePageDiscover) {
            DiscoverFragment discoverFragment = getDiscoverFragment();
            if (discoverFragment.isJournalWithSeriesChannel && discoverFragment.isJournalLastPage) {
                mViewPager.interceptTouch = false;
            } else {
                mViewPager.interceptTouch = canScroll;
            }
        } else {
            mViewPager.interceptTouch = canScroll;
        }
    }

    private void callPageSelectedListener(int fakePage) {
        // Works on the raw codes: 0 recommend, 101 discover, 103 or 202 personal, 102 or 201
        // bookshelf. Only bookshelf and personal get "not selected" calls; recommend and discover
        // are only told when they are selected.
        if (fakePage == 0) {
            if (mStorePageRecommendSelectedListener != null)
                mStorePageRecommendSelectedListener.onRecommendPageSelected();

            if (mStorePageBookshelfSelectedListener != null)
                mStorePageBookshelfSelectedListener.onBookshelfPageNotSelected();

            if (storePagePersonalSelectedListener != null)
                storePagePersonalSelectedListener.onPersonalPageNotSelected();

        } else if (fakePage == 101) {
            if (mStorePageDiscoverSelectedListener != null)
                mStorePageDiscoverSelectedListener.onDiscoverPageSelected();

            if (mStorePageBookshelfSelectedListener != null)
                mStorePageBookshelfSelectedListener.onBookshelfPageNotSelected();

            if (storePagePersonalSelectedListener != null)
                storePagePersonalSelectedListener.onPersonalPageNotSelected();

        } else if (fakePage == 103 || fakePage == 202) {
            if (mStorePageBookshelfSelectedListener != null) {
                mStorePageBookshelfSelectedListener.onBookshelfPageNotSelected();
            }

            if (storePagePersonalSelectedListener != null)
                storePagePersonalSelectedListener.onPersonalPageSelected();

        } else if (fakePage == 102 || fakePage == 201) {
            if (mStorePageBookshelfSelectedListener != null) {
                // The pending series values are passed once and then reset; without a bookshelf
                // listener they stay set until a later selection that has one.
                mStorePageBookshelfSelectedListener.onBookshelfPageSelected(openSeriesFlag, openSeriesId, openSeriesAuthorized);
                setOpenSeriesParamDef();
            }

            if (storePagePersonalSelectedListener != null)
                storePagePersonalSelectedListener.onPersonalPageNotSelected();
        }
    }

    private void setOpenSeriesParamDef() {
        openSeriesFlag = false;
        openSeriesId = -1;
        openSeriesAuthorized = false;
    }

    public void setOnRecommendPageSelectedListener(StorePageRecommendSelectedListener listener) {
        mStorePageRecommendSelectedListener = listener;
    }

    public void setOnDiscoverPageSelectedListener(StorePageDiscoverSelectedListener listener) {
        mStorePageDiscoverSelectedListener = listener;
    }

    public void setOnBookshelfPageSelectedListener(StorePageBookshelfSelectedListener listener) {
        mStorePageBookshelfSelectedListener = listener;
    }

    private void setTouchLayer() {
        // Scrolling content up hides the control bar and scrolling down shows it again.
        mTouchLayer.setCallback(new TouchHelperView.Callback() {
            @Override
            public void onNestedScrollUp() {
                hideMyMediaCtl();
            }

            @Override
            public void onNestedScrollDown() {
                showMyMediaCtl();
            }
        });
    }

    public void hideMyMediaCtl() {
        hideMultimediaCtl(getSupportFragmentManager(), MEDIA_CTL_TAG);
    }

    public void showMyMediaCtl() {
        showMultimediaCtl(getSupportFragmentManager(), MEDIA_CTL_TAG);
    }

    public void hideMultimediaCtl(FragmentManager fm, String ctlTag) {
        // Acts only for a known tag and animates only on a real change. Example: state true, hide
        // runs hideAnim and stores false; a second hide just stores false again; show then runs
        // showAnim.
        Boolean isShown = isShowMultimediaCtlMap.get(ctlTag);
        if (isShown != null) {
            if (isShown) {
                MultimediaCtlFragment fragment = (MultimediaCtlFragment) fm.findFragmentByTag(ctlTag);
                if (fragment != null) fragment.hideAnim();
            }
            isShowMultimediaCtlMap.put(ctlTag, false);
        }
    }

    public void showMultimediaCtl(FragmentManager fm, String ctlTag) {
        Boolean isShown = isShowMultimediaCtlMap.get(ctlTag);
        if (isShown != null) {
            if (!isShown) {
                MultimediaCtlFragment fragment = (MultimediaCtlFragment) fm.findFragmentByTag(ctlTag);
                if (fragment != null) fragment.showAnim();
            }
            isShowMultimediaCtlMap.put(ctlTag, true);
        }
    }

    @Override
    public void multimediaCtlBarClick() {
        // The control bar and binding are removed before the player opens. Simple playback reopens
        // the stored web lesson; otherwise MultimediaActivity starts with the from-control flag.
        // Missing book, lesson or course returns with the bar already gone.
        removeCTLAndUnbind();
        if (MultimediaService.isSimplePlayback()) {
            // 网页点击
            Lesson lesson = MultimediaService.getWebLesson();
            Book book = MultimediaService.getBook();
            if (lesson == null || book == null) return;
            openWebLesson(lesson, book, true);
        } else {
            // 原生点击
            Book book = MultimediaService.getBook();
            Course course = MultimediaService.getCourse();
            if (book == null || course == null) return;

            Intent intent = new Intent(this, MultimediaActivity.class);
            intent.putExtra("KEY_MEDIA_OPEN_FROM_CTL", true);
            ViewerWorker.getInstance().startViewerActivity(this, intent, book.id);
            ViewerWorker.getInstance().setManualQuitViewerVar(book.id, course.courseId, book.type);
        }
    }

    void removeCTLAndUnbind() {
        removeAllMediaCtl();
        unbindMediaService();
    }

    @Override
    public void multimediaCtlCloseClick() {
        Book book = MultimediaService.getBook();
        // The book's download is stopped and a record inserted while mService is still set,
        // because removeCTLAndUnbind clears it; the media session is destroyed last.
        if (book != null) DownloadManagerHelper.stopDownloadByBookAsync(book);

        if (mService != null) mService.insertRecord();

        removeCTLAndUnbind();

        MultimediaService.destroyMediaSession();
    }

    public void openMultiMediaCtlFragment(FragmentManager fm, int containerId, String ctlTag) {
        // Adds or reshows the control fragment, binds the service and marks the tag as shown so
        // the hide and show calls will act on it.
        addMultimediaCtl(fm, containerId, ctlTag);
        bindMediaService();
        isShowMultimediaCtlMap.put(ctlTag, true);
    }

    public void checkCTLShown() {
        // Only an existing control fragment triggers binding; without one the map stays empty and
        // hide or show do nothing.
        Fragment f = getSupportFragmentManager().findFragmentByTag(MEDIA_CTL_TAG);
        if (f != null) {
            bindMediaService();
            isShowMultimediaCtlMap.put(MEDIA_CTL_TAG, true);
        }
    }

    private void bindMediaService() {
        if (!hasBindService) {
            MultimediaService.bindMediaSession(this, mServiceConnection);
        }
        // The flag is set even when already bound, so repeated calls keep one binding.
        hasBindService = true;
    }

    private void unbindMediaService() {
        if (hasBindService) {
            // The control fragment is told the service is gone before mService is cleared; the
            // flag is reset either way.
            MultimediaService.unBindMediaSession(this, mServiceConnection);
            EventBus.getDefault().post(new NotifyMediaCTLServiceDisconnected(MEDIA_CTL_TAG));
            resetServiceVar();
        }
        hasBindService = false;
    }

    private void addMultimediaCtl(FragmentManager fm, int containerId, String ctlTag) {
        FragmentTransaction transaction = fm.beginTransaction();
        MultimediaCtlFragment fragment = (MultimediaCtlFragment) fm.findFragmentByTag(ctlTag);
        if (fragment == null) {
            // A missing fragment is added and an existing one is shown again; committing with
            // state loss lets this run from the delayed handler even after state is saved.
            transaction.add(containerId, MultimediaCtlFragment.newInstance(ctlTag), ctlTag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void removeAllMediaCtl() {
        // Removal goes through the event so that this activity's handler and any other subscriber
        // remove their controls together.
        EventBus.getDefault().post(new RemoveCtlAllEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeAllCtl(RemoveCtlAllEvent event) {
        // Clears all show state, removes this activity's control fragment, and unbinds only when
        // the event asks to destroy media.
        isShowMultimediaCtlMap.clear();
        removeMediaCtlFragment(getSupportFragmentManager(), MEDIA_CTL_TAG);

        if (event.destroyMedia) unbindMediaService();
    }

    public void removeMediaCtlFragment(FragmentManager fm, String ctlTag) {
        MultimediaCtlFragment fragment = (MultimediaCtlFragment) fm.findFragmentByTag(ctlTag);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            isShowMultimediaCtlMap.remove(ctlTag);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateMediaCtl(CreateMediaCtlEvent event) {
        // Waits 500 ms before adding the control fragment and binding.
        mHandler.postDelayed(() -> openMultiMediaCtlFragment(getSupportFragmentManager(), R.id.frag_container_media_ctl_book_store, MEDIA_CTL_TAG), 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroyMediaCtl(DestroyMediaCtlEvent event) {
        removeCTLAndUnbind();
    }

    /**
     * POSTING delivery runs on the poster's thread, so the session is created before post returns.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCreateMultiMediaSession(CreateMediaSessionEvent event) {
        MultimediaService.createMediaSession(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroyMediaSessionAndCTLEvent(DestroyMediaSessionAndCTLEvent event) {
        multimediaCtlCloseClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadErr(DownloadExceptionEvent event) {
        errToastNetwork();
    }

    @Override
    protected void onStart() {
        super.onStart();
        resetTaskCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public MultimediaService getService() {
        return mService;
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service is stored, then set up: when disabled, its disable flow runs. When
            // enabled and not in simple playback, a restorable video not in background state
            // resumes by seek, and anything else runs the enabled flow. The control fragment is
            // notified in all cases.
            MultimediaService.MultimediaServiceBinder binder = (MultimediaService.MultimediaServiceBinder) service;
            mService = binder.getService();
            if (mService.getEnable()) {
                if (!MultimediaService.isSimplePlayback()) {
                    if (mService.currentIsVideo() && mService.isMaybeRestorePlayback() && !mService.getBackgroundState()) {
                        mService.seekAndStart();
                    } else {
                        mService.mediaEnabledWorkFlow();
                    }
                }
            } else {
                mService.mediaDisableWorkFlow();
            }
            EventBus.getDefault().post(new NotifyMediaCTLServiceConnected(mService, MEDIA_CTL_TAG));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            EventBus.getDefault().post(new NotifyMediaCTLServiceDisconnected(MEDIA_CTL_TAG));
            resetServiceVar();
        }
    };

    void resetServiceVar() {
        // Only the reference is dropped; the service itself is not stopped here.
        if (mService != null) {
            mService = null;
        }
    }

    @Override
    public void changeMediaCtlContainerPosition() {
        // The bar sits above when no full-screen fragment is open or the top one is a series or
        // course detail, and at the bottom for any other top fragment.
        int size = fragTagList.size();
        if (size == 0) {
            setCTLContainerAbove();
        } else {
            String tag = fragTagList.get(size - 1);
            if (tag.contains("FRAG_SERIES_DETAIL") || tag.contains("FRAG_COURSE_DETAIL"))
                setCTLContainerAbove();
            else
                setCTLContainerBottom();
        }
    }

    @Override
    public boolean getDialogIsShowing() {
        return dialogIsShowing;
    }

    @Override
    public void ctlShowLoginDialog() {
        showLoginDialog();
    }

    @Override
    public void ctlShowPayFragment(Book book) {
        showPayFragment(book, "");
    }

    @Override
    public void ctlShowGoodsPayFragment(Book book, ArrayList<Lesson> mLessonList, Lesson defaultLesson) {
        showGoodsPayUI(book, mLessonList, defaultLesson);
    }

    public void setCTLContainerAbove() {
        mContainerCtl.setAbove();
    }

    public void setCTLContainerBottom() {
        mContainerCtl.setBottom();
    }

    public void setCTLContainerAboveFloat() {
        mContainerCtl.setAbove();
    }

    private void refreshCtlView() {
        mHandler.postDelayed(() -> EventBus.getDefault().post(new RefreshCtlViewEvent()), 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webSwitchMain(VVPWebSwitchMainPageEvent event) {
        turnToRec();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webLogin(VVPWebLoginEvent event) {
        mHandler.post(this::showLoginDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyGRShow(ShowBabyGRFragEvent event) {
        BabyGrowthRecordFragment.showFragment(getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyAbilityShow(ShowBabyAbilibtyFragEvent event) {
        openUrlSeries(null, null, true);
    }

    @Override
    public int getFreeType() {
        return 2;
    }

    @Override
    public int getMicroLibThemeColor() {
        return 0;
    }

    @Override
    public void setBookProgressBar(int currentPage, int pageCount) {

    }

    @Override
    public boolean getOpenMediaPlaylist() {
        return false;
    }

    @Override
    public void microLibShowLogin() {

    }

    @Override
    public void microLibShowPay() {

    }

    @Override
    public void onPersonalReturnClickMicroLib() {

    }

    @Override
    public MicroLibPageExtend getMicroLibComponent() {
        return null;
    }

    public void titleBarReturnClick() {

    }

    /******************************************************* card course收藏 *******************************************************/
    private CardFavEvent cardFavEvent;
    /**
     * Tag used to find an open favorites dialog, so a second one is not shown.
     */
    private static final String TAG_FAV_SELECT = "TAG_FAV_SELECT";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavCardActivity(CardFavEvent event) {
        compositeDisposable.add(Single.create((SingleOnSubscribe<Pair<Integer, ExamCollect>>) emitter -> {
            // The request is kept so that the later selection event can find its book and course;
            // onFavSelectAction clears it after use.
            cardFavEvent = event;

            CourseCardDatabase database = CourseCardDatabase.getInstance(VVPApplication.instance);
            int favTotalCount = database.getCourseCardCollectDao().getCount(event.book.id, VVPApplication.instance.member.id);

            ExamCollect dbData = database.getExamCollectDao().findById(event.book.id, VVPApplication.instance.member.id);
            if (dbData == null) {
                // With no local exam data, the dialog opens from the remote fetch once it arrives,
                // and this Single never emits.
                getRemoteExamCollect(event, favTotalCount, true);
            } else {
                emitter.onSuccess(new Pair<>(favTotalCount, dbData));
                CourseAPITime apiTime = database.getApiDao().findById(event.book.id, VVPApplication.instance.member.id, 1);
                if (apiTime != null) {
                    long passed = System.currentTimeMillis() - apiTime.reqTime;
                    // Local data opens the dialog at once; if the last fetch is older than one
                    // hour (3,600,000 ms) a silent refresh runs. Example: a request 90 minutes old
                    // refreshes, one 30 minutes old does not, and no time record means no refresh.
                    if (passed > 1000 * 60 * 60) {
                        getRemoteExamCollect(event, favTotalCount, false);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> openFavSelectDialog(res.first, res.second, event.course, event.book), LogTool::error));
    }

    private void getRemoteExamCollect(CardFavEvent event, int favTotalCount, boolean immediate) throws UnsupportedEncodingException, JSONException {
        if (RequestWorker.networkIsAvailable()) {
            // Offline only toasts. A parse that gives null shows a system error; otherwise the
            // data and a fetch time record are stored, and the dialog opens on the UI thread only
            // for the immediate case.
            compositeDisposable.add(RequestWorker.getExamCollect(event.book.id).subscribeOn(Schedulers.io()).subscribe(s -> {
                if (s != null) {
                    try {
                        ExamCollect apiData = ResponseWorker.parseExamCollect(s, event.book.id, VVPApplication.instance.member.id);
                        if (apiData == null) {
                            errToastSystem();
                        } else {
                            CourseCardDatabase database = CourseCardDatabase.getInstance(VVPApplication.instance);
                            database.getExamCollectDao().insert(apiData);
                            database.getApiDao().insert(new CourseAPITime(1, System.currentTimeMillis(), VVPApplication.instance.member.id, event.book.id));
                            if (immediate) runOnUiThread(() -> openFavSelectDialog(favTotalCount, apiData, event.course, event.book));
                        }
                    } catch (Exception e) {
                        LogTool.error(e);
                        errToastSystem();
                    }
                }
            }, LogTool::error));
        } else {
            errToastNetwork();
        }
    }

    private void openFavSelectDialog(int favTotalCount, ExamCollect dbData, Course course, Book book) {
        boolean hasCardFav = course.courseExpand.showCardFav();
        boolean hasExamFav = course.courseExpand.showExamFav();
        boolean hasErrFav = course.courseExpand.showErrFav();
        // Counts the favorite kinds the course offers. Exactly one sends its action straight away
        // without a dialog: 1 card, 2 exam, 3 error. Zero or more than one shows the dialog unless
        // one is already open.
        int count = 0;
        if (hasCardFav) count++;
        if (hasExamFav) count++;
        if (hasErrFav) count++;
        if (count == 1) {
            // 静默打开Activity
            if (hasCardFav) {
                EventBus.getDefault().post(new CardFavSelectEvent(1, dbData));
            } else if (hasExamFav) {
                EventBus.getDefault().post(new CardFavSelectEvent(2, dbData));
            } else {
                EventBus.getDefault().post(new CardFavSelectEvent(3, dbData));
            }
        } else {
            // 弹窗
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Fragment f = supportFragmentManager.findFragmentByTag(TAG_FAV_SELECT);
            if (f == null) {
                CourseFavSelectFragment.newInstance(favTotalCount, dbData, hasCardFav, hasExamFav, hasErrFav).show(supportFragmentManager, TAG_FAV_SELECT);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavSelectAction(CardFavSelectEvent event) {
        if (cardFavEvent != null) {
            // Action 1 opens the card favorites activity, 2 the exam test URL and 3 the error URL;
            // nothing happens without a pending request, and the request is used only once.
            switch (event.action) {
                case 1:
                    openCardFavActivity(cardFavEvent.book, cardFavEvent.course);
                    break;

                case 2:
                    openExamForErr(event, true);
                    break;

                case 3:
                    openExamForErr(event, false);
                    break;
            }
            cardFavEvent = null;
        }
    }

    private void openExamForErr(CardFavSelectEvent event, boolean isTest) {
        // The test flag picks testUrl, otherwise errUrl, from the selection event's data, with the
        // book taken from the pending request.
        CourseExamActivity.openExam(BookStoreActivity.this, isTest ? event.examCollect.testUrl : event.examCollect.errUrl, cardFavEvent.book, null, false);
    }

    private void openCardFavActivity(Book book, Course course) {
        Intent intent = new Intent(BookStoreActivity.this, CourseCardActivity.class);
        // Extras under these keys as they stand: "a1" is the current time in whole seconds as
        // text, "a9" the company id as text, then the company identifier, book id, book
        // identifier, course background colour and a true flag.
        intent.putExtra("a1", String.valueOf(System.currentTimeMillis() / 1000));
        intent.putExtra("a9", String.valueOf(book.companyId));
        intent.putExtra("a10", book.companyIdentifier);
        intent.putExtra("a6", book.id);
        intent.putExtra("a11", book.identifier);
        intent.putExtra("a8", course.courseExpand.colorBg);
        intent.putExtra("a12", true);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
    /******************************************************* card course收藏 *******************************************************/

    private class BookStoreOutVPChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Puts back the 400 ms swipe duration that bottom-bar jumps set to 0. The bottom bar
            // and curFakePage are updated before the intercept and listener calls, because
            // setPagerIntercept reads curFakePage.
            mScroller.mScrollDuration = 400;
            int fakePage = getFakePageFromPosition(position);
            switch (fakePage) {
                case 0:
                    mBookStoreBottomBar.setRecommend();
                    curFakePage = fakePageRecommend;
                    break;

                case 101:
                    mBookStoreBottomBar.setDiscover();
                    curFakePage = fakePageDiscover;
                    break;

                case 102:
                case 201:
                    mBookStoreBottomBar.setBookshelf();
                    curFakePage = fakePageBookshelf;
                    break;

                case 103:
                case 202:
                    mBookStoreBottomBar.setPersonal();
                    curFakePage = fakePagePersonal;
                    break;
            }

            setPagerScrollWhenSelected(fakePage);
            callPageSelectedListener(fakePage);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private int getPositionByFakePage(int fakePage) {
        // Inverse of getFakePageFromPosition. Example: 201 gives 1 and 202 gives 2 in the
        // three-page layout; 101 gives 1, 102 gives 2 and 103 gives 3 in the four-page one; 0 and
        // unknown codes give 0.
        switch (fakePage) {
            case 103:
                return 3;

            case 201:
                return 1;

            case 102:
            case 202:
                return 2;

            case 101:
                return 1;

            case 0:
            default:
                return 0;
        }
    }
}
