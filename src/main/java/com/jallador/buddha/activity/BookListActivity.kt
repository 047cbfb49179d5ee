/*
 * Hosts a BookListFragment and configures it from the "id" extra. A positive id is a category
 * whose title comes from the "title" extra. An id of -1 is a keyword search, as sent by
 * SearchActivity, and -3 is download management. getEventName branches on the same id, so it
 * returns an empty name until onCreate has read the extra.
 */
package com.jallador.buddha.activity

import android.os.Bundle
import android.view.MenuItem

import com.jallador.buddha.R
import com.jallador.buddha.fragment.BookListFragment

class BookListActivity : BaseActivity() {

    /**
     * Stays 0 when the extra is missing; then no title is set and the event name is empty.
     */
    private var id: Int = 0
    lateinit var bookListFragment: BookListFragment

    override fun getEventName(): String {
            if (id > 0) {
                return "佛经列表"
            } else if (id == -1) {
                return "搜索结果"
            } else if (id == -3) {
                return "下载管理"
            }
            return ""
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_list)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The fragment comes from the layout, so it exists once setContentView has run.
        bookListFragment = supportFragmentManager.findFragmentById(R.id.book_fragment) as BookListFragment
        id = intent.getIntExtra("id", 0)
        if (id > 0) {
            title = intent.getStringExtra("title")
        }

        // Every id is passed on, including 0 and negative values; the search keyword is set only
        // after this.
        bookListFragment.setCateId(id)
        if (id == -1) {
            val keyword = intent.getStringExtra("keyword")
            // The keyword is shown in quotes inside the title, and the same string goes to the
            // fragment.
            title = "与“$keyword”相关的内容"
            bookListFragment.setSearchKeyword(keyword)
        } else if (id == -3) {
            title = "下载管理"
        }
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
}
