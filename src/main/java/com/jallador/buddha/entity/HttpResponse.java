package com.jallador.buddha.entity;

/**
 * Reply of the app's server: code 0 means success, any other code comes with msg saying why.
 * index is where the next page starts (the article list pages by it).
 */
public class HttpResponse<T> {
    int code;
    String msg;
    T data;
    int index;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }
}
