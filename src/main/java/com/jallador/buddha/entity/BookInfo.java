/*
 * Declares the book record kept in Realm, and lets the same object act as a download job for its
 * file. Category, order and popularity come from the catalogue, while downloaded and readIdx track
 * the local copy and how far it has been read. The download side works out a channel id and name,
 * a title, a remote and a local path that share catePath, and the length in fileLength. When a
 * download completes, downloaded is set and the row is saved. Books can also be cloned into plain
 * copies and passed through a Parcel with the same field order both ways.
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
import io.realm.com_jallador_buddha_entity_BookInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 书籍表
 */
public class BookInfo extends RealmObject implements IDownloadAction, IDownloadProvider, com_jallador_buddha_entity_BookInfoRealmProxyInterface, Comparable<BookInfo> {
    /**
     * Realm primary key; equals, hashCode and the download channel id are all derived from it.
     */
    @PrimaryKey
    private int id;               //id
    private int cateId;           //类别分类id
    private int order;            //排序
    private int popular;          //最热门
    private String name;          //书籍名称
    private String annotation;    //书籍注释
    private String fileName;      //文件名称
    private long fileLength;      //文件长度
    private String catePath;      //类别及路径
    private boolean downloaded;   //是否下载过
    private int readIdx;          //阅读索引
    /**
     * UI selection flag; the clone and the Parcel form both leave it out, so copies start
     * unselected.
     */
    private boolean isChecked;    //是否选择

    /**
     * Untyped entry point for copying; returns the result of cloneBookInfo.
     */
    public Object cloneMyself() {
        return cloneBookInfo();
    }

    /**
     * Strings start as empty text rather than null, so getters on a new book give "" for name,
     * annotation, fileName and catePath. fileLength, downloaded and readIdx keep Java's zero or
     * false defaults.
     */
    public BookInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(0);
        realmSet$cateId(0);
        realmSet$order(0);
        realmSet$popular(0);
        realmSet$name("");
        realmSet$annotation("");
        realmSet$fileName("");
        realmSet$catePath("");
        isChecked = false;
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public int getCateId() {
        return realmGet$cateId();
    }

    public void setCateId(int cateId) {
        realmSet$cateId(cateId);
    }

    public int getOrder() {
        return realmGet$order();
    }

    public void setOrder(int sequence) {
        realmSet$order(sequence);
    }

    public int getPopular() {
        return realmGet$popular();
    }

    public void setPopular(int popular) {
        realmSet$popular(popular);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getAnnotation() {
        return realmGet$annotation();
    }

    public void setAnnotation(String annotation) {
        realmSet$annotation(annotation);
    }

    public String getFileName() {
        return realmGet$fileName();
    }

    public void setFileName(String fileName) {
        realmSet$fileName(fileName);
    }

    /**
     * The file length reported to the download side, stored as a long.
     */
    @Override
    public long getFileLength() {
        return realmGet$fileLength();
    }

    public void setFileLength(long fileLength) {
        realmSet$fileLength(fileLength);
    }

    public String getCatePath() {
        return realmGet$catePath();
    }

    public void setCatePath(String catePath) {
        realmSet$catePath(catePath);
    }

    public boolean isDownloaded() {
        return realmGet$downloaded();
    }

    public void setDownloaded(boolean downloaded) {
        realmSet$downloaded(downloaded);
    }

    public int getReadIdx() {
        return realmGet$readIdx();
    }

    public void setReadIdx(int readIdx) {
        realmSet$readIdx(readIdx);
    }

    /**
     * Two books are equal when their ids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BookInfo && realmGet$id() == ((BookInfo) o).realmGet$id();
    }

    /**
     * The id serves as the hash, which keeps it in line with equals.
     */
    @Override
    public int hashCode() {
        return realmGet$id();
    }

    /**
     * Ascending by order, comparing the values rather than subtracting them. For example, order 3
     * against order 7 gives -1, and equal orders give 0.
     */
    @Override
    public int compareTo(@NonNull BookInfo b) {
        if (realmGet$order() == b.realmGet$order()) {
            return 0;
        }
        return realmGet$order() > b.realmGet$order() ? 1 : -1;
    }

    /**
     * Builds a new non-proxy BookInfo and copies each persisted field into it through realmSet$,
     * so the copy keeps the values without going through the source's storage again. isChecked is
     * not copied and starts false.
     */
    public BookInfo cloneBookInfo() {
        BookInfo s = new BookInfo();
        s.realmSet$id(realmGet$id());
        s.realmSet$cateId(realmGet$cateId());
        s.realmSet$order(realmGet$order());
        s.realmSet$popular(realmGet$popular());
        s.realmSet$name(realmGet$name());
        s.realmSet$annotation(realmGet$annotation());
        s.realmSet$fileName(realmGet$fileName());
        s.realmSet$fileLength(realmGet$fileLength());
        s.realmSet$catePath(realmGet$catePath());
        s.realmSet$downloaded(realmGet$downloaded());
        s.setReadIdx(realmGet$readIdx());
        return s;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * matched in the other.
     */
    public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            BookInfo bean = new BookInfo();
            bean.realmSet$id(source.readInt());
            bean.realmSet$cateId(source.readInt());
            bean.realmSet$order(source.readInt());
            bean.realmSet$popular(source.readInt());
            bean.realmSet$name(source.readString());
            bean.realmSet$annotation(source.readString());
            bean.realmSet$fileName(source.readString());
            bean.realmSet$fileLength(source.readLong());
            bean.realmSet$catePath(source.readString());
            // downloaded travels as one byte, and only the value 1 reads back as true.
            bean.realmSet$downloaded(source.readByte() == 1);
            bean.setReadIdx(source.readInt());
            return bean;
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order: id, cateId, order, popular, name, annotation, fileName, fileLength, catePath,
     * downloaded, readIdx.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(realmGet$id());
        dest.writeInt(realmGet$cateId());
        dest.writeInt(realmGet$order());
        dest.writeInt(realmGet$popular());
        dest.writeString(realmGet$name());
        dest.writeString(realmGet$annotation());
        dest.writeString(realmGet$fileName());
        dest.writeLong(realmGet$fileLength());
        dest.writeString(realmGet$catePath());
        // The boolean is packed into a byte, 1 for true and 0 for false, to match the reader.
        dest.writeByte(realmGet$downloaded() ? (byte)1 : 0);
        dest.writeInt(realmGet$readIdx());
    }

    @Override
    public String toString() {
        return "id:" + realmGet$id() + ",filename:" + realmGet$fileName() + ",length:" + realmGet$fileLength() + ",name:"
                + realmGet$name() + ",read index:" + realmGet$readIdx();
    }

    public String getActionName() {
        return "";
    }

    /**
     * Offsets the id by 500 to form the channel id; id 12 gives channel 512, and getChannelName
     * then makes "DWN_BOOK512".
     */
    @Override
    public int getChannelId() {
        return realmGet$id() + 500;
    }

    public String getChannelName() {
        return "DWN_BOOK" + getChannelId();
    }

    /**
     * Title shown for the download: a fixed prefix followed by the book name.
     */
    @Override
    public String getDownloadTitle() {
        return "佛经-" + realmGet$name();
    }

    /**
     * The remote URL is a fixed base followed by catePath, and getLocalPath adds the same catePath
     * to a local directory.
     */
    @Override
    public String getRemotePath() {
        return "http://files.sutra.example/" + getCatePath();
    }

    /**
     * Local copy lives in the app's external files directory, under the same relative catePath as
     * the remote file.
     */
    @Override
    public String getLocalPath() {
        return BuddhaApp.getInstance().getExternalFilesDir("").getPath() + "/" + getCatePath();
    }

    @Override
    public void setProvider(Parcelable parcelable) {

    }

    @Override
    public void onProgressUpdated(int progress, int total) {

    }

    @Override
    public void onComplete() {
        // Sets downloaded on completion; the change is saved by insertOrUpdate between
        // beginTransaction() and commitTransaction().
        Realm realm = BuddhaApp.getInstance().getRealm();
        realm.beginTransaction();
        setDownloaded(true);
        // insertOrUpdate matches rows by the id primary key, so an existing row for this book is
        // replaced with downloaded set.
        realm.insertOrUpdate(this);
        realm.commitTransaction();
    }

    @Override
    public void onError(Throwable e) {

    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Proxy interface implementations reading and writing the fields directly; a managed subclass
     * overrides them with database access.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$cateId() {
        return cateId;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public int realmGet$popular() {
        return popular;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$annotation() {
        return annotation;
    }

    @Override
    public String realmGet$fileName() {
        return fileName;
    }

    @Override
    public long realmGet$fileLength() {
        return fileLength;
    }

    @Override
    public void realmSet$fileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    @Override
    public String realmGet$catePath() {
        return catePath;
    }

    @Override
    public boolean realmGet$downloaded() {
        return downloaded;
    }

    @Override
    public int realmGet$readIdx() {
        return readIdx;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$cateId(int cateId) {
        this.cateId = cateId;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }

    @Override
    public void realmSet$popular(int popular) {
        this.popular = popular;
    }

    @Override
    public void realmSet$annotation(String annotation) {
        this.annotation = annotation;
    }

    @Override
    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void realmSet$catePath(String catePath) {
        this.catePath = catePath;
    }

    @Override
    public void realmSet$downloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public void realmSet$readIdx(int readIdx) {
        this.readIdx = readIdx;
    }
}
