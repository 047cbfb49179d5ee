package com.jallador.buddha.book;

public class BookConstants {
    public static int pageModeSingle = 1;
    public static int pageModeDouble = 2;
}
