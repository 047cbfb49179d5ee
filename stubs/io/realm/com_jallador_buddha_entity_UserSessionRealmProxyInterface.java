// Stand-in for Realm Java: the proxy interface Realm's annotation processor generates for
// com.jallador.buddha.entity.UserSession, with its accessors for the stored fields.
package io.realm;

public interface com_jallador_buddha_entity_UserSessionRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int id);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String phoneNumber);
    public String realmGet$session();
    public void realmSet$session(String session);
}
