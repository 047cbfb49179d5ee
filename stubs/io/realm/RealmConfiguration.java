// Stand-in for Realm Java (io.realm.RealmConfiguration): which store (default.realm in the app's
// files dir), its schema version and its migration.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String path;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        path = builder.path;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private final String path;
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            path = new File(Realm.applicationContext.getFilesDir(), "default.realm").getAbsolutePath();
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            // A null migration is simply stored here, unlike Realm, whose builder throws
            // IllegalArgumentException when given null.
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
