package com.jallador.buddha.activity;

import android.os.Bundle;

import com.jallador.buddha.R;
import com.jallador.buddha.fragment.MusicFragment;

/**
 * Music screen from the tools menu: hosts MusicFragment, the music list with its player bar and
 * menu.
 */
public class MusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        setTitle(R.string.music_screen_title);
        showBackArrow();
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.music_container, new MusicFragment())
                    .commit();
        }
    }

    @Override
    protected String getEventName() {
        return "音乐专区";
    }
}
