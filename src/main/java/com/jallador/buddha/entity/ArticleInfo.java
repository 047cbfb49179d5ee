/*
 * Declares the article record kept in Realm and read from JSON, whose Gson names map snake_case
 * keys such as raw_url onto camelCase fields. Each public getter and setter passes through a
 * realmGet$/realmSet$ pair, and that pair is plain field access here. When Realm gives back a
 * managed proxy subclass, that subclass overrides the pair, so reads and writes reach the database
 * instead of the fields. The checked flag stays outside that path and is only ever read and
 * written as a plain field.
 */
package com.jallador.buddha.entity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_jallador_buddha_entity_ArticleInfoRealmProxyInterface;

import java.io.Serializable;

/**
 * 文章表
 */
public class ArticleInfo extends RealmObject implements com_jallador_buddha_entity_ArticleInfoRealmProxyInterface, Serializable, Comparable {
    /**
     * Fixed serial version, so that Java serialization of an ArticleInfo keeps matching across
     * builds as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 4836862136660422158L;

    /**
     * Realm primary key: the article id picks the single row for each article.
     */
    @PrimaryKey
    int id;
    String url;
    @SerializedName("raw_url")
    String rawUrl;
    String title;
    String img;
    @SerializedName("create_date")
    String createDate;
    @SerializedName("abstract")
    String abstracts;
    /**
     * Selection state for the UI only; unlike the other fields, it has no realmGet$/realmSet$
     * pair.
     */
    private boolean checked;

    /**
     * A managed proxy gets its Realm context injected before any setter runs, so the realmSet$
     * call below reaches the proxy's storage. img starts as an empty string, so a new article
     * never returns a null image.
     */
    public ArticleInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$img("");
    }

    public Object cloneMyself() {
        return cloneArticleInfo();
    }

    public ArticleInfo cloneArticleInfo() {
        return null;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }

    /**
     * All getters and setters below call the realmGet$/realmSet$ pair instead of the field, so
     * they behave the same on plain objects and on managed proxies.
     */
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getRawUrl() {
        return realmGet$rawUrl();
    }

    public void setRawUrl(String rawUrl) {
        realmSet$rawUrl(rawUrl);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getImg() {
        return realmGet$img();
    }

    public void setImg(String img) {
        realmSet$img(img);
    }

    public String getCreateDate() {
        return realmGet$createDate();
    }

    public void setCreateDate(String createDate) {
        realmSet$createDate(createDate);
    }

    public String getAbstracts() {
        return realmGet$abstracts();
    }

    public void setAbstracts(String abstracts) {
        realmSet$abstracts(abstracts);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Proxy interface implementations that touch the fields directly; a managed subclass overrides
     * them with database access.
     */
    @Override
    public String realmGet$abstracts() {
        return abstracts;
    }

    @Override
    public String realmGet$createDate() {
        return createDate;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$img() {
        return img;
    }

    @Override
    public String realmGet$rawUrl() {
        return rawUrl;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$abstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    @Override
    public void realmSet$createDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$img(String img) {
        this.img = img;
    }

    @Override
    public void realmSet$rawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
