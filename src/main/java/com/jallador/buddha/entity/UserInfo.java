/*
 * Stores a user's profile (phone, nickname, avatar source, sex, score, donation tag, title,
 * creation date) as a Realm object keyed by id, with snake_case JSON keys mapped for Gson. Every
 * public getter and setter goes through a realmGet$/realmSet$ accessor, and those accessors are
 * the only code that touches the fields, so a subclass overriding them sees every read and write.
 * A new instance has empty-string nickname and avatar source, while phone number, title and date
 * start as null and the ints as 0.
 */
package com.jallador.buddha.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_jallador_buddha_entity_UserInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class UserInfo extends RealmObject implements com_jallador_buddha_entity_UserInfoRealmProxyInterface {

    /**
     * Primary key, so Realm keeps at most one stored UserInfo per id value.
     */
    @PrimaryKey
    int id;
    @SerializedName("phone_number") String phoneNumber;
    @SerializedName("nick_name") String nickName;
    @SerializedName("head_src") String headSrc;
    int sex;
    int score;
    @SerializedName("donate_tag") int donateTag;
    String title;
    @SerializedName("create_date") Date createDate;

    /**
     * When the instance is a Realm proxy, its object context is injected first so the default
     * writes below go through an initialized proxy.
     */
    public UserInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults make getNickName and getHeadSrc return "" rather than null on a freshly built
        // object until a real value is set.
        realmSet$nickName("");
        realmSet$headSrc("");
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

    public String getNickName() {
        return realmGet$nickName();
    }

    public void setNickName(String nickName) {
        realmSet$nickName(nickName);
    }

    public String getHeadSrc() {
        return realmGet$headSrc();
    }

    public void setHeadSrc(String headSrc) {
        realmSet$headSrc(headSrc);
    }

    public int getSex() {
        return realmGet$sex();
    }

    public void setSex(int sex) {
        realmSet$sex(sex);
    }

    public int getScore() {
        return realmGet$score();
    }

    public void setScore(int score) {
        realmSet$score(score);
    }

    public int getDonateTag() {
        return realmGet$donateTag();
    }

    public void setDonateTag(int donateTag) {
        realmSet$donateTag(donateTag);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public Date getCreateDate() {
        return realmGet$createDate();
    }

    public void setCreateDate(Date createDate) {
        realmSet$createDate(createDate);
    }

    /**
     * Accessors that read or write the backing field directly; all public getters and setters
     * above route through these rather than the fields.
     */
    @Override
    public Date realmGet$createDate() {
        return createDate;
    }

    @Override
    public int realmGet$donateTag() {
        return donateTag;
    }

    @Override
    public String realmGet$headSrc() {
        return headSrc;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public String realmGet$phoneNumber() {
        return phoneNumber;
    }

    @Override
    public int realmGet$score() {
        return score;
    }

    @Override
    public int realmGet$sex() {
        return sex;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$createDate(Date createDate) {
        this.createDate = createDate;
    }

    @Override
    public void realmSet$donateTag(int donateTag) {
        this.donateTag = donateTag;
    }

    @Override
    public void realmSet$headSrc(String headSrc) {
        this.headSrc = headSrc;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$nickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void realmSet$phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void realmSet$score(int score) {
        this.score = score;
    }

    @Override
    public void realmSet$sex(int sex) {
        this.sex = sex;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
