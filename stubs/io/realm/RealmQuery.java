// Stand-in for Realm's RealmQuery: conditions on a field or a link path ("patient.uuid"), rows in insertion
// order, optionally sorted on one field.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Conditions are stored when added and read when the query runs, by a scan of the store's table:
 * an unknown field name throws only then, for a row that reaches it, and a field of the wrong type
 * never matches or throws a ClassCastException, unlike Realm, which checks both when the condition
 * is added.
 */
public class RealmQuery<E extends RealmObject> {

    private static class Condition {
        String path;
        int sign;       // 0: equal to value, -1: less than value, 1: greater than value
        Object value;

        Condition(String path, int sign, Object value) {
            this.path = path;
            this.sign = sign;
            this.value = value;
        }
    }

    private final RealmStore mStore;
    private final Class<E> mClass;
    private final List<Condition> mConditions = new ArrayList<>();
    private String mSortField;
    private Sort mSortOrder;

    RealmQuery(RealmStore store, Class<E> clazz) {
        mStore = store;
        mClass = clazz;
    }

    RealmStore getStore() {
        return mStore;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        mConditions.add(new Condition(fieldName, 0, value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        mConditions.add(new Condition(fieldName, 0, value));
        return this;
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        mConditions.add(new Condition(fieldName, -1, value));
        return this;
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        mConditions.add(new Condition(fieldName, 1, value));
        return this;
    }

    public E findFirst() {
        List<E> rows = find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        mSortField = fieldName;
        mSortOrder = sortOrder;
        return new RealmResults<>(this);
    }

    // Runs the query on the store as it is now.
    List<E> find() {
        List<E> rows = new ArrayList<>();
        synchronized (mStore) {
            for (RealmObject row : mStore.table(mClass)) {
                if (matches(row)) {
                    rows.add(mClass.cast(row));
                }
            }
        }
        if (mSortField != null) {
            Collections.sort(rows, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Comparable<Object> x = (Comparable<Object>) mStore.valueAt(a, mSortField);
                    Comparable<Object> y = (Comparable<Object>) mStore.valueAt(b, mSortField);
                    int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return mSortOrder == Sort.DESCENDING ? -order : order;
                }
            });
        }
        return rows;
    }

    private boolean matches(RealmObject row) {
        for (Condition condition : mConditions) {
            Object value = mStore.valueAt(row, condition.path);
            if (condition.sign == 0) {
                if (condition.value == null ? value != null : !condition.value.equals(value)) {
                    return false;
                }
            } else if (value == null
                    || Long.signum(Long.compare(((Number) value).longValue(), (Long) condition.value)) != condition.sign) {
                return false;
            }
        }
        return true;
    }
}
