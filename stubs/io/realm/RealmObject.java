// Stand-in for Realm Java (io.realm.RealmObject): base class of the stored entities.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
