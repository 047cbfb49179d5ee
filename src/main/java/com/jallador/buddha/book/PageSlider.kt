/*
 * Turns pages by a horizontal swipe or a tap, cycling three BookContentView pages. viewList[0] is
 * the previous page parked left of the screen, viewList[1] is the shown page and viewList[2] is
 * the next page lying beneath it. Dragging left slides the shown page off to reveal the next one,
 * and dragging right pulls the previous one in over it. On release or tap, a 300 ms animator moves
 * that page to rest or off screen. onAnimationEnd then rotates the list, recycles the freed view
 * and steps the BookPager. setAdapter must run before layout or touch, because viewList and
 * mAdapter are set there.
 */
package com.jallador.buddha.book

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.FrameLayout
import com.jallador.buddha.callback.OnCenterClickListener
import kotlin.math.abs

open class PageSlider(c: Context, attrs: AttributeSet) : FrameLayout(c, attrs), Animator.AnimatorListener {
    lateinit var viewList : ArrayList<BookContentView>
    /**
     * 0 until a swipe direction is chosen, then BookConstants.slideLeft or slideRight; reset on
     * each touch down and after each animation.
     */
    private var slideState = 0
    /**
     * Tells onAnimationEnd what to do: 2 steps forward, 1 steps back, 0 leaves the pages as they
     * were.
     */
    private var pendingDirection = 0
    // True from a page turn's start to its end; touches meanwhile are ignored.
    private var animating = false

    private lateinit var mAdapter : BookPager
    /**
     * Edge zones: with width 1000, minX is 300 and maxX is 700; heights work the same way.
     */
    private val edgeRatio = 0.7f
    private var minX = 0f
    private var maxX = 0f
    private var minY = 0f
    private var maxY = 0f
    var centreClickListener: OnCenterClickListener? = null
    private var downPoint = PointF(0f, 0f)
    private var lastPoint = PointF(0f, 0f)
    /**
     * Position at the move before the latest one, compared on release to find which way the finger
     * last moved.
     */
    private var previousPoint = PointF(0f, 0f)

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        if (pendingDirection == 2) {
            // Forward: the old previous page is freed. The old shown page, now at -width, becomes
            // viewList[0] and the old next page becomes the shown one. The freed view goes to the
            // bottom of the drawing order as the new next page.
            val view = viewList.removeAt(0)
            view.clearContent()

            removeView(view)
            addView(view, 0)
            viewList.add(view)
            view.setLeft(0)
            view.setRight(width)
            mAdapter.nextPage()
        } else if (pendingDirection == 1) {
            // Back: the old next page is freed and re-added on top, parked left of the screen as
            // the new previous page.
            val view = viewList.removeAt(2)
            view.clearContent()

            removeView(view)
            addView(view)
            viewList.add(0, view)
            view.setLeft(-width)
            view.setRight(0)
            mAdapter.prevPage()
        }
        slideState = 0
        animating = false
    }

    //监听动画
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {
        animating = true
    }

    fun setAdapter(adapter: BookPager) {
        this.mAdapter = adapter
        this.mAdapter.setPageSlider(this)
        viewList = ArrayList()
        viewList.add(mAdapter.createPageView(context, 0)) //第一个视图
        viewList.add(mAdapter.createPageView(context, 1)) //第二个视图，即中间显示的视图
        viewList.add(mAdapter.createPageView(context, 2)) //第三个视图
        // Added in reverse, so viewList[0] is drawn on top and the next page at the bottom.
        addView(viewList[2])
        addView(viewList[1])
        addView(viewList[0])
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Tap zones are recomputed from the current size on every layout.
        maxX = width * edgeRatio
        minX = width * (1.0f - edgeRatio)
        maxY = height * edgeRatio
        minY = height * (1.0f - edgeRatio)

        Log.e("===", "view sort status:" + viewList[0].mPosition + "-" +viewList[1].mPosition + "-" +viewList[2].mPosition)
        Log.e("===", "Item sort status:" + (getChildAt(0) as BookContentView).mPosition + "-" +(getChildAt(1) as BookContentView).mPosition + "-" +(getChildAt(2) as BookContentView).mPosition)
        // Children are placed in this view's own coordinates, whatever its offset in the parent.
        if (mAdapter.hasNextPage()) {
            viewList[2].layout(0, 0, width, height)
        }

        // A layout pass puts each page it lays out back at its rest position, dropping any drag
        // offset.
        viewList[1].layout(0, 0, width, height)

        if (mAdapter.hasPrevPage()) {
            viewList[0].layout(-width, 0, 0, height)
        }

    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (animating) return true
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                slideState = 0
                downPoint = PointF(ev.x, ev.y) // 按下的位置
                lastPoint = downPoint // 上次按下的位置等于本次按下的位置
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                previousPoint = lastPoint // 上次触摸的位置等于上上触摸的位置
                if (slideState == 0) {
                    // The direction is fixed once horizontal travel since touch down passes 2 dp,
                    // and it then holds for the rest of the gesture.
                    var movedX = abs(ev.x - downPoint.x)
                    var slideThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, context.resources.displayMetrics)

                    if (movedX > slideThreshold) {
                        slideState = if (ev.x > downPoint.x) {
                            BookConstants.slideRight // 右滑动
                        } else {
                            BookConstants.slideLeft // 左滑动
                        }
                    }
                }

                if (slideState != 0) {
                    // Moves by the change since the last move event, so the page follows the
                    // finger; a direction with no page to show moves nothing.
                    val offset = (ev.x - lastPoint.x).toInt() // 计算一次偏移量
                    if (slideState == BookConstants.slideLeft && mAdapter.hasNextPage()) { // 左滑动
                        val view = viewList[1]
                        view.layout(view.left + offset, view.top, view.right + offset, view.bottom)
                    } else if (slideState == BookConstants.slideRight && mAdapter.hasPrevPage()){ // 右滑动
                        val view = viewList[0]
                        view.layout(view.left + offset, view.top, view.right + offset, view.bottom)
                    }
                    lastPoint = PointF(ev.x, ev.y)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (slideState == BookConstants.slideLeft && mAdapter.hasNextPage()) {
                    var target = 0
                    if (ev.x > previousPoint.x) { // 如果抬手的位置比上一次滑动的位置大，则复原。反之，则滑倒底
                        pendingDirection = 0
                    } else {
                        target = -width
                        pendingDirection = 2
                    }
                    animateSecondPage(target)
                } else if (slideState == BookConstants.slideRight && mAdapter.hasPrevPage()) {
                    var target = 0
                    // Right swipe: a last move to the right brings the previous page fully in;
                    // otherwise it slides back to -width.
                    if (ev.x > previousPoint.x) {
                        pendingDirection = 1
                    } else {
                        target = -width
                        pendingDirection = 0
                    }
                    animateFirstPage(target)
                } else if (slideState == 0) { // 单纯的是一次单击事件
                    handleClickOrSlide()
                }
            }
        }
        return true
    }
    fun handleClickOrSlide() { // 实现翻页效果
        if (slideState == 0) {
            // With width 1000 and height 2000, a tap at (500, 300) is in the top band and goes
            // back, and so does one at (200, 1500) in the left strip.
            if ((downPoint.x < maxX && downPoint.y <= minY) || downPoint.x <= minX) { // 点击左侧或顶部区域
                if (mAdapter.hasPrevPage()) {
                    slideState = BookConstants.slideRight
                    pendingDirection = 1
                    animateFirstPage(0)
                }
            } else if (downPoint.x > minX && downPoint.x < maxX && downPoint.y > minY && downPoint.y < maxY) {
                centreClickListener?.onClickCenter() //中心点接收
            } else if (downPoint.x > minX || (downPoint.x >= maxX && downPoint.y >= maxY)) { // 点击右侧或底部区域
                Log.e("===", "callMyClick right")
                if (mAdapter.hasNextPage()) {
                    slideState = BookConstants.slideLeft
                    pendingDirection = 2
                    animateSecondPage(-width)
                }
            }
        }
    }

    fun animateFirstPage(target: Int) { // 从当前偏移位置，移动到目标位置
        val view = viewList[0]
        // Animates the left edge from where the drag left it to target, laying the view out again
        // at the same width each frame; this slider, as listener, toggles animating and rotates
        // the pages at the end.
        val animator = ValueAnimator.ofInt(view.getLeft(), target)
        animator.setDuration(300)
        animator.addUpdateListener { animation ->
            view.layout(animation.animatedValue as Int,
                    view.top, (animation.animatedValue as Int) + view.width,
                    view.bottom)
        }
        animator.addListener(this) // 动画监听
        animator.start()
    }

    fun animateSecondPage(target: Int) { // 同上
        val view = viewList[1]
        // Same for the shown page: a target of -width turns forward, 0 snaps back.
        val animator = ValueAnimator.ofInt(view.getLeft(), target)
        animator.setDuration(300)
        animator.addUpdateListener { animation ->
            view.layout(animation.animatedValue as Int,
                    view.top, (animation.animatedValue as Int) + view.width,
                    view.bottom)
        }
        animator.addListener(this) // 动画监听
        animator.start()
    }

    fun notifyPageSelected(position: Int) {
        // Delegates to the adapter, which holds the page index.
        mAdapter.jumpToIndex(position)
    }

    fun getIndex() : Int {
        return mAdapter.getCurrentIndex()
    }

    fun refreshPages(positions: IntArray) {
        // Posted so binding runs later on the UI thread; negative positions are skipped, the others
        // index viewList.
        post {
            for(position in positions) {
                if (position >= 0){
                    mAdapter.bindPageView(viewList[position], position)
                }
            }
        }
    }

    fun getText(): String {
        // Text of the shown page, viewList[1].
        return viewList[1].bookView.text.toString()
    }
}
