/*
 * Realm schema migration that upgrades any database older than version 15 by adding two columns:
 * an int donateTag on UserInfo and a String src on MusicInfo.
 */
package com.jallador.buddha.realm;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class BuddhaMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        Log.e("====", "migration:" + oldVersion + "::" + newVersion);

        // There is a single cumulative step, so a database at version 3 and one at 14 get the same
        // changes. The hasField checks skip a column that already exists.
        if (oldVersion < 15) {
            RealmObjectSchema userInfo = schema.get("UserInfo");
            if (!userInfo.hasField("donateTag")) {
                userInfo.addField("donateTag", int.class);
            }

            RealmObjectSchema music = schema.get("MusicInfo");
            if (!music.hasField("src")) {
                music.addField("src", String.class);
            }
        }
    }
}
