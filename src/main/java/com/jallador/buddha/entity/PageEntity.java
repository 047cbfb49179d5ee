/*
 * Describes one laid-out page of a text: where it starts in the full text, how many characters it
 * covers, the text itself and the total length of the text. getNextIndex gives the start of the
 * following page, and getPercentText shows how far into the text the page begins.
 */
package com.jallador.buddha.entity;

public class PageEntity {
    private int index;  //起始字符索引
    private int count;  //文本的字符数
    private CharSequence text;
    private int length; //文章内容的总字数
    private float leftPadding;

    public PageEntity() {
        index = 0;
        count = 0;
        length = 0;
        text = null;
    }

    public PageEntity(int index, int count, CharSequence text, int length) {
        this.index = index;
        this.count = count;
        this.text = text;
        this.length = length;
    }

    /**
     * Start of the following page: index 200 with count 50 gives 250.
     */
    public int getNextIndex() {
        return index + count;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Progress from where the page starts, as a percentage with two decimals: index 250 of length
     * 1000 gives "25.00%". When length is 0, the float division gives NaN or Infinity, and the
     * decimal mark follows the default locale.
     */
    public String getPercentText() {
        return String.format("%.2f", index * 100 / (float) length) + "%";
    }

    public CharSequence getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public float getLeftPadding() {
        return leftPadding;
    }

    public void setLeftPadding(float leftPadding) {
        this.leftPadding = leftPadding;
    }
}
