/*
 * Shows either downloads or collections in a tabbed pager, chosen by the "type" extra. The adapter
 * is set on the pager before the tab layout is linked to it, so the tabs are built from that
 * adapter's pages. The true argument to setupWithViewPager makes the tabs refresh when the
 * adapter's data changes.
 */
package com.jallador.buddha.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.MenuItem

import com.jallador.buddha.R
import com.jallador.buddha.adapter.CollectionAtyFragAdapter
import com.jallador.buddha.adapter.DownloadAtyFragAdapter

class DownloadAndCollectionAty : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // A missing extra counts as 0, which means downloads; any other value shows collections.
        if(intent.getIntExtra("type", 0) == 0){
            title = "下载管理"
            (findViewById(R.id.mix_pager) as ViewPager).adapter = DownloadAtyFragAdapter(this)
        }else{
            title = "收藏管理"
            (findViewById(R.id.mix_pager) as ViewPager).adapter = CollectionAtyFragAdapter(this)
        }
        (findViewById(R.id.mix_tab) as TabLayout).setupWithViewPager(findViewById(R.id.mix_pager) as ViewPager, true)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Both modes report the same event name.
     */
    override fun getEventName(): String = "下载和收藏"
}
