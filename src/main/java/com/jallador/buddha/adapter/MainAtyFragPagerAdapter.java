/*
 * Pager adapter for the main screen that holds an article fragment and a book list fragment and
 * builds matching custom tabs. setupTabs fills a TabLayout with one inflated title-and-icon view
 * per entry and toggles the selected state of each title view as tabs change. bindPager then links
 * the pager and the TabLayout in both directions. titles, icons and fragments are indexed by the
 * same position, so they must keep the same length and order.
 */
package com.jallador.buddha.adapter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallador.buddha.R;
import com.jallador.buddha.fragment.ArticleFragment;
import com.jallador.buddha.fragment.BookListFragment;

import java.util.ArrayList;
import java.util.List;

public class MainAtyFragPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    List<Fragment> fragments = new ArrayList<>();

    private String[] titles = new String[]{
            "闻思", "佛经"
    };

    private int[] icons = new int[]{
            R.drawable.selector_tab_news_drawable,
            R.drawable.selector_tab_shelf_drawable
    };

    public MainAtyFragPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;

        fragments.add(new ArticleFragment());
        fragments.add(new BookListFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setupTabs(TabLayout tabLayout) {
        if (tabLayout == null) return;
        // Clears any existing tabs so that a repeated call does not duplicate them.
        tabLayout.removeAllTabs();
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }

            // The first tab is marked selected before it is added, because the listener is only
            // attached after the loop.
            if (i == 0) selectTab(tab);

            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                unselectTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting keeps the title in its selected state.
                selectTab(tab);
            }
        });
    }

    public void bindPager(final TabLayout tabLayout, ViewPager pager) {
        // Page swipes update the tab, and tab taps switch the page.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
    }

    private View createTabView(int i) {
        // Inflated with no parent, so the layout params are set below by hand.
        View v = LayoutInflater.from(context).inflate(R.layout.item_tablayout_main, null);
        TextView tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText(titles[i]);
        // Places the icon above the title.
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);

        // Weight 1 gives each tab an equal share of the spare width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        v.setLayoutParams(params);

        return v;
    }


    private void selectTab(TabLayout.Tab tab) {
        View custom = tab.getCustomView();
        TextView titleView = custom.findViewById(R.id.tv_title);
        // The selected state lets the selector icon on the title switch to its selected look.
        titleView.setSelected(true);
    }

    private void unselectTab(TabLayout.Tab tab) {
        View custom = tab.getCustomView();
        TextView titleView = custom.findViewById(R.id.tv_title);
        titleView.setSelected(false);
    }
}
