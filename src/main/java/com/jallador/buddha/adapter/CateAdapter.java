package com.jallador.buddha.adapter;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.entity.CateInfo;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public abstract class CateAdapter extends CacheListAdapter<CateInfo> {
    public CateAdapter() {
        page = 0;
        cached = true;
    }

    /**
     * Returns every stored CateInfo and ignores page. With no results, a new empty list is
     * returned without calling realm.copyFromRealm.
     */
    @Override
    public List<CateInfo> queryLocal(int page) {
        Realm realm = BuddhaApp.getInstance().getRealm();
        List<CateInfo> results = realm.where(CateInfo.class).findAll();
        if (results.size() > 0)
            return realm.copyFromRealm(results);
        return new ArrayList<>();
    }

    @Override
    public void onError(Throwable e) {

    }
}
