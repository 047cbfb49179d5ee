// Stand-in for Realm Java: the proxy interface Realm's annotation processor generates for
// com.jallador.buddha.entity.MusicInfo, with its accessors for the stored fields.
package io.realm;

public interface com_jallador_buddha_entity_MusicInfoRealmProxyInterface {
    public String realmGet$author();
    public void realmSet$author(String author);
    public boolean realmGet$downloaded();
    public void realmSet$downloaded(boolean downloaded);
    public int realmGet$file_length();
    public void realmSet$file_length(int file_length);
    public int realmGet$id();
    public void realmSet$id(int id);
    public String realmGet$locals();
    public void realmSet$locals(String locals);
    public boolean realmGet$loved();
    public void realmSet$loved(boolean loved);
    public String realmGet$oss_obj();
    public void realmSet$oss_obj(String oss_obj);
    public String realmGet$src();
    public void realmSet$src(String src);
    public String realmGet$title();
    public void realmSet$title(String title);
    public int realmGet$typs();
    public void realmSet$typs(int typs);
}
