/*
 * Pager adapter for the download screen that pairs a local book fragment with a local music
 * fragment, created once in the constructor and reused for every getItem call.
 */
package com.jallador.buddha.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.jallador.buddha.fragment.LocalBookFragment;
import com.jallador.buddha.fragment.LocalMusicFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadAtyFragAdapter extends FragmentPagerAdapter {
    private final FragmentActivity activity;
    List<Fragment> fragments = new ArrayList<>();
    LocalBookFragment bookFragment;
    LocalMusicFragment musicFragment;
    /**
     * Follows the order of fragments, and getPageTitle indexes this array directly, so both must
     * stay the same length.
     */
    private String[] titles = new String[]{
            "佛经", "佛乐"
    };

    public DownloadAtyFragAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;

        bookFragment = new LocalBookFragment();
        musicFragment = new LocalMusicFragment();
        // Edit mode 0 here, while the collection pager uses 1 for the same fragment type.
        musicFragment.setupEditMode(0);

        fragments.add(bookFragment);
        fragments.add(musicFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
