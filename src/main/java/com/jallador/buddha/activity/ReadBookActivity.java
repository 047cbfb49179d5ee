/*
 * Shows a downloaded book's text page by page and remembers where the reader stopped. onCreate
 * reads the whole file named by the "book" extra into builder and decodes it with the charset
 * FileCharset detects. It strips spaces and tabs, collapses blank lines, and hands the text to a
 * BookPager on the PageSlider, starting at the saved read index. A tap in the page centre toggles
 * the toolbar and bottom menu, which hide themselves after 2800 ms, and the seek bar jumps by a
 * percentage of the text. finish stores the slider's index in Realm and returns the updated book,
 * while closeUnread leaves without saving when the file cannot be read.
 */
package com.jallador.buddha.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.R;
import com.jallador.buddha.book.BookPager;
import com.jallador.buddha.book.PageSlider;
import com.jallador.buddha.callback.OnCenterClickListener;
import com.jallador.buddha.util.FileCharset;
import com.jallador.buddha.util.RecordReporter;
import com.jallador.buddha.entity.BookInfo;
import com.jallador.buddha.entity.BookTheme;
import com.jallador.buddha.paint.FontPaint;
import com.tencent.stat.StatService;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class ReadBookActivity extends BaseActivity implements OnCenterClickListener {
    BookInfo bookInfo;
    private StringBuilder builder;
    /**
     * Holds the latest auto-hide timer; it stays null until a centre tap first shows the bars.
     */
    private Timer timer;
    private BookPager adapter;
    @BindView(R.id.br_fliper)
    PageSlider pageSlider;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_holder)
    AppBarLayout barLayout;
    @BindView(R.id.rd_ct_menu)
    LinearLayout menuBar;
    @BindView(R.id.rd_ct_theme)
    View themeItem;
    @BindView(R.id.rd_ct_typeface)
    View typefaceIt;
    @BindView(R.id.rd_ct_seek)
    View seekIt;
    @BindView(R.id.rd_ct_moon)
    View moonIt;
    @BindView(R.id.rd_ct_moon_img)
    ImageView moonImg;
    @BindView(R.id.rd_ct_seekbar_holder)
    View seekbarHolder;
    @BindView(R.id.rd_ct_seekbar)
    SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Must come before setContentView, which follows, because window features cannot be
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.activity_read_book);

        ButterKnife.bind(this);
        bookInfo = getIntent().getParcelableExtra("book");
        builder = new StringBuilder();
        BookTheme bookTheme;
        File file = new File(getExternalFilesDir("").getPath() + "/" + bookInfo.getCatePath());
        try {
            //读取文本文件到字符串
            InputStream input = new FileInputStream(file);
            // The whole file is loaded into one array sized by its length, so the text is held in
            // memory at once and the length must fit in an int.
            int length = (int) file.length();
            byte[] array = new byte[length];
            input.read(array);
            String charset = FileCharset.getCharset(getExternalFilesDir("").getPath() + "/" + bookInfo.getCatePath());
            // The replacements run in this order. Removing spaces first lets a line holding only
            // spaces collapse as well, while tabs go last, so "\r\n\t\r\n" stays a double break.
            // Each replace is one left-to-right pass, so three breaks in a row, "\r\n\r\n\r\n",
            // shrink to two, not one.
            builder.append(new String(array, Charset.forName(charset))
                    .replace(" ", "")
                    .replace("\r\n\r\n", "\r\n")
                    .replace("\t", ""));
            // The same StringBuilder object is passed, not a copy, so the app and the pager refer
            // to one buffer.
            BuddhaApp.getInstance().setLogBuilder(builder);
            input.close();
            // The font size is 20sp turned into pixels for this screen; with a scaled density of 3
            // it becomes 60 px.
            bookTheme = new BookTheme(new FontPaint(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()), Color.BLACK),
                    20.0f,
                    R.drawable.back);
            // The pager opens at the saved read index, the same character offset that finish
            // writes back.
            adapter = new BookPager(this, builder, bookTheme, bookInfo.getReadIdx());
            pageSlider.setAdapter(adapter);
            pageSlider.setCentreClickListener(this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            closeUnread();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            closeUnread();
            return;
        }

        toolbar.setTitle(bookInfo.getName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Hides the status and navigation bars; the sticky immersive flag lets them reappear
        // briefly on a swipe and then hide again.
        toolbar.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Progress is the read position as a percentage of the text. Index 2500 in 10000 chars
        // gives 25; an empty book stays at 0.
        seekBar.setProgress(builder.length() == 0 ? 0 : 100 * bookInfo.getReadIdx() / builder.length());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Turns the percentage back into a character offset, multiplying before dividing
                // so that integer division loses less; 25 on 10000 chars gives 2500.
                int idx = builder.length() * (seekBar.getProgress()) / 100;
                seekbarHolder.setVisibility(View.GONE);
                pageSlider.notifyPageSelected(idx);
            }
        });
        Toast.makeText(getApplicationContext(), "佛法稀有难得，还望莲友恭敬珍重！", Toast.LENGTH_SHORT).show();

        // 统计阅读的书名
        Properties properties = new Properties();
        properties.setProperty("book", bookInfo.getName());
        StatService.trackCustomKVEvent(getApplicationContext(), "ReadBook", properties);
    }

    /**
     * The book file could not be read: says so and closes without saving a read position.
     */
    private void closeUnread() {
        // Calls super.finish directly and skips this class's finish, which would read pageSlider's
        // index and write to Realm for a book that never loaded.
        Toast.makeText(getApplicationContext(), "佛经文件读取失败，请重新下载", Toast.LENGTH_SHORT).show();
        super.finish();
    }

    @Override
    public void finish() {
        // Runs on every exit through finish, including the home button. The current slider index
        // is written into bookInfo inside one Realm transaction, so the saved position and the
        // returned extra agree.
        Realm realm = BuddhaApp.getInstance().getRealm();
        realm.beginTransaction();
        bookInfo.setReadIdx(pageSlider.getIndex());
        realm.insertOrUpdate(bookInfo);
        realm.commitTransaction();
        Intent intent = new Intent();
        intent.putExtra("book", bookInfo);
        // The caller gets the book back with its new read index, under the same "book" key it
        // sent.
        setResult(RESULT_OK, intent);
        RecordReporter.report(3, bookInfo.getId(), getDuration(),
                "阅读佛经：《" + bookInfo.getName() + "》");
        super.finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.article_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home goes through this class's finish, so the position is saved.
            case android.R.id.home:
                finish();
                return true;
            case R.id.nav_share:
                // There is no return after sharing, so the item also reaches the superclass
                // handler below.
                actionShare();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.rd_ct_seek)
    void showSeeker() {
        // The holder is hidden again when the user lets go of the seek bar.
        seekbarHolder.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.rd_ct_theme, R.id.rd_ct_typeface, R.id.rd_ct_moon})
    void ondevelopment() {
        // The theme, typeface and night items all show the same notice and change nothing.
        Toast.makeText(this, "作者正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
    }

    public void actionShare() {
        ShareToWechatActivity.ShareWeb(this, bookInfo.getName(),
                null,
                "https://www.share.example/bookInfo/" + bookInfo.getId());
    }

    @Override
    public void onClickCenter() {
        // With the bars hidden, this shows them and schedules a hide after 2800 ms, using a fresh
        // Timer each time. With the bars shown, it hides them now and cancels the pending hide, so
        // a stale timer cannot run animationOut on bars the user has reopened.
        if (barLayout.getVisibility() == View.GONE) {
            animationIn();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the views are hidden on the UI
                    // thread. The timer is done then, and its thread ends.
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animationOut();
                        }
                    });
                }
            }, 2800);
        } else {
            animationOut();
            try {
                // timer is null until the bars are first shown, so the empty catch also covers a
                // hide with no timer yet.
                timer.cancel();
            } catch (Exception e) {

            }
        }
    }

    private void animationIn() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        // Each bar is made visible before its enter animation starts, so the animation has a view
        // to draw.
        barLayout.setVisibility(View.VISIBLE);
        barLayout.startAnimation(animation);
        Animation bottomIn = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        menuBar.setVisibility(View.VISIBLE);
        menuBar.startAnimation(bottomIn);
    }

    private void animationOut() {
        barLayout.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_out);
        barLayout.startAnimation(animation);
        Animation bottomOut = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        menuBar.setVisibility(View.GONE);
        menuBar.startAnimation(bottomOut);
    }

    /**
     * Label returned for this screen's timing event.
     */
    @Override
    protected String getEventName() {
        return "阅读佛经";
    }
}
