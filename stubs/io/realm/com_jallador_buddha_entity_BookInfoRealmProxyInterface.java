// Stand-in for Realm Java: the proxy interface Realm's annotation processor generates for
// com.jallador.buddha.entity.BookInfo, with its accessors for the stored fields.
package io.realm;

public interface com_jallador_buddha_entity_BookInfoRealmProxyInterface {
    public String realmGet$annotation();
    public void realmSet$annotation(String annotation);
    public int realmGet$cateId();
    public void realmSet$cateId(int cateId);
    public String realmGet$catePath();
    public void realmSet$catePath(String catePath);
    public boolean realmGet$downloaded();
    public void realmSet$downloaded(boolean downloaded);
    public long realmGet$fileLength();
    public void realmSet$fileLength(long fileLength);
    public String realmGet$fileName();
    public void realmSet$fileName(String fileName);
    public int realmGet$id();
    public void realmSet$id(int id);
    public String realmGet$name();
    public void realmSet$name(String name);
    public int realmGet$order();
    public void realmSet$order(int order);
    public int realmGet$popular();
    public void realmSet$popular(int popular);
    public int realmGet$readIdx();
    public void realmSet$readIdx(int readIdx);
}
