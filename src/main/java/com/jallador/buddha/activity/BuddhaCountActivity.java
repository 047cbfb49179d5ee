/*
 * Full-screen tally counter: each tap on count_btn adds one to an in-memory count, shows it as
 * "N次", and vibrates briefly when the switch is on. The count starts at 0 in onCreate and lives
 * only in this instance. count_clean resets it, and mdt_share passes it to ShareTextActivity as
 * text. The screen stays on and the system bars are hidden while counting.
 */
package com.jallador.buddha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallador.buddha.R;

public class BuddhaCountActivity extends BaseActivity {

    @BindView(R.id.count_num)
    TextView tips;

    @BindView(R.id.vibrate_switch)
    SwitchCompat switchCompat;

    private Vibrator vibrator;

    int count = 0;
    long oldTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // The no-title feature must be requested before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_buddha_count);
        ButterKnife.bind(this);


        // Sticky immersive mode: a swipe shows the bars briefly, then they hide again on their
        // own.
        tips.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // The switch only announces its new state; countClick reads isChecked on every tap.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(getApplicationContext(), "震动开启", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "震动关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tips.setText(count + "次");

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Seeds oldTime so the first tap logs the time since the screen opened.
        oldTime = System.currentTimeMillis();
    }

    @Override protected String getEventName() {
        return "念佛计数";
    }

    @OnClick(R.id.mdt_share)
    void shareText() {
        Intent intent = new Intent(this, ShareTextActivity.class);
        // After 108 taps, for example, the line ends with "念佛108次".
        intent.putExtra("tips", "我使用" + this.getString(R.string.app_name) + "APP念佛" + count + "次");
        intent.putExtra("text", "人身难得今已得\n佛法难闻今已闻\n今生不借此身渡\n更待何生渡此身");
        startActivity(intent);
    }

    @OnClick(R.id.count_clean)
    void cleanCount() {
        count = 0;
        tips.setText(count + "次");
    }

    @OnClick(R.id.mdt_exit)
    void exit() {
        finish();
    }

    @OnClick(R.id.count_btn)
    void countClick() {
        long cur = System.currentTimeMillis();
        // Logs the ms since the previous tap, or since onCreate for the first tap; oldTime is used
        // for nothing else.
        Log.e("Buddha count", "" + (cur - oldTime));
        oldTime = cur;
        count++;
        tips.setText(count + "次");
        if (switchCompat.isChecked()) {
            // A 12 ms pulse on every tap while the switch is checked.
            vibrator.vibrate(12L);
        }
    }

}
