/*
 * Declares the book category record kept in Realm, with id as primary key, a display name and a
 * sort position. Equality and hashing go by id only, while compareTo sorts by order, so the two
 * look at different fields. Cloning copies all three persisted fields into a new non-proxy object.
 */
package com.jallador.buddha.entity;

import android.support.annotation.NonNull;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_jallador_buddha_entity_CateInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 书籍类别
 */
public class CateInfo extends RealmObject implements com_jallador_buddha_entity_CateInfoRealmProxyInterface, Comparable<CateInfo> {
    /**
     * Realm primary key, one row per category id; also the basis of equals and hashCode.
     */
    @PrimaryKey
    public int id;                      //id
    public String name;                 //分类名称
    public int order;                   //排序

    /**
     * A managed proxy gets its Realm context first; name then starts empty, so a new category
     * never reports a null name.
     */
    public CateInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$name("");
    }

    public Object cloneMyself() {
        return cloneCateInfo();
    }

    /**
     * Copies id, order and name into a new non-proxy CateInfo through the realmSet$ accessors.
     */
    public CateInfo cloneCateInfo() {
        CateInfo s = new CateInfo();
        s.realmSet$id(realmGet$id());
        s.realmSet$order(realmGet$order());
        s.realmSet$name(realmGet$name());
        return s;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CateInfo && realmGet$id() == ((CateInfo) o).realmGet$id();
    }

    @Override
    public int hashCode() {
        return realmGet$id();
    }

    /**
     * Ascending by order with a direct comparison. Order 2 against order 5 gives -1, and equal
     * orders give 0.
     */
    @Override
    public int compareTo(@NonNull CateInfo c) {
        if (realmGet$order() == c.realmGet$order()) {
            return 0;
        }
        return realmGet$order() > c.realmGet$order() ? 1 : -1;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }
}
