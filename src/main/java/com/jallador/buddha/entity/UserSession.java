/*
 * Persists the login session as a Realm object keyed by id: the user id, phone number and server
 * session string. Public getters and setters go through the realmGet$/realmSet$ accessors, the
 * only code touching the fields. A newly constructed instance holds id 0, an empty phone number
 * and session "none", and VerifyInfo.reportRecord uses such an instance when no stored session
 * exists.
 */
package com.jallador.buddha.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_jallador_buddha_entity_UserSessionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserSession extends RealmObject implements com_jallador_buddha_entity_UserSessionRealmProxyInterface {

    @PrimaryKey
    int id;
    @SerializedName("phone_number") String phoneNumber;
    String session;

    /**
     * Proxy context is injected before the defaults are written so the writes reach an initialized
     * proxy.
     */
    public UserSession() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Explicit defaults keep getPhoneNumber and getSession non-null on a fresh object.
        realmSet$id(0);
        realmSet$phoneNumber("");
        realmSet$session("none");
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getPhoneNumber() {
        return realmGet$phoneNumber();
    }

    public void setPhoneNumber(String phoneNumber) {
        realmSet$phoneNumber(phoneNumber);
    }

    public String getSession() {
        return realmGet$session();
    }

    public void setSession(String session) {
        realmSet$session(session);
    }

    /**
     * Direct field accessors used by the public methods above.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$phoneNumber() {
        return phoneNumber;
    }

    @Override
    public String realmGet$session() {
        return session;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void realmSet$session(String session) {
        this.session = session;
    }
}
