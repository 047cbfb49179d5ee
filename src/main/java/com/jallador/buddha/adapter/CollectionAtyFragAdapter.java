/*
 * Pager adapter for the collection screen that holds an article fragment and a music fragment,
 * both built once in the constructor and returned by position.
 */
package com.jallador.buddha.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.jallador.buddha.fragment.LocalArticleFragment;
import com.jallador.buddha.fragment.LocalMusicFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectionAtyFragAdapter extends FragmentPagerAdapter {
    private final FragmentActivity activity;
    List<Fragment> fragments = new ArrayList<>();
    LocalMusicFragment musicFragment;

    /**
     * Kept in the same order as fragments so that getPageTitle(position) matches
     * getItem(position); positions past 1 throw.
     */
    private String[] titles = new String[]{
            "文章", "佛乐"
    };

    public CollectionAtyFragAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;

        musicFragment = new LocalMusicFragment();
        // Edit mode 1 here, whereas the download pager sets 0 on the same fragment type.
        musicFragment.setupEditMode(1);
        fragments.add(new LocalArticleFragment());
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
