// Stand-in for Realm Java: the proxy interface Realm's annotation processor generates for
// com.jallador.buddha.entity.CateInfo, with its accessors for the stored fields.
package io.realm;

public interface com_jallador_buddha_entity_CateInfoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int id);
    public String realmGet$name();
    public void realmSet$name(String name);
    public int realmGet$order();
    public void realmSet$order(int order);
}
