/*
 * Defines two distinct integer codes, 1 and 2, naming the right and left slide directions.
 */
package com.jallador.buddha.book;

public class BookConstants {
    public static int slideRight = 1;
    public static int slideLeft = 2;
}
