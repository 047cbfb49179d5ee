// Stand-in for Realm Java: the proxy interface Realm's annotation processor generates for
// com.jallador.buddha.entity.DeviceToken, with its accessors for the stored fields.
package io.realm;

public interface com_jallador_buddha_entity_DeviceTokenRealmProxyInterface {
    public String realmGet$token();
    public void realmSet$token(String token);
}
