// Stand-in for Realm Java (io.realm.RealmQuery): equality conditions on stored fields, joined by
// AND and split into alternatives by or() (Realm's precedence), with an optional sort.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Object[]>> alternatives = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        alternatives.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    /**
     * An or() at the start or end leaves an empty alternative that matches every row here, whereas
     * Realm's findAll throws UnsupportedOperationException for the missing side of OR.
     */
    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        order = by(fieldName1, sortOrder1).thenComparing(by(fieldName2, sortOrder2));
        return this;
    }

    public RealmResults<E> findAll() {
        return realm.find(clazz, this::matches, order);
    }

    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        alternatives.get(alternatives.size() - 1).add(new Object[]{Realm.field(clazz, fieldName), value});
        return this;
    }

    private boolean matches(Object row) {
        for (List<Object[]> conditions : alternatives) {
            boolean all = true;
            for (Object[] c : conditions) {
                Object v = Realm.read((Field) c[0], row);
                // A value whose type differs from the field's just fails to match here, whereas
                // Realm throws IllegalArgumentException for the type mismatch.
                all &= v instanceof Number && c[1] instanceof Number
                        ? ((Number) v).longValue() == ((Number) c[1]).longValue() : Objects.equals(v, c[1]);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Comparator<Object> by(String fieldName, Sort sortOrder) {
        Field f = Realm.field(clazz, fieldName);
        Comparator<Object> c = (x, y) -> {
            Comparable a = (Comparable) Realm.read(f, x);
            Comparable b = (Comparable) Realm.read(f, y);
            return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
        };
        return sortOrder == Sort.DESCENDING ? c.reversed() : c;
    }
}
