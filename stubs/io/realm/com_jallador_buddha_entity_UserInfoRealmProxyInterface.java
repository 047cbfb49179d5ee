// Stand-in for Realm Java: the proxy interface Realm's annotation processor generates for
// com.jallador.buddha.entity.UserInfo, with its accessors for the stored fields.
package io.realm;

import java.util.Date;

public interface com_jallador_buddha_entity_UserInfoRealmProxyInterface {
    public Date realmGet$createDate();
    public void realmSet$createDate(Date createDate);
    public int realmGet$donateTag();
    public void realmSet$donateTag(int donateTag);
    public String realmGet$headSrc();
    public void realmSet$headSrc(String headSrc);
    public int realmGet$id();
    public void realmSet$id(int id);
    public String realmGet$nickName();
    public void realmSet$nickName(String nickName);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String phoneNumber);
    public int realmGet$score();
    public void realmSet$score(int score);
    public int realmGet$sex();
    public void realmSet$sex(int sex);
    public String realmGet$title();
    public void realmSet$title(String title);
}
