// Stand-in for Realm's RealmList: a plain list. Once its owner is managed, adding an unmanaged object stores it
// (or updates the stored object with its primary key) and adds the stored instance.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {

    // The store of the owning object; null while the list is unmanaged.
    transient RealmStore mStore;

    @Override
    public boolean add(E object) {
        if (mStore == null) {
            return super.add(object);
        }
        synchronized (mStore) {
            return super.add(mStore.copyOrUpdate(object));
        }
    }
}
