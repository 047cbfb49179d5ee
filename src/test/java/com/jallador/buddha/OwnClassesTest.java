/*
 * Tests the app's own helpers through the screens that use them: the calendar's lunar day labels,
 * a GBK book downloaded and opened in the reader, FileCharset on three sample files, and sharing
 * and payment handed to WeChat through its opensdk. labels and monthLabels gather the text of
 * every DayView after paging the calendar. installWeChat installs a package the SDK accepts as
 * WeChat, and sentToWeChat reads back the intent the SDK started and checks that its thumbnail
 * decodes as an image. Tests that change the default time zone restore it in finally.
 */
package com.jallador.buddha;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jallador.buddha.activity.ArticleActivity;
import com.jallador.buddha.activity.BuddhaCalendarActivity;
import com.jallador.buddha.activity.BuddhaCountActivity;
import com.jallador.buddha.activity.ChooseToolActivity;
import com.jallador.buddha.activity.PaymentActivity;
import com.jallador.buddha.activity.ReadBookActivity;
import com.jallador.buddha.activity.ShareTextActivity;
import com.jallador.buddha.activity.ShareToWechatActivity;
import com.jallador.buddha.activity.SplashActivity;
import com.jallador.buddha.book.PageSlider;
import com.jallador.buddha.entity.ArticleInfo;
import com.jallador.buddha.entity.BookInfo;
import com.jallador.buddha.entity.PayRequestInfo;
import com.jallador.buddha.entity.VerifyInfo;
import com.jallador.buddha.retrofit.PaymentService;
import com.jallador.buddha.service.download.DownloadIntentService;
import com.jallador.buddha.service.download.impl.DownloadBroadcast;
import com.jallador.buddha.util.FileCharset;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OwnClassesTest {

    private static void labels(View v, List<String> out) {
        // DayView is matched by its simple class name, and its text is cast from a TextView. Each
        // label is the day number and the lunar text, joined by a newline, as the assertions below
        // expect.
        if (v.getClass().getSimpleName().equals("DayView")) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) labels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The day labels the calendar shows after paging to the month of the given day. */
    private static List<String> monthLabels(MaterialCalendarView calendar, CalendarDay day) {
        // false turns the paging animation off; idling the main looper then runs the posted work,
        // so the new month's DayViews carry their labels before they are read.
        calendar.setCurrentDate(day, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        labels(calendar, out);
        return out;
    }

    /** Midnight in Tokyo is still the day before in GMT+8: the lunar day must follow the shown day. */
    @Test
    public void calendarShowsDayNumbersWithLunarText() {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is east of GMT+8, so local midnight there is still the previous day in GMT+8. The
        // finally block puts the old default back so the zone does not leak into other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            Activity tools = Robolectric.buildActivity(ChooseToolActivity.class).setup().get();
            ((NavigationView) tools.findViewById(R.id.nav_main_view)).getMenu().performIdentifierAction(R.id.nav_calendar, 0);
            Activity cal = Robolectric.buildActivity(BuddhaCalendarActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
            MaterialCalendarView view = cal.findViewById(R.id.buddha_calendar);
            // The month argument is zero-based here, as the expected labels show: from(2024, 1,
            // 10) is 10 February 2024, labelled 正月初一, with 9 February the 三十 of the month before
            // and 24 February the 十五.
            List<String> feb = monthLabels(view, CalendarDay.from(2024, 1, 10));
            assertTrue(feb.toString(), feb.containsAll(Arrays.asList("10\n正月初一", "9\n三十", "24\n十五")));
            // 22 March 2023 begins the leap second month, so the month prefix on its first day
            // must carry 闰, and 21 March closes the month before it.
            List<String> leap = monthLabels(view, CalendarDay.from(2023, 2, 22));
            assertTrue(leap.toString(), leap.containsAll(Arrays.asList("22\n闰二月初一", "21\n三十")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A GBK book, downloaded as the book list does, then opened in the reader as the download's end does. */
    @Test
    public void downloadedGbkBookReadsAsChinese() {
        // The splash is passed first; the book with id 5 is then read from Realm.
        TestSupport.passSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Application app = RuntimeEnvironment.getApplication();
        Realm realm = BuddhaApp.getInstance().getRealm();
        BookInfo book = realm.where(BookInfo.class).equalTo("id", 5).findFirst();
        DownloadIntentService.startDownload(app, book, new DownloadBroadcast<BookInfo>());
        // startDownload only queues an intent under Robolectric, so the service is built from that
        // intent and its start command is run by hand.
        Robolectric.buildService(DownloadIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The book is queried again on each poll, so the downloaded flag is read as it stands
        // after the service's writes.
        TestSupport.await(() -> realm.where(BookInfo.class).equalTo("id", 5).findFirst().isDownloaded());
        // The file on disk must be exactly as long as the length recorded for the book, so a
        // partial or padded download fails here.
        assertEquals(book.getFileLength(), new File(book.getLocalPath()).length());
        // The extra is the freshly queried book, which carries the local path the download set.
        Intent read = new Intent(app, ReadBookActivity.class).putExtra("book", realm.where(BookInfo.class).equalTo("id", 5).findFirst());
        PageSlider pages = Robolectric.buildActivity(ReadBookActivity.class, read).setup().get().findViewById(R.id.br_fliper);
        TestSupport.await(() -> pages.getText().length() > 0);
        // The page text is the failure message, so a wrongly decoded book shows what the reader
        // actually produced.
        assertTrue(pages.getText(), pages.getText().contains("般若波罗蜜多心经") && pages.getText().contains("唐三藏法师玄奘译"));
    }

    /** A UTF-8 book with a BOM, one whose 64 KB sample ends inside a character, and GBK among ASCII. */
    @Test
    public void charsetOfBooks() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        // Each of these characters takes three bytes in UTF-8, so han[0..2] is 心 alone.
        byte[] han = "心经".getBytes(StandardCharsets.UTF_8);
        byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, han[0], han[1], han[2]};
        // 65535 ASCII bytes followed by one three-byte character. A 64 KB sample, 65536 bytes,
        // takes all the a's plus only the first byte of 心, so the cut must not count as invalid
        // UTF-8.
        byte[] big = new byte[65535 + 3];
        Arrays.fill(big, (byte) 'a');
        System.arraycopy(han, 0, big, 65535, 3);
        // GBK bytes of Chinese sit between plain ASCII words, so the file is neither pure ASCII
        // nor valid UTF-8.
        byte[] gbk = ("Chapter 1 " + "观自在菩萨" + " end").getBytes("GBK");
        String[] found = new String[3];
        byte[][] files = {bom, big, gbk};
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, "c" + i + ".txt");
            Files.write(f.toPath(), files[i]);
            found[i] = FileCharset.getCharset(f.getPath());
        }
        // The three names must come back in file order: BOM file, cut sample, then GBK.
        assertEquals(Arrays.asList("UTF-8", "UTF-8", "GBK"), Arrays.asList(found));
    }

    /** WeChat as the SDK knows it: its package, the signing certificate the SDK checks, its pay entry. */
    private static Application installWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The certificate is read by reflection from the SDK's private field, so the installed
        // package carries exactly the signature the SDK compares against.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // From here on the package manager returns this PackageInfo for com.tencent.mm, so the SDK
        // treats WeChat as installed.
        shadowOf(app.getPackageManager()).installPackage(wx);
        return app;
    }

    /** What WeChat receives: the intent the SDK started in its package, read back as WeChat reads it. */
    private static SendMessageToWX.Req sentToWeChat(Application app) {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras with the SDK's own constructor, so its
        // fields are read back as WeChat would read them.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        // decodeByteArray returns null for bytes that are not an image, so this fails when the
        // thumbnail is missing or malformed.
        assertNotNull(BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length));
        return req;
    }

    @Test
    public void sharedTextImageAndWebPageCarryThumbnails() throws Exception {
        Application app = installWeChat();
        // The counter's share button opens ShareTextActivity, whose session button sends an image
        // message to a chat.
        Activity count = Robolectric.buildActivity(BuddhaCountActivity.class).setup().get();
        count.findViewById(R.id.mdt_share).performClick();
        Activity share = Robolectric.buildActivity(ShareTextActivity.class, shadowOf(count).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.share_btn_session).performClick();
        SendMessageToWX.Req image = sentToWeChat(app);
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene);
        assertTrue(image.message.title.startsWith("我使用"));

        // An ArticleInfo with only an id, a url and a title is enough for the article screen to
        // build and offer sharing.
        ArticleInfo article = new ArticleInfo();
        article.setId(1);
        article.setUrl("1.html");
        article.setTitle("何为布施");
        Activity page = Robolectric.buildActivity(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("article", article)).setup().get();
        shadowOf(page).clickMenuItem(R.id.nav_share);
        Activity wx = Robolectric.buildActivity(ShareToWechatActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        wx.findViewById(R.id.share_friend).performClick();
        SendMessageToWX.Req web = sentToWeChat(app);
        assertEquals("何为布施", web.message.title);
    }

    @Test
    public void wechatDonationHandsWeChatTheServersOrder() throws Exception {
        Application app = installWeChat();
        // The order is fetched straight from the server through the app's Retrofit service;
        // blockingFirst waits for the reply on this thread.
        PayRequestInfo order = BuddhaApp.getRetrofit().create(PaymentService.class)
                .donate(VerifyInfo.donate(100, 1, 0, "none")).blockingFirst().getData();
        // Building PaymentActivity with the order is all it takes for the screen to hand the order
        // on to WeChat.
        Robolectric.buildActivity(PaymentActivity.class, new Intent(app, PaymentActivity.class).putExtra("request", order)).setup();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(sent.getExtras());
        @SuppressWarnings("unchecked")
        Map<String, String> server = new Gson().fromJson(order.getPayInfo(), Map.class);
        assertEquals(Arrays.asList(server.get("appid"), server.get("partnerid"), server.get("prepayid"), server.get("package"),
                        server.get("noncestr"), server.get("timestamp"), server.get("sign")),
                Arrays.asList(req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
    }
}
