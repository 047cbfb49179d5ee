/*
 * Keeps a three-page window over the text (previous, current and next) and lays each page out with
 * PageMeasurer, using the theme's paint and line spacing. The page size comes from onMeasure on
 * the middle view, and any change to it makes refreshPages rebuild all three slots from
 * currentIndex. nextPage and prevPage shift the window by one page, lay out only the slot that
 * became new, and ask mPageSlider to redraw just that slot. setPageSlider must be called before
 * any navigation or measuring, because mPageSlider is lateinit.
 */
package com.jallador.buddha.book

import android.content.Context
import android.util.Log
import com.jallador.buddha.callback.OnMeasureListener
import com.jallador.buddha.entity.BookTheme
import com.jallador.buddha.entity.PageEntity
import com.jallador.buddha.util.PageMeasurer

class BookPager(private val context: Context, private val text: StringBuilder, private var theme: BookTheme, private var currentIndex: Int) : OnMeasureListener {
    lateinit var mPageSlider: PageSlider
    private var width: Float = 0f
    private var height: Float = 0f
    /**
     * Slot 0 holds the previous page, slot 1 the current page and slot 2 the next; each shift
     * removes one entry and adds one, so the list always has three.
     */
    private val pageList: ArrayList<PageEntity> = arrayListOf(PageEntity(), PageEntity(), PageEntity())

    fun getCurrentIndex(): Int{
        return pageList[1].index
    }

    fun hasNextPage(): Boolean {
        // The next page's start index reaching text.length means the current page already ends the
        // text.
        return pageList[2].index < text.length
    }

    fun hasPrevPage(): Boolean {
        // A page starting at index 0 has no predecessor.
        return currentIndex > 0
    }

    fun nextPage() {
        Log.e("====Index Next b", "index:" + currentIndex + "-" + pageList[0].index + "-" + pageList[1].index + "-" + pageList[2].index)

        // Removing slot 0 moves the current page into slot 0 and the next page into slot 1, and
        // the placeholder added next becomes slot 2.
        pageList.removeAt(0)
        currentIndex = pageList[1].index

            pageList.add(PageEntity())

            pageList[2] = PageMeasurer.layoutPageForward(theme.paint, width, height, theme.lineSpacingExt, text, pageList[1].nextIndex)

        Log.e("====Index Next", "index:" + currentIndex + "-" + pageList[0].index + "-" + pageList[1].index + "-" + pageList[2].index)
        mPageSlider.refreshPages(intArrayOf(2))
    }

    fun prevPage() {
        Log.e("====Index PREV b", "index:" + currentIndex + "-" + pageList[0].index + "-" + pageList[1].index + "-" + pageList[2].index)

        val pageEntity = pageList[0]
            // After this, slot 1 holds the old previous page and slot 2 the old current page,
            // while slot 0 holds a duplicate that is replaced below by a page laid out backward to
            // end at currentIndex.
            pageList.removeAt(2)
            pageList.add(0, pageEntity)

        currentIndex = pageList[1].index

            pageList[0] = PageMeasurer.layoutPageBackward(theme.paint, width, height, theme.lineSpacingExt, text, currentIndex)

        Log.e("====Index PREV", "index:" + currentIndex + "-" + pageList[0].index + "-" + pageList[1].index + "-" + pageList[2].index)

        mPageSlider.refreshPages(intArrayOf(0))
    }

    fun jumpToIndex(index: Int) {
        currentIndex = index
        refreshPages()
    }

    fun createPageView(context: Context, position: Int): BookContentView {
        val view = BookContentView(context, theme)

        view.setMeasureListener(this)
        view.setPosition(position)

        return view
    }

    fun bindPageView(view: BookContentView, position: Int) {
        view.setMeasureListener(this)
        view.setPage(pageList[position])
    }

    override fun onMeasure(position: Int, newWidth: Float, newHeight: Float) {
        // Only the centre view's size drives layout, and a repeated report of the same size causes
        // no re-layout.
        if (position == 1 && (width != newWidth || height != newHeight)) {
            this.width = newWidth
            this.height = newHeight
            refreshPages()
        }
    }

    fun refreshPages() {
        pageList[1] = PageMeasurer.layoutPageForward(theme.paint, width, height, theme.lineSpacingExt, text, currentIndex)
        // The next page starts where the current page ends; for example, with currentIndex 100 and
        // a count of 250, it starts at 350.
        pageList[2] = PageMeasurer.layoutPageForward(theme.paint, width, height, theme.lineSpacingExt, text, currentIndex + pageList[1].count)

            pageList[0] = PageMeasurer.layoutPageBackward(theme.paint, width, height, theme.lineSpacingExt, text, currentIndex)

        mPageSlider.refreshPages(intArrayOf(2, 1, 0))
    }

    fun setPageSlider(pageSlider: PageSlider) {
        this.mPageSlider = pageSlider
    }

}
