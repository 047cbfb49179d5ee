/*
 * Takes a search keyword and opens BookListActivity with id -1, which that screen treats as a
 * search. It then finishes itself, so going back skips this screen. The text field gets focus, and
 * the soft keyboard is set to stay visible.
 */
package com.jallador.buddha.activity

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.jallador.buddha.R

/**
 * Lets the user enter a keyword and opens the matching book list.
 */
class SearchActivity : BaseActivity() {

    override fun getEventName(): String = "搜索页面"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        (findViewById(R.id.search_cancel) as ImageView).setOnClickListener { finish() }

        (findViewById(R.id.search_btn) as Button).setOnClickListener {
            // An empty field is ignored here, but text of only spaces still has a length and is
            // searched.
            if ((findViewById(R.id.search_text) as EditText).text.length > 0) {
                search()
            }
        }

        (findViewById(R.id.search_text) as EditText).setOnEditorActionListener{ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // This path runs without the length check, so an empty keyword can be sent.
                search()
            }
            // Returning false leaves the editor's default handling of the action in place.
            false
        }

        (findViewById(R.id.search_text) as EditText).requestFocus()
        //keep the soft keyboard shown
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun search() {
        val intent = Intent(this, BookListActivity::class.java)
        // BookListActivity reads -1 as a search and then takes the "keyword" extra.
        intent.putExtra("id", -1)
        intent.putExtra("keyword", (findViewById(R.id.search_text) as EditText).text.toString())
        startActivity(intent)
        // Finishing here keeps the search screen out of the back stack.
        finish()
    }

}
