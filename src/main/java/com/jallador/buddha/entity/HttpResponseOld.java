package com.jallador.buddha.entity;

/**
 * Older reply shape of the app's server for paged lists: code 0 means success, msg says why not,
 * page is the page this reply holds (from 1) and count the number of pages there are.
 */
public class HttpResponseOld<T> {
    int code;
    String msg;
    T data;
    int page;
    int count;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }
}
