/*
 * Declares a Realm record holding one device token string, which is also its primary key. The
 * accessors go through realmGet$/realmSet$ so managed proxies can take over storage.
 */
package com.jallador.buddha.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_jallador_buddha_entity_DeviceTokenRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 存储设备的ID
 */
public class DeviceToken extends RealmObject implements com_jallador_buddha_entity_DeviceTokenRealmProxyInterface {
    /**
     * As the primary key, the token string is unique across stored rows.
     */
    @PrimaryKey
    String token;

    public DeviceToken() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Starts as an empty string, so getToken on a new object returns "" instead of null.
        realmSet$token("");
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    @Override
    public String realmGet$token() {
        return this.token;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }
}
