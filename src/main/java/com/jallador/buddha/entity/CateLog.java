/*
 * Holds a start and end pair of int positions.
 */
package com.jallador.buddha.entity;

public class CateLog {
    public int start;
    public int end;

    public CateLog(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
