// Stand-in for Realm Java (io.realm.internal.RealmObjectProxy): implemented by Realm's generated
// proxies only; this stand-in stores plain entity objects and generates none.
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();
}
