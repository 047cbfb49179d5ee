// Stand-in for Realm Java (io.realm.Sort): sort direction of a RealmQuery.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
