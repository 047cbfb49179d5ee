/*
 * Exercises the content that comes from the server through real activities and the same UI actions
 * a user takes: load-more, refresh, menu clicks and list taps. Each test polls with
 * TestSupport.await until the asynchronous result shows up in a list, in Realm or on StubServer.
 * count reads a list's adapter size. later moves the main looper's clock before checking a
 * condition. open builds a BookListActivity from an intent another screen started.
 */
package com.jallador.buddha;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.jallador.buddha.activity.ArticleActivity;
import com.jallador.buddha.activity.BookListActivity;
import com.jallador.buddha.activity.MusicActivity;
import com.jallador.buddha.activity.SearchActivity;
import com.jallador.buddha.entity.DeviceToken;
import com.jallador.buddha.fragment.ArticleFragment;
import com.jallador.buddha.service.MusicPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content jobs against the server stand-in: config, device, articles, books, search, records. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Throws NullPointerException while the list has no adapter yet, so a caller that may run
     * before the adapter is set checks getAdapter() != null first, as musicListPagesToTheEnd does.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** cond, after the main looper's clock moved on by 300 ms (the refresh layout's delayed hiding). */
    private static boolean later(BooleanSupplier cond) {
        // Each call moves the clock another 300 ms, so inside await the delay adds up over the
        // polls and the condition is met on the first poll after the hiding has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return cond.getAsBoolean();
    }

    private static BookListActivity open(Intent intent) {
        // setup takes the activity through create, start and resume to a visible state, so its
        // views and fragment exist on return.
        return Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
    }

    @Test
    public void initConfigTurnsDonateEntryOn() {
        // Waiting for BuddhaApp.configLoaded before building MainActivity means the drawer is
        // built with the config already in.
        TestSupport.await(() -> BuddhaApp.configLoaded);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_help_dev).isVisible());
    }

    @Test
    public void pushTokenIsRegisteredAtTheNextStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The token arrives asynchronously. The first start only stores it in Realm and leaves it
        // unregistered on the server; the second start of MainActivity registers it.
        TestSupport.await(() -> !BuddhaApp.deviceToken.getToken().isEmpty());
        String token = BuddhaApp.deviceToken.getToken();
        assertTrue(BuddhaApp.getInstance().getRealm().where(DeviceToken.class).findAll().stream()
                .anyMatch(t -> t.getToken().equals(token)));
        assertFalse(StubServer.isRegistered(token));
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> StubServer.isRegistered(token));
    }

    @Test
    public void articleListPagesToTheEndAndRefreshes() {
        ArticleFragment articles = TestSupport.fragment(TestSupport.startMain(), ArticleFragment.class);
        RecyclerView list = articles.getView().findViewById(R.id.frg_list);
        BGARefreshLayout layout = articles.getView().findViewById(R.id.frg_refresh_layout);
        // The first page holds 3 articles.
        TestSupport.await(() -> count(list) == 3);
        // Worked sequence: load-more takes the count from 3 to 6, then to 7 with a last page of
        // one, and a third load-more leaves 7 because nothing more is added.
        for (int expected : new int[]{6, 7, 7}) {
            layout.beginLoadingMore();
            // the footer hides 300 ms after the page arrives
            TestSupport.await(() -> later(() -> !layout.isLoadingMore()));
            assertEquals(expected, count(list));
        }
        // A refresh replaces the list with the first page again, so the count falls back from 7 to
        // 3.
        layout.beginRefreshing();
        TestSupport.await(() -> later(() -> layout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE));
        assertEquals(3, count(list));
    }

    @Test
    public void musicListPagesToTheEnd() {
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Robolectric only records a started service, so MusicPlayService is built from the intent
        // the activity started, and its start command is run by hand.
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class,
                shadowOf(music).getNextStartedService()).create().startCommand(0, 1);
        RecyclerView list = music.findViewById(R.id.frg_list);
        BGARefreshLayout layout = music.findViewById(R.id.frg_refresh_layout);
        // The adapter can still be null right after setup, hence the null check before counting.
        TestSupport.await(() -> list.getAdapter() != null && count(list) == 3);
        layout.beginLoadingMore();
        TestSupport.await(() -> later(() -> !layout.isLoadingMore()));
        assertEquals(5, count(list));
        // two pages of 3 on the server: the second was the last, so no more is asked for
        layout.beginLoadingMore();
        // Called again after the last page, beginLoadingMore leaves the layout out of its loading
        // state and the count stays at 5.
        assertFalse(layout.isLoadingMore());
        assertEquals(5, count(list));
        // Destroying the service here keeps it from running into the next test.
        service.destroy();
    }

    @Test
    public void booksTabCategoriesAndACategorysBooksShowTheCatalogue() {
        MainActivity main = TestSupport.startMain();
        TestSupport.booksTab(main);
        shadowOf(main).clickMenuItem(R.id.menu_library);
        // The library menu item starts a BookListActivity of categories, and the stub catalogue
        // has five of them.
        BookListActivity cates = open(shadowOf(main).getNextStartedActivity());
        RecyclerView cateList = cates.findViewById(R.id.book_list);
        TestSupport.await(() -> count(cateList) == 5);
        // Tapping the first category opens that category's books, titled 净土, with three entries.
        cateList.findViewHolderForAdapterPosition(0).itemView.performClick();
        BookListActivity jingtu = open(shadowOf(cates).getNextStartedActivity());
        assertEquals("净土", jingtu.getTitle());
        TestSupport.await(() -> count(jingtu.findViewById(R.id.book_list)) == 3);
    }

    @Test
    public void searchLoadsItsOnlyPageAndOffersNoMore() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_text)).setText("鸠摩罗什");
        // The search button starts a BookListActivity holding the results for the typed author.
        search.findViewById(R.id.search_btn).performClick();
        BookListActivity found = open(shadowOf(search).getNextStartedActivity());
        TestSupport.await(() -> count(found.findViewById(R.id.book_list)) == 3);
        BGARefreshLayout layout = found.findViewById(R.id.bl_refresh_layout);
        // The fragment's load-more callback is called directly; false means it refuses to ask for
        // another page once the search's single page is in.
        assertFalse(found.bookListFragment.onBGARefreshLayoutBeginLoadingMore(layout));
    }

    /** Read to its end, the article is reported as a record; a link no installed app opens leaves it open. */
    @Test
    public void readArticleIsReportedAsARecord() {
        ArticleFragment articles = TestSupport.fragment(TestSupport.startMain(), ArticleFragment.class);
        RecyclerView list = articles.getView().findViewById(R.id.frg_list);
        TestSupport.await(() -> count(list) == 3);
        // Tapping the first article starts ArticleActivity with that article; the intent is taken
        // from the fragment's activity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(articles.getActivity()).getNextStartedActivity()).setup().get();
        WebView page = article.findViewById(R.id.article_web);
        // With checkActivities(true), startActivity throws when no activity resolves the intent.
        // The client must still report the unknown-scheme link as handled, and the article must
        // stay open.
        shadowOf(article.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "unknown-scheme://page"));
        assertFalse(article.isFinishing());
        // 9,000,000 px lies past any page height here, so the scroll position counts as the end of
        // the article.
        article.findViewById(R.id.article_web).setScrollY(9_000_000);
        article.finish();
        // await polls until StubServer holds a record whose key is 7; its abs text is then checked
        // against the article's title.
        TestSupport.await(() -> StubServer.lastRecord() != null && "7".equals(StubServer.lastRecord().get("key")));
        assertEquals("阅读文章：念佛的方法", StubServer.lastRecord().get("abs"));
    }
}
