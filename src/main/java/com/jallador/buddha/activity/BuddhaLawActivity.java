/*
 * Full-screen notice with two buttons: mdt_exit closes it, and law_accept shows a long toast
 * before closing. getEventName returns null, so BaseActivity records no page analytics here. The
 * system bars are hidden in sticky immersive mode through the law_accept view.
 */
package com.jallador.buddha.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallador.buddha.R;

public class BuddhaLawActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // The no-title feature must be requested before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_buddha_law);

        View accept = this.findViewById(R.id.law_accept);
        accept.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Binding after setContentView lets both click targets be found; findRequiredView would
        // throw if the layout were not set yet.
        ButterKnife.bind(this);
    }

    @Override protected String getEventName() {
        return null;
    }

    @OnClick(R.id.mdt_exit)
    void exit() {
        finish();
    }

    //接受
    @OnClick(R.id.law_accept)
    void clickAccept() {
        // The long toast stays on screen after finish closes the activity.
        Toast.makeText(getApplicationContext(), "世间稀有难得，法界之幸，众生之幸！", Toast.LENGTH_LONG).show();
        finish();
    }
}
