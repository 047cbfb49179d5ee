/*
 * Robolectric tests of the jobs the app keeps in its Realm store, each driven through its screens.
 * The jobs are a one-time import of the lists at splash, a login kept across restart, collecting
 * and deleting articles, downloading, deleting and failing to download books, saving the read
 * position, reading short, empty and missing book files, and loving and downloading music. Shared
 * helpers reach the store, get past the splash, read the titles a laid-out list shows, confirm the
 * latest dialog, and run services by hand. Services are run by hand because Robolectric only
 * records startService calls, so a test must drain and run them before awaiting their effects.
 */
package com.jallador.buddha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallador.buddha.activity.ArticleActivity;
import com.jallador.buddha.activity.BookListActivity;
import com.jallador.buddha.activity.DownloadAndCollectionAty;
import com.jallador.buddha.activity.MusicActivity;
import com.jallador.buddha.activity.ReadBookActivity;
import com.jallador.buddha.activity.SplashActivity;
import com.jallador.buddha.book.PageSlider;
import com.jallador.buddha.entity.ArticleInfo;
import com.jallador.buddha.entity.BookInfo;
import com.jallador.buddha.entity.CateInfo;
import com.jallador.buddha.entity.MusicInfo;
import com.jallador.buddha.fragment.BookListFragment;
import com.jallador.buddha.fragment.LocalArticleFragment;
import com.jallador.buddha.fragment.LocalBookFragment;
import com.jallador.buddha.fragment.LocalMusicFragment;
import com.jallador.buddha.service.MusicPlayService;
import com.jallador.buddha.service.download.DownloadIntentService;
import com.jallador.buddha.service.download.impl.DownloadBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that rest on the store, each run through the screens that do them. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private static Realm realm() {
        // Fetched from the application each call, so queries always go through the app's current
        // Realm instance.
        return BuddhaApp.getInstance().getRealm();
    }

    private static Activity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next-activity intent that passSplash returns is dropped here, and the splash itself
        // is returned so a caller can read its views.
        TestSupport.passSplash(splash);
        return splash;
    }

    /** The titles a list shows, after laying it out. */
    private static List<String> titles(RecyclerView list, int titleId) {
        // A RecyclerView has child rows only after measure and layout. A 1000×4000 px area lets
        // every row that fits in that height bind, and rows below it are left out. Children come
        // in screen order, so the list reads top to bottom. Other tests call this just before
        // getChildAt for that reason.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return shown;
    }

    /** Runs the services the app started (downloads, music player) as Android would. */
    private static void runStartedServices() {
        Intent i;
        // Each call takes one recorded intent, so services started while an earlier one runs are
        // picked up too, until none is left.
        while ((i = shadowOf(BuddhaApp.getInstance()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(DownloadIntentService.class.getName())) {
                // Any intent not for DownloadIntentService is built as MusicPlayService, so a
                // third kind of service would be run as the wrong class. startCommand passes flags
                // 0 and start id 1.
                Robolectric.buildService(DownloadIntentService.class, i).create().startCommand(0, 1);
            } else {
                Robolectric.buildService(MusicPlayService.class, i).create().startCommand(0, 1);
            }
        }
    }

    private static void confirmDialog() {
        // The latest dialog must be an AlertDialog with a positive button, otherwise the cast or
        // the click fails.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void splashImportsListsOnceAndSkipsOnNextStart() {
        splash();
        int books = realm().where(BookInfo.class).findAll().size();
        int cates = realm().where(CateInfo.class).findAll().size();
        assertTrue(books > 0 && cates > 0);
        Activity again = splash();
        // Equal counts alone could also come from an import that rewrites the same rows, so the
        // tip text below is checked as well.
        assertEquals(books, realm().where(BookInfo.class).findAll().size());
        assertEquals(cates, realm().where(CateInfo.class).findAll().size());
        // The second splash must not reach its import's completion tip, which shows the import
        // step was skipped.
        assertNotEquals("初始化完成", ((TextView) again.findViewById(R.id.splash_tips)).getText().toString());
    }

    @Test
    public void loginKeepsUserAndSessionAcrossRestart() {
        String phone = "13900000005";
        TestSupport.login(null, phone);
        // the main screen fetches the user for the stored session and keeps it
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen's user fetch finishes asynchronously, so the stored user is only there
        // once this wait ends.
        TestSupport.await(() -> BuddhaApp.getUserInfo() != null);
        String session = BuddhaApp.getUserSession().getSession();

        // The in-memory session and user are cleared and the application's onCreate is run again,
        // as a restart would. Both must then come back from storage.
        BuddhaApp.setUserSession(null);
        BuddhaApp.setUserInfo(null);
        BuddhaApp.getInstance().onCreate();
        assertEquals(session, BuddhaApp.getUserSession().getSession());
        assertEquals(phone, BuddhaApp.getUserInfo().getPhoneNumber());
    }

    /** Collects an article from its page, as the page's menu does. */
    private static void collect(int id, String title) {
        ArticleInfo article = new ArticleInfo();
        article.setId(id);
        // The page URL is built from the id, so article 1 loads 1.html from the test server.
        article.setUrl(id + ".html");
        article.setTitle(title);
        ArticleActivity reader = Robolectric.buildActivity(ArticleActivity.class,
                new Intent().putExtra("article", article)).setup().get();
        shadowOf(reader).clickMenuItem(R.id.nav_collect);
        shadowOf(reader).clickMenuItem(R.id.nav_collect);
    }

    private static boolean ticked(RecyclerView list, int row) {
        // row is a child index, so the list must have been laid out by titles beforehand.
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.mli_checkbox)).isChecked();
    }

    /** The ticked article goes; the row that then shows the other one is not ticked. */
    @Test
    public void collectedArticlesShowInCollectionAndTickedOneIsDeleted() {
        collect(1, "何为布施");
        collect(2, "念佛的方法");
        DownloadAndCollectionAty collection = Robolectric.buildActivity(DownloadAndCollectionAty.class,
                new Intent().putExtra("type", 1)).setup().get();
        RecyclerView list = TestSupport.fragment(collection, LocalArticleFragment.class).getView().findViewById(R.id.frg_list);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        // The articles appear in the order they were collected.
        assertEquals(List.of("何为布施", "念佛的方法"), titles(list, R.id.item_title));

        // Entering pick mode changes the rows, so the list is laid out again before its first row
        // is clicked to tick it.
        shadowOf(collection).clickMenuItem(R.id.menu_show_choose);
        titles(list, R.id.item_title);
        list.getChildAt(0).performClick();
        shadowOf(collection).clickMenuItem(R.id.menu_delete_choose);
        // Article deletion waits for the confirm dialog's positive button.
        confirmDialog();
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("念佛的方法"), titles(list, R.id.item_title));
        assertFalse(ticked(list, 0));
        // Only one article is left in Realm, so the delete reached the store and not just the
        // adapter.
        assertEquals(1, realm().where(ArticleInfo.class).findAll().size());
    }

    private static void tapBook(BookListFragment tab, String name) {
        RecyclerView books = tab.getView().findViewById(R.id.book_list);
        // If the name is not among the laid-out rows, indexOf gives -1, getChildAt returns null,
        // and the click throws.
        books.getChildAt(titles(books, R.id.item_title).indexOf(name)).performClick();
    }

    /** Two books got through the 佛经 tab's share-then-download; 我的下载 deletes the ticked one; a failed download is told. */
    @Test
    public void downloadedBooksShowInDownloadsAndTheTickedOneIsDeleted() {
        MainActivity main = TestSupport.startMain();
        BookListFragment tab = TestSupport.booksTab(main);
        // The first two books shown are the ones downloaded.
        List<String> names = titles(tab.getView().findViewById(R.id.book_list), R.id.item_title).subList(0, 2);
        for (String name : names) {
            tapBook(tab, name);
            tab.getView().findViewById(R.id.book_share_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The next started activity is the share screen, and answering it RESULT_OK with no
            // data lets the download go ahead.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
            runStartedServices();
            // Once the download service has finished, the main screen starts the reader for that
            // book.
            TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(ReadBookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_download, 0);
        DownloadAndCollectionAty downloads = Robolectric.buildActivity(DownloadAndCollectionAty.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = TestSupport.fragment(downloads, LocalBookFragment.class).getView().findViewById(R.id.frg_list);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        // Compared as sets, because the downloads list need not keep the download order.
        assertEquals(new HashSet<>(names), new HashSet<>(titles(list, R.id.item_title)));
        String gone = titles(list, R.id.item_title).get(0);
        // The book's file path comes from its Realm row, looked up by name.
        File file = new File(realm().where(BookInfo.class).findAll().stream()
                .filter(b -> b.getName().equals(gone)).findFirst().get().getLocalPath());
        assertTrue(file.exists());
        shadowOf(downloads).clickMenuItem(R.id.menu_show_choose);
        titles(list, R.id.item_title);
        list.getChildAt(0).performClick();
        shadowOf(downloads).clickMenuItem(R.id.menu_delete_choose);
        // Unlike the article delete, no dialog is confirmed here before the count drops.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        // Deleting the ticked book also removes its file from disk.
        assertFalse(file.exists());
        assertFalse(titles(list, R.id.item_title).contains(gone));
        assertFalse(ticked(list, 0));

        // A fresh main screen shows the deleted book as not downloaded again, so tapping it brings
        // up pre_dialog.
        MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookListFragment again = TestSupport.booksTab(main2);
        tapBook(again, gone);
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.pre_dialog).getVisibility());
        // the book's file can't be written now: the download fails
        assertTrue(file.mkdirs());
        again.getView().findViewById(R.id.book_share_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main2).receiveResult(shadowOf(main2).getNextStartedActivity(), Activity.RESULT_OK, null);
        runStartedServices();
        TestSupport.await(() -> ("下载：《" + gone + "》失败").equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, bl_dialog must be hidden as well as the failure toast shown.
        assertEquals(View.GONE, again.getView().findViewById(R.id.bl_dialog).getVisibility());
    }

    @Test
    public void readPositionSavedOnFinishComesBackOnNextOpen() {
        splash();
        BookInfo book = realm().where(BookInfo.class).findFirst();
        // fetched from the file host by the app's download service, which marks the book downloaded
        DownloadIntentService.startDownload(BuddhaApp.getInstance(), realm().copyFromRealm(book),
                new DownloadBroadcast<BookInfo>());
        runStartedServices();
        // The book is queried anew on each check, so the service's write to isDownloaded is seen.
        TestSupport.await(() -> realm().where(BookInfo.class).equalTo("id", book.getId()).findFirst().isDownloaded());

        Intent open = openFromList(book);
        ReadBookActivity reader = Robolectric.buildActivity(ReadBookActivity.class, open).setup().get();
        // a second tap while the page still turns is ignored: one page on and one back is the first page again
        PageSlider slider = reader.findViewById(R.id.br_fliper);
        shadowOf(Looper.getMainLooper()).idle();
        int first = slider.getIndex();
        tapPage(slider, 0.9f);
        tapPage(slider, 0.9f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // a turn takes 300 ms
        assertTrue(slider.getIndex() > first);
        tapPage(slider, 0.1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(first, slider.getIndex());
        SeekBar seek = reader.findViewById(R.id.rd_ct_seekbar);
        reader.findViewById(R.id.rd_ct_seek).performClick();
        // setProgress alone does not call onStopTrackingTouch, so the listener's stop is called by
        // hand to make the reader jump. At 50 the page index must land past 0.
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        int index = ((PageSlider) reader.findViewById(R.id.br_fliper)).getIndex();
        assertTrue(index > 0);
        // Finishing the reader stores the current index, which the list's next intent must carry
        // as readIdx.
        reader.finish();

        Intent again = openFromList(book);
        assertEquals(index, ((BookInfo) again.getParcelableExtra("book")).getReadIdx());
        ReadBookActivity reopened = Robolectric.buildActivity(ReadBookActivity.class, again).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The reopened reader must show the same page, not just receive the index.
        assertEquals(index, ((PageSlider) reopened.findViewById(R.id.br_fliper)).getIndex());
    }

    /** Taps the page at the given share of its width, halfway down. */
    private static void tapPage(PageSlider slider, float x) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN then UP at the same point, both stamped 0, form a single tap. In this file, 0.9
            // of the width turns forward and 0.1 turns back.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slider.getWidth() * x, slider.getHeight() / 2f, 0));
        }
    }

    /** Opened as the download's end opens it: a short book shows whole, an empty one opens, a missing one closes. */
    @Test
    public void readerShowsAShortBookWholeOpensAnEmptyOneAndClosesOnAMissingFile() throws Exception {
        splash();
        BookInfo book = realm().copyFromRealm(realm().where(BookInfo.class).findFirst());
        // The reader loads the book from external files joined with the book's category path, so
        // this test writes that file itself.
        File file = new File(BuddhaApp.getInstance().getExternalFilesDir("").getPath() + "/" + book.getCatePath());
        file.getParentFile().mkdirs();
        Intent open = new Intent(BuddhaApp.getInstance(), ReadBookActivity.class).putExtra("book", book);

        // Two short lines fit on one page, so getText must return them unchanged.
        Files.write(file.toPath(), "南无\n佛".getBytes(StandardCharsets.UTF_8));
        PageSlider pages = Robolectric.buildActivity(ReadBookActivity.class, open).setup().get().findViewById(R.id.br_fliper);
        TestSupport.await(() -> pages.getText().length() > 0);
        assertEquals("南无\n佛", pages.getText());

        Files.write(file.toPath(), new byte[0]);
        // An empty file still opens, so the activity is not finishing after setup.
        assertFalse(Robolectric.buildActivity(ReadBookActivity.class, open).setup().get().isFinishing());

        file.delete();
        // Only create runs, because with the file gone the reader finishes and shows its toast
        // during creation.
        assertTrue(Robolectric.buildActivity(ReadBookActivity.class, open).create().get().isFinishing());
        assertEquals("佛经文件读取失败，请重新下载", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the book's category list and taps the book: the reader intent it starts. */
    private static Intent openFromList(BookInfo book) {
        BookListActivity list = Robolectric.buildActivity(BookListActivity.class,
                new Intent().putExtra("id", book.getCateId())).setup().get();
        RecyclerView rows = list.findViewById(R.id.book_list);
        // Rows load asynchronously, so the wait has to end before any row is clicked.
        TestSupport.await(() -> rows.getAdapter().getItemCount() > 0);
        rows.getChildAt(titles(rows, R.id.item_title).indexOf(book.getName())).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void lovedAndDownloadedMusicShowInLocalMusic() {
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Services started by the music screen are run before waiting for its list to show more
        // than one row.
        runStartedServices();
        RecyclerView list = music.findViewById(R.id.frg_list);
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        List<String> shown = titles(list, R.id.mli_title);
        shadowOf(music).clickMenuItem(R.id.menu_show_choose);
        titles(list, R.id.mli_title);
        // The first row is ticked and loved, then pick mode is entered again to tick the second
        // row for download.
        list.getChildAt(0).performClick();
        music.findViewById(R.id.music_like_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once this one is done
        shadowOf(music).clickMenuItem(R.id.menu_show_choose);
        titles(list, R.id.mli_title);
        list.getChildAt(1).performClick();
        music.findViewById(R.id.music_download_choose).performClick();
        runStartedServices();
        TestSupport.await(() -> realm().where(MusicInfo.class).equalTo("downloaded", true).findFirst() != null);

        // The loved first row must appear only in the collection (type 1), and the downloaded
        // second row only in downloads (type 0).
        assertEquals(List.of(shown.get(0)), localMusic(1));
        assertEquals(List.of(shown.get(1)), localMusic(0));
    }

    /** The music page of the collection (type 1) or download (type 0) screen. */
    private static List<String> localMusic(int type) {
        DownloadAndCollectionAty screen = Robolectric.buildActivity(DownloadAndCollectionAty.class,
                new Intent().putExtra("type", type)).setup().get();
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.mix_pager)).setCurrentItem(1);
        // Running the looper lets the pager create the fragment for page 1 before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = TestSupport.fragment(screen, LocalMusicFragment.class).getView().findViewById(R.id.frg_list);
        TestSupport.await(() -> list.getAdapter().getItemCount() > 0);
        return titles(list, R.id.mli_title);
    }
}
