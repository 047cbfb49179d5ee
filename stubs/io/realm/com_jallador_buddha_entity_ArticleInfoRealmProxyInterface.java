// Stand-in for Realm Java: the proxy interface Realm's annotation processor generates for
// com.jallador.buddha.entity.ArticleInfo, with its accessors for the stored fields.
package io.realm;

public interface com_jallador_buddha_entity_ArticleInfoRealmProxyInterface {
    public String realmGet$abstracts();
    public void realmSet$abstracts(String abstracts);
    public String realmGet$createDate();
    public void realmSet$createDate(String createDate);
    public int realmGet$id();
    public void realmSet$id(int id);
    public String realmGet$img();
    public void realmSet$img(String img);
    public String realmGet$rawUrl();
    public void realmSet$rawUrl(String rawUrl);
    public String realmGet$title();
    public void realmSet$title(String title);
    public String realmGet$url();
    public void realmSet$url(String url);
}
