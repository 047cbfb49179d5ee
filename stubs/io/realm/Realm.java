// Stand-in for Realm Java (io.realm.Realm). Realm's storage engine is native Android code that no
// JVM runs, so this keeps each store (keyed by its file path) in memory for the process; every
// Realm.getInstance of one store is a new handle on the same rows. Objects are copied in and out
// by reflection over their stored fields: those with a realmGet$ accessor (the fields Realm's
// generated proxy interface covers), or every non-static, non-transient field of a class without
// accessors. A row whose @PrimaryKey value matches is replaced by insertOrUpdate. Queries return
// the stored objects themselves (Realm's managed objects); copyFromRealm returns detached copies.
// As in Realm, one thread at a time holds a store's write transaction and writes need it, and a
// store opened with a higher schema version runs the configuration's migration first.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import io.realm.annotations.PrimaryKey;

public class Realm {
    static Context applicationContext;
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    /** The rows, schema and write lock of one store; every access locks on it. */
    private static final class Store {
        long version;
        Thread writer;
        final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
        final Map<String, Set<String>> columns = new HashMap<>();
    }

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    /**
     * Each call gives a new handle that any thread may use, unlike Realm, which keeps one instance
     * per thread and throws when an instance is used from another thread.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.path);
            if (store == null) {
                store = new Store();
                store.version = configuration.schemaVersion;
                STORES.put(configuration.path, store);
            } else if (store.version > configuration.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                        + " is less than last set version " + store.version + ".");
            } else if (store.version < configuration.schemaVersion) {
                synchronized (store) {
                    if (configuration.migration != null) {
                        configuration.migration.migrate(new DynamicRealm(store.columns), store.version, configuration.schemaVersion);
                    }
                    store.version = configuration.schemaVersion;
                }
            }
            return new Realm(store);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        synchronized (store) {
            if (store.writer == Thread.currentThread()) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            while (store.writer != null) {
                try {
                    store.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            store.writer = Thread.currentThread();
        }
    }

    public void commitTransaction() {
        synchronized (store) {
            checkInTransaction();
            // Writes already went straight into the shared rows, so other handles see them before
            // this commit and nothing can be undone; Realm shows a transaction's changes to other
            // instances only once it commits.
            store.writer = null;
            store.notifyAll();
        }
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(put(object, false));
        }
        return stored;
    }

    public void insert(RealmModel object) {
        put(object, false);
    }

    public void insertOrUpdate(RealmModel object) {
        put(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            put(object, true);
        }
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        synchronized (store) {
            // A shallow copy in which only Date values are duplicated, made of any object, stored
            // or not; Realm's copyFromRealm also copies linked objects and lists and rejects
            // objects that are not managed.
            return copy(realmObject);
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        synchronized (store) {
            List<E> copies = new ArrayList<>();
            for (E object : realmObjects) {
                copies.add(copy(object));
            }
            return copies;
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        synchronized (store) {
            checkInTransaction();
            table(clazz).clear();
        }
    }

    /** The stored objects of clazz that pass filter, in insertion order or by order. */
    <E> RealmResults<E> find(Class<E> clazz, Predicate<Object> filter, Comparator<Object> order) {
        synchronized (store) {
            List<E> rows = new ArrayList<>();
            for (RealmModel row : table(clazz)) {
                if (filter.test(row)) {
                    // The stored object itself is returned, and its fields can be set with no
                    // transaction here, whereas Realm throws when a managed object is changed
                    // outside a write transaction.
                    rows.add(clazz.cast(row));
                }
            }
            if (order != null) {
                rows.sort(order);
            }
            // The results are a fixed snapshot taken now; Realm's results update themselves as the
            // store changes.
            return new RealmResults<>(rows);
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E put(E object, boolean update) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (store) {
            checkInTransaction();
            List<RealmModel> table = table(object.getClass());
            Field key = null;
            for (Field f : fields(object.getClass())) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    key = f;
                }
            }
            for (RealmModel row : table) {
                if (row == object) {
                    return object;
                }
                if (key != null && Objects.equals(read(key, row), read(key, object))) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + read(key, object));
                    }
                    copyFields(object, row);
                    return (E) row;
                }
            }
            // Linked objects and lists are kept as the same references the caller holds and are
            // not added to their own tables, as Realm does when it copies them in.
            E row = copy(object);
            table.add(row);
            return row;
        }
    }

    private void checkInTransaction() {
        if (store.writer != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private List<RealmModel> table(Class<?> clazz) {
        List<RealmModel> table = store.tables.get(clazz);
        if (table == null) {
            store.tables.put(clazz, table = new ArrayList<>());
            Set<String> names = store.columns.computeIfAbsent(clazz.getSimpleName(), n -> new HashSet<>());
            for (Field f : fields(clazz)) {
                names.add(f.getName());
            }
        }
        return table;
    }

    /** The stored fields of clazz and its superclasses below RealmObject. */
    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> list = FIELDS.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            boolean accessors = false;
            for (Method m : clazz.getMethods()) {
                accessors |= m.getName().startsWith("realmGet$");
            }
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || accessors && !hasMethod(clazz, "realmGet$" + f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            FIELDS.put(clazz, list);
        }
        return list;
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(fieldName)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean hasMethod(Class<?> clazz, String name) {
        try {
            clazz.getMethod(name);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E from) {
        try {
            Constructor<?> constructor = from.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E to = (E) constructor.newInstance();
            copyFields(from, to);
            return to;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + from.getClass().getName(), e);
        }
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field f : fields(from.getClass())) {
                Object value = f.get(from);
                f.set(to, value instanceof Date ? new Date(((Date) value).getTime()) : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
