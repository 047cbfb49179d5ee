/*
 * Holds one page of the reader: it inflates the book_content layout to fill itself and passes the
 * theme, measure listener, slot position and page text to the BookView inside it. The page's
 * percent text goes in the footer.
 */
package com.jallador.buddha.book

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.jallador.buddha.R
import com.jallador.buddha.callback.OnMeasureListener
import com.jallador.buddha.entity.BookTheme
import com.jallador.buddha.entity.PageEntity

class BookContentView(context: Context, theme: BookTheme) : LinearLayout(context) {
    /**
     * Slot index set by setPosition; -1 until then.
     */
    var mPosition = -1
    var theme: BookTheme
    var contentRoot: LinearLayout
    var bookView: BookView

    init {
        this.theme = theme
        contentRoot = LayoutInflater.from(context).inflate(R.layout.book_content, null) as LinearLayout
        addView(contentRoot)
        bookView = contentRoot.findViewById(R.id.bc_bookview)
        contentRoot.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        bookView.setTheme(theme)

    }

    fun setPage(pageEntity: PageEntity) {
        contentRoot.findViewById<TextView>(R.id.bc_foot).text = pageEntity.percentText
        bookView.setText(pageEntity.text)
    }

    /**
     * Drops the BookView's measure listener before PageSlider moves this view to another slot.
     */
    fun clearContent() {
        bookView.clearMeasureListener()
    }

    fun setMeasureListener(measureListener: OnMeasureListener) {
        bookView.setMeasureListener(measureListener)
    }

    fun setPosition(position: Int) {
        mPosition = position
        bookView.setPosition(position)
    }

}
