// Stand-in for Realm's RealmResults: a live list that runs its query again whenever the store has changed.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are reread when the store's change count moved; unlike Realm, no access checks the thread.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> mQuery;
    private List<E> mRows;
    private long mModCount;

    RealmResults(RealmQuery<E> query) {
        mQuery = query;
    }

    private List<E> rows() {
        long modCount = mQuery.getStore().mModCount;
        if (mRows == null || modCount != mModCount) {
            mRows = mQuery.find();
            mModCount = modCount;
        }
        return mRows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        return get(0);
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = new ArrayList<>(rows());
        for (E row : rows) {
            row.deleteFromRealm();
        }
        return !rows.isEmpty();
    }
}
