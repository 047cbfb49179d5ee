// Stand-in for Realm Java (io.realm.RealmMigration): run when a store's schema version is older
// than the configured one.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
