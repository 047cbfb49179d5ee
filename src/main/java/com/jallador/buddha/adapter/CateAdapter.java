package com.jallador.buddha.adapter;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.CateInfo;

import io.realm.m;

import java.util.ArrayList;
import java.util.List;

public abstract class CateAdapter extends CacheListAdapter<CateInfo> {
    public CateAdapter() {
        page = 0;
        cached = true;
    }

    /**
     * Returns every stored CateInfo and ignores page. With no results, a new empty list is
     * returned without calling realm.a.
     */
    @Override
    public List<CateInfo> queryLocal(int page) {
        m realm = BuddhaApp.getInstance().getRealm();
        List<CateInfo> results = realm.a(CateInfo.class).b();
        if (results.size() > 0)
            return realm.a((Iterable) results);
        return new ArrayList<>();
    }

    @Override
    public void onError(Throwable e) {

    }
}
