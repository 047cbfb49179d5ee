/*
 * Tool picker shown as a navigation menu over a full-screen background. Choosing one of four items
 * starts the matching screen and closes this one, while a tap on the background just closes it.
 * Both the background and the menu view set immersive flags so the system bars stay hidden.
 * getEventName returns null, so no page analytics are tracked.
 */
package com.jallador.buddha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;

import com.jallador.buddha.R;

public class ChooseToolActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private NavigationView navigationView;
    private View background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tool);

        navigationView = findViewById(R.id.nav_main_view);

        background = findViewById(R.id.choose_tool_bg);

        background.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // A tap outside the menu lands on the background and dismisses the picker.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        navigationView.setNavigationItemSelectedListener(this);

        navigationView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override protected String getEventName() {
        return null;
    }

    /**
     * Maps nav_count, nav_meditation, nav_music and nav_calendar to their activities. An unknown
     * id leaves intent null and result false, so nothing starts and the picker stays open;
     * returning false also tells NavigationView not to mark the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        boolean result = true;
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.nav_count:
                intent = new Intent(this.getApplicationContext(), BuddhaCountActivity.class);
                break;
            case R.id.nav_meditation:
                intent = new Intent(this.getApplicationContext(), MeditationActivity.class);
                break;
            case R.id.nav_music:
                intent = new Intent(this.getApplicationContext(), MusicActivity.class);
                break;
            case R.id.nav_calendar:
                intent = new Intent(this.getApplicationContext(), BuddhaCalendarActivity.class);
                break;
            default:
                result = false;
                break;
        }

        if (result) {
            // The picker finishes right after starting the tool, so Back from that tool skips this
            // picker.
            startActivity(intent);
            finish();
        }
        return result;
    }
}
