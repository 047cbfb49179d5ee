package com.jallador.buddha.util

import android.graphics.Paint
import com.jallador.buddha.entity.PageEntity
import com.jallador.buddha.paint.FontPaint
import java.util.regex.Pattern

object PageMeasurer {

    /**
     * @param paint      paint
     * @param width      页宽
     * @param height     页高
     * @param charPos    当前字符position
     * @param lineExtra  行间距
     * @param text       内容
     * @return 页
     */
    /*
    参数(画笔，页面宽度，页面高度，行间距，文章内容，页面开始索引)
     */
    fun layoutPageForward(paint: FontPaint, width: Float, height: Float, lineExtra: Float, text: StringBuilder, charPos: Int): PageEntity {
        var charPos = charPos
        // Lines that fit on the page. For example, height 800 with lineHeight 36 and lineExtra 4
        // gives 20.
        var lineCount = (height / (paint.lineHeight + lineExtra)).toInt()
        var totalLen = 0

        // A zero-length line still uses up a line, so the loop ends even when no character fits
        // the width.
        while (lineCount > 0 && charPos < text.length) {
            val count = measureLineLength(paint, width, text, charPos)
            totalLen += count
            charPos += count
            lineCount--
        }

        // The page starts at the charPos passed in, and totalLen is its character count.
        return PageEntity(charPos - totalLen, totalLen, text.subSequence(charPos - totalLen, charPos), text.length)
    }

    fun layoutPageBackward(paint: FontPaint, width: Float, height: Float, lineExtra: Float, text: StringBuilder, charPos: Int): PageEntity {
        // 从估算的上一页起点逐字后移，直到该页能覆盖到 charPos
        var curPos = (height / (paint.lineHeight + lineExtra)).toInt() * (width / paint.charWidth).toInt()
        // The estimate is lines times full-width characters per line, for example 20 × 15 = 300
        // characters back, floored at 0.
        curPos = if (curPos <= charPos) charPos - curPos else 0
        if (curPos < 0) {
            curPos = 0
        }
        if (curPos == charPos && curPos == 0) {
            return PageEntity()
        }
        // The loop ends at curPos == charPos at the latest, since count is never negative. It
        // returns the first start whose page reaches charPos.
        while (true) {
            val entity = layoutPageForward(paint, width, height, lineExtra, text, curPos)
            if (entity.count + curPos >= charPos) {
                return entity
            }
            curPos += 1
        }
    }

    /**
     * Measure max count of letters which can be drawn on certain width
     * 根据宽度最大字符数，确定折行字符位置
     *
     * @param paint   paint
     * @param width   页宽
     * @param text    内容
     * @param charPos 当前字符 position
     * @return 行最大字符数
     */
    fun measureLineLength(paint: Paint, width: Float, text: StringBuilder, charPos: Int): Int {
        var charPos = charPos
        // Every character is taken as wide as one CJK glyph. For example, width 480 with a 32-px
        // glyph gives 15.
        var count = (width / paint.measureText("测")).toInt()
        if (count == 0) {
            return 0
        }
        if (text.length < charPos + count) {
            count = text.length - charPos
        }
        val lineText = text.substring(charPos, charPos + count)

        // A newline ends the line early and is counted in it.
        if (lineText.contains("\n") && lineText.indexOf("\n") < text.length) {
            return lineText.indexOf("\n") + 1
        }
        // If the next character is closing punctuation, one character moves to the next line so
        // that the punctuation does not open a line.
        if(charPos+count<text.length-1&&Pattern.compile("\\,|\\.|!|！|\\?|？|，|。|”|’|》|:|：").matcher(text.subSequence(charPos+count, charPos+count+1)).find()) {
            count--
        }
        return count
    }

    /**
     * get center offset for horizontal measured width
     * 获取字符水平中心偏移
     *
     * @return 字符水平中心偏移
     */
    fun getCenterOffset(paint: Paint, width: Float): Float {
        // Half the width left over after whole glyphs. For example, 490 % 32 = 10, giving 5.
        return width % paint.measureText("测") / 2
    }
}
