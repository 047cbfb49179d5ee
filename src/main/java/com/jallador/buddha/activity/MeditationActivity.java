/*
 * Runs a timed meditation screen. The play button toggles a pulsing fade animation and records the
 * start and stop times. After stopping, the tip text shows the elapsed time for ten seconds. The
 * share button opens ShareTextActivity with that duration. switchPlay and shareText share
 * startTime, endTime and playing, and convertTime turns their difference into short text. The
 * screen stays on and in full-screen mode while this activity is shown.
 */
package com.jallador.buddha.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallador.buddha.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 禅修页面
 */

public class MeditationActivity extends BaseActivity {

    @BindView(R.id.mdt_flash)
    ImageView flash;

    @BindView(R.id.mdt_play)
    Button playBtn;

    @BindView(R.id.mdt_tips)
    TextView tips;

    /**
     * Timer that resets the tip text. onPause cancels and clears it so the delayed task does not
     * fire after the screen is left.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The no-title feature has to be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_meditation);
        ButterKnife.bind(this);
        // Immersive sticky mode keeps the status and navigation bars hidden, letting them reappear
        // only briefly after a swipe from the edge.
        flash.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE); // hide nav bar
    }

    @OnClick(R.id.mdt_share)
    void shareText() {
        // While a session is running, endTime is moved to now so the shared duration covers the
        // time so far. Before any session both times are 0, and the text reads as an instant.
        if (playing) {
            endTime = System.currentTimeMillis();
        }
        Intent intent = new Intent(this, ShareTextActivity.class);
        intent.putExtra("tips", "我使用" + getString(R.string.app_name) + "APP禅修了" + convertTime(endTime - startTime));
        intent.putExtra("text", "人身难得今已得\n佛法难闻今已闻\n今生不借此身渡\n更待何生渡此身");
        startActivity(intent);
    }

    @OnClick(R.id.mdt_exit)
    void exit() {
        finish();
    }

    long startTime;
    long endTime;

    Animation flashAnim;

    @OnClick(R.id.mdt_play)
    void switchPlay() {
        if (playing) {
            flashAnim.cancel();
            endTime = System.currentTimeMillis();
            tips.setText("本次禅修了" + convertTime(endTime - startTime));
            timer = new Timer();
            // After 10 seconds the duration text is replaced by the chant. The task runs on the
            // timer's own thread, so the text change is posted to the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tips.setText("南无阿弥陀佛");
                        }
                    });
                }
            }, 10000);
            playing = false;
            playBtn.setTextColor(Color.parseColor("#eeeeee"));
            playBtn.setText("开始禅修");
        } else {
            // Alpha fades from 0 to 1 over 3.6 seconds and then reverses, repeating until it is
            // cancelled on stop.
            flashAnim = new AlphaAnimation(0, 1);
            flashAnim.setDuration(3600);
            flashAnim.setRepeatCount(Animation.INFINITE);
            flashAnim.setRepeatMode(Animation.REVERSE);
            flash.startAnimation(flashAnim);
            playing = true;
            playBtn.setTextColor(Color.parseColor("#FFEA4949"));
            playBtn.setText("停止禅修");
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Converts milliseconds to a single unit using truncating division. Up to 1000 ms reads as an
     * instant, up to a minute gives seconds, up to an hour gives minutes, and anything longer
     * gives hours. For example, 90000 ms gives 1 minute and 5400000 ms gives 1 hour.
     */
    private String convertTime(long ms) {
        if (ms <= 1000) {
            return "一瞬间";
        } else if (ms > 1000 && ms <= 60 * 1000) {
            return (ms / 1000) + "秒";
        } else if (ms > 60 * 1000 && ms <= 60 * 60 * 1000) {
            return (ms / 60000) + "分钟";
        } else {
            return (ms / 3600000) + "小时";
        }
    }

    /**
     * True between a start and a stop click. It decides both the toggle branch in switchPlay and
     * whether shareText refreshes endTime.
     */
    boolean playing = false;

    @Override
    protected void onPause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    @Override
    protected String getEventName() {
        return "禅修页面";
    }
}
