package com.jallador.buddha.realm;

import android.util.Log;

import io.realm.b;
import io.realm.q;
import io.realm.u;
import io.realm.x;

/**
 * Realm schema migration; the old and new versions are logged on every run.
 */
public class BuddhaMigration implements q {
    @Override
    public void migrate(b realm, long oldVersion, long newVersion) {
        x schema = realm.j();
        Log.e("====", "migration:" + oldVersion + "::" + newVersion);

        // Only versions before 15 get donateTag (int) on UserInfo and src (String) on MusicInfo.
        if (oldVersion < 15) {
            u userInfo = schema.a("UserInfo");
            if (userInfo.c("donateTag") == false) {
                userInfo.a("donateTag", int.class);
            }

            u music = schema.a("MusicInfo");
            if (music.c("src") == false) {
                music.a("src", String.class);
            }
        }
    }
}
