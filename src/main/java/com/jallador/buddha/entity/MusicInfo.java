/*
 * Declares the music track record kept in Realm, and lets the same object act as a download job
 * for its audio file. Catalogue fields such as title, author, src and oss_obj sit next to local
 * state: loved, downloaded, isPlaying and isChoosed. The download side gives a channel id offset
 * from the track id, a title built from title and author, src as the remote path and a local path
 * under music/common named by oss_obj. When a download completes, downloaded is set and the row is
 * saved. Tracks travel through a Parcel with playing and chosen state included, and compare, equal
 * and hash by id.
 */
package com.jallador.buddha.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.jallador.buddha.BuddhaApp;
import com.jallador.buddha.service.download.IDownloadAction;
import com.jallador.buddha.service.download.IDownloadProvider;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_jallador_buddha_entity_MusicInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class MusicInfo extends RealmObject implements IDownloadAction, IDownloadProvider, com_jallador_buddha_entity_MusicInfoRealmProxyInterface, Comparable<MusicInfo> {
    /**
     * Realm primary key; it drives equality, hashing, ordering, the channel id and the web link.
     */
    @PrimaryKey
    int id;
    String title, author, locals, src, oss_obj;
    boolean loved, downloaded;
    int file_length;
    int typs;
    /**
     * Playback and selection flags kept only as plain fields, with no realmGet$/realmSet$ pair,
     * yet both are written to and read from the Parcel.
     */
    boolean isPlaying, isChoosed;

    /**
     * Unlike the other records, no defaults are set here, so string fields start as null until
     * assigned.
     */
    public MusicInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        this.realmSet$title(title);
    }

    public String getAuthor() {
        return realmGet$author();
    }

    public void setAuthor(String author) {
        this.realmSet$author(author);
    }

    public int getTyps() {
        return realmGet$typs();
    }

    public void setTyps(int typs) {
        this.realmSet$typs(typs);
    }

    public boolean isDownloaded() {
        return realmGet$downloaded();
    }

    public void setDownloaded(boolean downloaded) {
        this.realmSet$downloaded(downloaded);
    }

    public String getLocals() {
        return realmGet$locals();
    }

    public void setLocals(String locals) {
        this.realmSet$locals(locals);
    }

    public boolean isLoved() {
        return realmGet$loved();
    }

    public void setLoved(boolean loved) {
        this.realmSet$loved(loved);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getSrc() {
        return realmGet$src();
    }

    public void setSrc(String src) {
        this.realmSet$src(src);
    }

    public String getOss_obj() {
        return realmGet$oss_obj();
    }

    public void setOss_obj(String oss_obj) {
        this.realmSet$oss_obj(oss_obj);
    }

    public int getFile_length() {
        return realmGet$file_length();
    }

    public void setFile_length(int file_length) {
        this.realmSet$file_length(file_length);
    }

    public String getActionName() {
        return "";
    }

    @Override
    public void onProgressUpdated(int progress, int total) {

    }

    @Override
    public void onComplete() {
        Realm realm = BuddhaApp.getInstance().getRealm();
        // Sets downloaded on completion; the change is saved by insertOrUpdate between
        // beginTransaction() and commitTransaction().
        realm.beginTransaction();
        setDownloaded(true);
        realm.insertOrUpdate(this);
        realm.commitTransaction();
    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * Channel id is the track id plus 3000; id 7 gives 3007, and getChannelName makes "DWN_M3007"
     * from it.
     */
    @Override
    public int getChannelId() {
        return realmGet$id() + 3000;
    }

    public String getChannelName() {
        return "DWN_M" + getChannelId();
    }

    /**
     * Joins title and author with a dash; a null part shows up as the text "null", as Java string
     * joining does.
     */
    @Override
    public String getDownloadTitle() {
        return realmGet$title() + "-" + getAuthor();
    }

    /**
     * src is used as the download URL with no change.
     */
    @Override
    public String getRemotePath() {
        return realmGet$src();
    }

    /**
     * Web page link formed by appending the track id as a query value.
     */
    public String getWebUrl() {
        return "https://www.sutra.example/music.html?id=" + realmGet$id();
    }

    /**
     * Local file sits under music/common in the app's external files directory, named by oss_obj.
     */
    @Override
    public String getLocalPath() {
        return BuddhaApp.getInstance().getExternalFilesDir("").getPath() + "/music/common/" + getOss_obj();
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    /**
     * Widens the int file_length to the long the download side expects.
     */
    @Override
    public long getFileLength() {
        return realmGet$file_length();
    }

    @Override
    public void setProvider(Parcelable parcelable) {

    }

    /**
     * Reads fields in the same order writeToParcel writes them; each boolean arrives as an int and
     * is true only when it equals 1.
     */
    public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.realmSet$id(source.readInt());
            musicInfo.realmSet$title(source.readString());
            musicInfo.realmSet$author(source.readString());
            musicInfo.realmSet$typs(source.readInt());
            musicInfo.realmSet$loved(source.readInt() == 1);
            musicInfo.realmSet$downloaded(source.readInt() == 1);
            musicInfo.realmSet$locals(source.readString());
            musicInfo.realmSet$src(source.readString());
            musicInfo.realmSet$oss_obj(source.readString());
            musicInfo.realmSet$file_length(source.readInt());
            // Playback and selection state survive the trip through the Parcel, unlike BookInfo's
            // selection flag.
            musicInfo.setPlaying(source.readInt() == 1);
            musicInfo.setChoosed(source.readInt() == 1);
            return musicInfo;
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(realmGet$id());
        dest.writeString(realmGet$title());
        dest.writeString(realmGet$author());
        dest.writeInt(realmGet$typs());
        // Booleans are written as whole ints, 1 or 0; the reader compares
        // each int with 1.
        dest.writeInt(realmGet$loved() ? 1 : 0);
        dest.writeInt(realmGet$downloaded() ? 1 : 0);
        dest.writeString(realmGet$locals());
        dest.writeString(realmGet$src());
        dest.writeString(realmGet$oss_obj());
        dest.writeInt(realmGet$file_length());
        dest.writeInt(isPlaying ? 1 : 0);
        dest.writeInt(isChoosed ? 1 : 0);
    }

    /**
     * Orders by id through subtraction: id 5 against id 9 gives -4, so tracks sort by ascending
     * id.
     */
    @Override
    public int compareTo(@NonNull MusicInfo a) {
        return realmGet$id() - a.realmGet$id();
    }

    /**
     * Equal when ids match, in line with hashCode returning the id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MusicInfo && realmGet$id() == ((MusicInfo) o).realmGet$id();
    }

    @Override
    public int hashCode() {
        return realmGet$id();
    }

    /**
     * Proxy interface implementations using the fields directly; a managed subclass overrides them
     * with database access.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public void realmSet$author(String author) {
        this.author = author;
    }

    @Override
    public String realmGet$locals() {
        return locals;
    }

    @Override
    public void realmSet$locals(String locals) {
        this.locals = locals;
    }

    @Override
    public String realmGet$src() {
        return src;
    }

    @Override
    public void realmSet$src(String src) {
        this.src = src;
    }

    @Override
    public String realmGet$oss_obj() {
        return oss_obj;
    }

    @Override
    public void realmSet$oss_obj(String oss_obj) {
        this.oss_obj = oss_obj;
    }

    @Override
    public boolean realmGet$loved() {
        return loved;
    }

    @Override
    public void realmSet$loved(boolean loved) {
        this.loved = loved;
    }

    @Override
    public boolean realmGet$downloaded() {
        return downloaded;
    }

    @Override
    public void realmSet$downloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public int realmGet$file_length() {
        return file_length;
    }

    @Override
    public void realmSet$file_length(int file_length) {
        this.file_length = file_length;
    }

    @Override
    public int realmGet$typs() {
        return typs;
    }

    @Override
    public void realmSet$typs(int typs) {
        this.typs = typs;
    }
}
