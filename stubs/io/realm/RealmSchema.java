// Stand-in for Realm Java (io.realm.RealmSchema): the stored classes of a store, by simple name.
package io.realm;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RealmSchema {
    private final Map<String, Set<String>> columns;

    RealmSchema(Map<String, Set<String>> columns) {
        this.columns = columns;
    }

    /** A class the store has not met yet gets an empty table (Realm creates every model's table). */
    public RealmObjectSchema get(String className) {
        Set<String> fields = columns.get(className);
        if (fields == null) {
            columns.put(className, fields = new HashSet<>());
        }
        return new RealmObjectSchema(className, fields);
    }
}
