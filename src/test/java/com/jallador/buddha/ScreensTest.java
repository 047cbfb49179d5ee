/*
 * Walks screens end to end under Robolectric: the music player and its service, WeChat login and
 * pay answers, donation, input checks on login and donate, the tap counter, the meditation timer,
 * the about page and the law screen. openMusicWithAllTracks fills musicScreen and musicService, so
 * tests can pause and resume the screen or send commands straight to the service, and stopMusic
 * destroys the service after each test. tap clicks and then idles the main looper, pick fires a
 * drawer item and returns the intent it started, and wechatAnswers delivers a BaseResp to
 * WXEntryActivity through the SDK's own channel.
 */
package com.jallador.buddha;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import com.jallador.buddha.activity.AboutActivity;
import com.jallador.buddha.activity.BuddhaCountActivity;
import com.jallador.buddha.activity.BuddhaLawActivity;
import com.jallador.buddha.activity.ChoosePayTypeActivity;
import com.jallador.buddha.activity.ChooseToolActivity;
import com.jallador.buddha.activity.DonateActivity;
import com.jallador.buddha.activity.LoginActivity;
import com.jallador.buddha.activity.LoginWxActivity;
import com.jallador.buddha.activity.MeditationActivity;
import com.jallador.buddha.activity.MusicActivity;
import com.jallador.buddha.activity.PaymentActivity;
import com.jallador.buddha.activity.ShareToWechatActivity;
import com.jallador.buddha.activity.WebActivity;
import com.jallador.buddha.entity.MusicInfo;
import com.jallador.buddha.entity.PayRequestInfo;
import com.jallador.buddha.entity.UserSession;
import com.jallador.buddha.service.MusicPlayService;
import com.jallador.buddha.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Null until a test starts MusicPlayService, and set back to null by a test that destroys the
     * service itself, so stopMusic never destroys it twice.
     */
    private ServiceController<MusicPlayService> musicService;
    /**
     * Kept so a test can drive the music screen's lifecycle, such as pause and resume, after it is
     * built.
     */
    private ActivityController<MusicActivity> musicScreen;

    @After
    public void stopMusic() {
        // MusicPlayService is reached through the static getInstance, so a service left running
        // here would still be what the next test finds.
        if (musicService != null) musicService.destroy();
    }

    /** The music screen with both pages of tracks loaded and laid out, each track playable. */
    private MusicActivity openMusicWithAllTracks() {
        musicScreen = Robolectric.buildActivity(MusicActivity.class).setup();
        MusicActivity music = musicScreen.get();
        // The service is built from the intent the music screen started and given its start
        // command by hand; the track list is read through this service's adapter below.
        musicService = Robolectric.buildService(MusicPlayService.class,
                shadowOf(music).getNextStartedService()).create().startCommand(0, 1);
        RecyclerView list = music.findViewById(R.id.frg_list);
        // The first page holds 3 tracks.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        ((cn.bingoogolapple.refreshlayout.BGARefreshLayout) music.findViewById(R.id.frg_refresh_layout)).beginLoadingMore();
        // The second page brings the total to 5, which is every track the server has.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 5);
        for (int i = 0; i < 5; i++) {
            // ShadowMediaPlayer can only prepare a data source it has media info for, so each of
            // the five tracks is registered with a 60000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MusicPlayService.getInstance().getAdapter()
                    .getItem(i).getRemotePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // measure(0, 0) is UNSPECIFIED in both directions, and a 2000 px height lays out all five
        // rows; findViewHolderForAdapterPosition returns null for a row that has no view.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return music;
    }

    /** Taps a track in the list and waits until it plays. */
    private static void play(MusicActivity music, int index) {
        ((RecyclerView) music.findViewById(R.id.frg_list)).findViewHolderForAdapterPosition(index).itemView.performClick();
        // Both the index and state 2 are checked because the click is handled asynchronously, and
        // a state left over from an earlier track would otherwise pass.
        TestSupport.await(() -> MusicPlayService.getInstance().getCurrentIndex() == index
                && MusicPlayService.getInstance().getPlayState() == 2);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once this one is done
    }

    /** Picks a drawer item as a tap on it does, and returns the screen it starts. */
    private static Intent pick(Activity a, int navId, int itemId) {
        ((NavigationView) a.findViewById(navId)).getMenu().performIdentifierAction(itemId, 0);
        // getNextStartedActivity also removes the intent, so a later call sees only screens
        // started after this one; it returns null if the item started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts WXEntryActivity with WeChat's answer, sent the way WeChat's SDK sends it back to an app. */
    private static void wechatAnswers(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        // The fields mirror what the SDK packs into the intent it sends to an app, so
        // WXEntryActivity receives an answer in the same form WeChat's would take.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send returns true only once the intent has been started, and the intent is then read
        // back from the application shadow.
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        // WXEntryActivity must finish itself on the spot after passing the answer on.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void musicFromToolsMenuPlaysTappedTrack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tools item opens ChooseToolActivity, and the music item there leads to
        // MusicActivity.
        Intent tools = pick(main, R.id.nav_view, R.id.nav_tool);
        Activity chooser = Robolectric.buildActivity(ChooseToolActivity.class, tools).setup().get();
        Intent toMusic = pick(chooser, R.id.nav_main_view, R.id.nav_music);
        assertEquals(MusicActivity.class.getName(), toMusic.getComponent().getClassName());
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, toMusic).setup().get();

        musicService = Robolectric.buildService(MusicPlayService.class,
                shadowOf(music).getNextStartedService()).create().startCommand(0, 1);
        RecyclerView list = music.findViewById(R.id.frg_list);
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        MusicInfo track = MusicPlayService.getInstance().getAdapter().getItem(1);
        assertEquals("http://oss.media-host.example/music/m2.wav", track.getRemotePath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getRemotePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The create listener captures the MediaPlayer made while the tap is handled, so its data
        // source and play state can be checked.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.await(() -> MusicPlayService.getInstance().getPlayState() == 2);
        // The player must have been given the tapped track's path, not the first track's.
        assertEquals(DataSource.toDataSource(track.getRemotePath()), shadowOf(player[0]).getDataSource());
        assertTrue(player[0].isPlaying());
        assertEquals("心经唱诵", TestSupport.text(music, R.id.music_title));
    }

    @Test
    public void loginThroughWechatAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_wechat).performClick();
        Intent toWx = shadowOf(login).getNextStartedActivity();
        LoginWxActivity wx = Robolectric.buildActivity(LoginWxActivity.class, toWx).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // nanoTime makes the auth code differ on every run.
        resp.code = "auth-" + System.nanoTime();
        wechatAnswers(resp);
        TestSupport.await(wx::isFinishing);
        // The WeChat login screen must finish with RESULT_OK once the answer is handled.
        assertEquals(Activity.RESULT_OK, shadowOf(wx).getResultCode());
        UserSession stored = BuddhaApp.getInstance().getRealm().where(UserSession.class).findFirst();
        // The session kept in memory must be the one stored in Realm.
        assertEquals(stored.getSession(), BuddhaApp.getUserSession().getSession());
        // The result is delivered to the login screen by hand, because activities built separately
        // under Robolectric do not pass results to each other.
        shadowOf(login).receiveResult(toWx, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** Donates through DonateActivity with the pay type chosen on ChoosePayTypeActivity; returns the pay screen. */
    private static PaymentActivity pay(DonateActivity donate, int payButton) {
        donate.findViewById(R.id.donate_submit).performClick();
        Intent choose = shadowOf(donate).getNextStartedActivity();
        ChoosePayTypeActivity chooser = Robolectric.buildActivity(ChoosePayTypeActivity.class, choose).setup().get();
        chooser.findViewById(payButton).performClick();
        // The pay type chooser's result code and intent are delivered to the donate screen by
        // hand, just as the login result is above.
        shadowOf(donate).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // peekNextStartedActivity does not consume the intent. The donate screen starts the pay
        // screen only after the order comes back asynchronously, so the intent is taken once it
        // appears.
        TestSupport.await(() -> shadowOf(donate).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PaymentActivity.class, shadowOf(donate).getNextStartedActivity()).setup().get();
    }

    @Test
    public void donateByAlipayAndByWechatReachesPayResult() throws Exception {
        TestSupport.await(() -> BuddhaApp.configLoaded);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class,
                pick(main, R.id.nav_view, R.id.nav_help_dev)).setup().get();
        ((EditText) donate.findViewById(R.id.donate_amount)).setText("1.50");

        PaymentActivity alipay = pay(donate, R.id.cpt_alipay);
        PayRequestInfo order = alipay.getIntent().getParcelableExtra("request");
        // payInfo is URL-encoded; decoded, it must carry total_amount 1.50, the amount typed
        // above.
        assertTrue(URLDecoder.decode(order.getPayInfo(), "UTF-8").contains("\"total_amount\":\"1.50\""));
        // The Alipay screen reaches the cancelled text, 支付已取消, without any further input from the
        // test.
        TestSupport.await(() -> "支付已取消".equals(TestSupport.text(alipay, R.id.pay_tips)));

        PaymentActivity wechat = pay(donate, R.id.cpt_wx);
        // The second order carries pay type 1, and its screen shows the in-progress text until
        // WeChat answers.
        assertEquals(1, ((PayRequestInfo) wechat.getIntent().getParcelableExtra("request")).getPayType());
        assertEquals("正在支付...", TestSupport.text(wechat, R.id.pay_tips));
        PayResp resp = new PayResp();
        // A user-cancel answer from WeChat must turn the tip into the same cancelled text the
        // Alipay path showed.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(resp);
        TestSupport.await(() -> "支付已取消".equals(TestSupport.text(wechat, R.id.pay_tips)));
    }

    /** Empty phone or code and an empty or zero amount are refused at once; a refused WeChat login says why. */
    @Test
    public void emptyOrWrongInputsAndRefusedWechatLoginStopEarly() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_send_code).performClick();
        // With no phone number, the send-code button is refused with a toast before any request is
        // made.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800138099");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        // With no code typed, submit is refused too, and the server has no code recorded for this
        // phone.
        assertNull(StubServer.lastSmsCode("13800138099"));
        // a wrong code: the server's refusal is shown and the screen stays
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.login_send_code).performClick();
        TestSupport.await(() -> StubServer.lastSmsCode("13800138099") != null);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.login_code)).setText(StubServer.lastSmsCode("13800138099").equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login_submit).performClick();
        TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        // Both an empty amount and 0.00 get the same toast, and neither starts another screen.
        for (String amount : new String[]{"", "0.00"}) {
            ((EditText) donate.findViewById(R.id.donate_amount)).setText(amount);
            donate.findViewById(R.id.donate_submit).performClick();
            assertEquals("请输入赞助金额", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(donate).getNextStartedActivity());
        }

        // Built without an intent, the WeChat login screen still takes WeChat's answer; here the
        // answer is a user cancel.
        LoginWxActivity wx = Robolectric.buildActivity(LoginWxActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(resp);
        TestSupport.await(wx::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wx).getResultCode());
        assertEquals("微信登录已取消", TestSupport.text(wx, R.id.login_wx_tips));
        // A cancelled WeChat login leaves no user session behind.
        assertNull(BuddhaApp.getUserSession());
    }

    @Test
    public void nextOnTheLastTrackKeepsItPlayingAndControllable() {
        MusicActivity music = openMusicWithAllTracks();
        // Index 4 is the last of the five tracks.
        play(music, 4);
        // Next on the last track leaves the state at 2 and the bar visible.
        tap(music, R.id.music_next);
        assertEquals(2, MusicPlayService.getInstance().getPlayState());
        assertEquals(View.VISIBLE, music.findViewById(R.id.music_bar).getVisibility());
        // The play button then moves the state from 2 to 3.
        tap(music, R.id.music_play);
        assertEquals(3, MusicPlayService.getInstance().getPlayState());
    }

    /** Replayed, the track is the stored record: unloving it must turn the bar's heart gray. Like and next follow the playing track through a reload of the list. */
    @Test
    public void likeFollowsTheReplayedTrackAndAReloadedList() {
        MusicActivity music = openMusicWithAllTracks();
        ImageView like = music.findViewById(R.id.music_like);
        play(music, 0);
        // The first like on track 0 stores it and turns the heart red.
        tap(music, R.id.music_like);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_like_red, shadowOf(like.getDrawable()).getCreatedFromResId());
        play(music, 1);
        // Replaying track 0 after track 1 is the case where the track comes from the stored
        // record, so the next like must unlove it.
        play(music, 0);
        tap(music, R.id.music_like);
        assertEquals("已取消收藏！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_like_gray, shadowOf(like.getDrawable()).getCreatedFromResId());

        play(music, 1);
        ((cn.bingoogolapple.refreshlayout.BGARefreshLayout) music.findViewById(R.id.frg_refresh_layout)).beginRefreshing();
        TestSupport.await(() -> MusicPlayService.getInstance().getAdapter().getItemCount() == 3);
        tap(music, R.id.music_like);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        tap(music, R.id.music_next);
        TestSupport.await(() -> MusicPlayService.getInstance().getCurrentIndex() == 2);
    }

    /** Closed from the notification after a playback error, the player reports no second error; ended while paused, it is released. */
    @Test
    public void closeAfterAnErrorIsQuietAndAnEndWhilePausedReleasesThePlayer() {
        MusicActivity music = openMusicWithAllTracks();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
        play(music, 0);
        // players.get(0) is the player created for track 0, the first created after the listener
        // was set.
        ShadowMediaPlayer errored = shadowOf(players.get(0));
        // as on a device, a call the player can't take in its state is answered with an error
        errored.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // MEDIA_ERROR_SERVER_DIED is 100, which the toast shows as error:100.
        errored.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals("播放错误：error:100", ShadowToast.getTextOfLatestToast());
        // The service gets command extra 3 as a second start. The latest toast must still be the
        // first error's text afterwards.
        musicService.withIntent(new Intent().putExtra("cmd", 3)).startCommand(0, 2);
        assertEquals("播放错误：error:100", ShadowToast.getTextOfLatestToast());
        // Back to SILENT, so later calls on this player raise no errors.
        errored.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);

        play(music, 1);
        // After track 1 starts, the play button moves the state to 3.
        tap(music, R.id.music_play);
        assertEquals(3, MusicPlayService.getInstance().getPlayState());
        musicService.destroy();
        // Nulled so stopMusic does not destroy the service again.
        musicService = null;
        // Destroyed while paused, the player must be in END, that is, released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    /** A track change releases the old player, pausing and resuming keeps one progress tick, focus lost is asked again, and a duck's volume comes back. */
    @Test
    public void playerReleasesTheOldTrackKeepsOneProgressTickAndFollowsAudioFocus() throws InterruptedException {
        MusicActivity music = openMusicWithAllTracks();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
        play(music, 0);
        play(music, 1);
        // Switching to track 1 must leave the first track's player in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        ShadowAudioManager audio = shadowOf((AudioManager) music.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        // The last focus request is the one made when track 1 started playing.
        ShadowAudioManager.AudioFocusRequest granted = audio.getLastAudioFocusRequest();
        granted.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A permanent focus loss moves the state to 5.
        assertEquals(5, MusicPlayService.getInstance().getPlayState());
        shadowOf(Looper.getMainLooper()).idle(); // the list lays out again
        // Playing again after the loss must ask for focus anew, which assertNotSame checks.
        play(music, 2);
        assertNotSame(granted, audio.getLastAudioFocusRequest());
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking must drop the current player's volume to 0, and regaining focus must bring it
        // back to 1.
        assertEquals(0f, shadowOf(players.get(2)).getLeftVolume(), 0f);
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(players.get(2)).getLeftVolume(), 0f);

        AtomicInteger ticks = new AtomicInteger();
        // The proxy counts only onProgress calls; it returns null for every method, which suits
        // void methods.
        MusicPlayService.launch(music, (MusicPlayService.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MusicPlayService.Listener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onProgress")) ticks.incrementAndGet();
                    return null;
                }));
        // Four taps are two pause-resume pairs, so the player ends in state 2 again.
        for (int i = 0; i < 4; i++) tap(music, R.id.music_play);
        assertEquals(2, MusicPlayService.getInstance().getPlayState());
        // The count is reset after the taps, and at most 3 onProgress calls may come in one second
        // of real time.
        ticks.set(0);
        Thread.sleep(1000);
        assertTrue(ticks + " ticks in 1 s", ticks.get() <= 3);
    }

    /** A dialog-style screen pauses the music screen without stopping it; a new music screen shares the playing track. */
    @Test
    public void musicScreenFollowsThePlayerAfterAPauseAndANewOneSharesThePlayingTrack() {
        MusicActivity music = openMusicWithAllTracks();
        // A pause followed by a resume is what the music screen gets when a dialog-style screen
        // covers it and closes.
        musicScreen.pause().resume();
        play(music, 2);
        String title = MusicPlayService.getInstance().getAdapter().getItem(2).getTitle();
        assertEquals(title, TestSupport.text(music, R.id.music_title));
        // Left paused, the first screen is still around when the second music screen is built
        // below.
        musicScreen.pause().resume().pause();

        MusicActivity again = Robolectric.buildActivity(MusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Share on the new screen must use the playing track's title, prefixed with 佛乐-.
        tap(again, R.id.music_share);
        Intent share = shadowOf(again).getNextStartedActivity();
        assertEquals(ShareToWechatActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("佛乐-" + title, share.getStringExtra("title"));
    }

    @Test
    public void tapCounterCountsAndClears() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity counter = Robolectric.buildActivity(BuddhaCountActivity.class, pick(main, R.id.nav_view, R.id.nav_count)).setup().get();
        // The counter starts at 0次.
        assertEquals("0次", TestSupport.text(counter, R.id.count_num));
        // Three taps, each followed by an idle, give 3次; the clean button puts it back to 0次.
        for (int i = 0; i < 3; i++) tap(counter, R.id.count_btn);
        assertEquals("3次", TestSupport.text(counter, R.id.count_num));
        tap(counter, R.id.count_clean);
        assertEquals("0次", TestSupport.text(counter, R.id.count_num));
    }

    @Test
    public void meditationShowsTheSecondsThatPassed() throws InterruptedException {
        Activity tools = Robolectric.buildActivity(ChooseToolActivity.class).setup().get();
        Activity meditation = Robolectric.buildActivity(MeditationActivity.class, pick(tools, R.id.nav_main_view, R.id.nav_meditation)).setup().get();
        // before is taken ahead of the first tap, so seconds is an upper bound for the time shown.
        long before = System.currentTimeMillis();
        tap(meditation, R.id.mdt_play);
        // 2.1 s guarantees at least 2 whole seconds pass between the start and stop taps.
        Thread.sleep(2100);
        tap(meditation, R.id.mdt_play);
        long seconds = (System.currentTimeMillis() - before) / 1000;
        Matcher shown = Pattern.compile("本次禅修了(\\d+)秒").matcher(TestSupport.text(meditation, R.id.mdt_tips));
        assertTrue(shown.matches());
        // The seconds shown must lie between 2 and the real elapsed seconds.
        assertTrue(shown.group(1), Long.parseLong(shown.group(1)) >= 2 && Long.parseLong(shown.group(1)) <= seconds);
        // Stopping must put the button's text back to its start text.
        assertEquals("开始禅修", TestSupport.text(meditation, R.id.mdt_play));
    }

    @Test
    public void aboutOpensFeedbackPageAndDonation() {
        TestSupport.await(() -> BuddhaApp.configLoaded);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, pick(main, R.id.nav_view, R.id.nav_about)).setup().get();
        // The reply menu item opens WebActivity on the feedback page.
        shadowOf(about).clickMenuItem(R.id.menu_reply);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("https://www.app-site.example/feedback.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_donate).getVisibility());
        about.findViewById(R.id.about_donate).performClick();
        assertEquals(DonateActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // the about page, with the app's script bridges, follows links on its own site only; others go to the browser
        WebView page = about.findViewById(R.id.about_web);
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.app-site.example/feedback.html"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/"));
        // The outside link is handed to an ACTION_VIEW intent with the same URL.
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/", browser.getDataString());
        // checkActivities(true) makes an intent no app resolves throw, yet the client must still
        // report the unknown-scheme link as handled.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "unknown-scheme://page"));
    }

    @Test
    public void lawScreenAcceptThanksAndClosesRefuseJustCloses() {
        Intent law = new Intent(RuntimeEnvironment.getApplication(), BuddhaLawActivity.class);
        Activity accept = Robolectric.buildActivity(BuddhaLawActivity.class, law).setup().get();
        tap(accept, R.id.law_accept);
        assertEquals("世间稀有难得，法界之幸，众生之幸！", ShadowToast.getTextOfLatestToast());
        assertTrue(accept.isFinishing());
        // Reset so the refusing screen's check sees no toast left over from the accepting one.
        ShadowToast.reset();
        Activity refuse = Robolectric.buildActivity(BuddhaLawActivity.class, law).setup().get();
        // On this screen mdt_exit is the refuse button; it closes the screen without a toast.
        tap(refuse, R.id.mdt_exit);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(refuse.isFinishing());
    }
}
