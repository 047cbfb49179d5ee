// Stand-in for Realm Java (io.realm.DynamicRealm): the view of a store that a RealmMigration gets.
package io.realm;

import java.util.Map;
import java.util.Set;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(Map<String, Set<String>> columns) {
        schema = new RealmSchema(columns);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
