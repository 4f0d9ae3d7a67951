// Stand-in for Realm's Realm: a cheap handle on the process-wide store of one file (see RealmStore).
// Writes change the shared objects at once and there is no rollback, so a transaction only marks the point
// where the store writes its file; a nested beginTransaction is harmless. Closing is a no-op: objects stay
// readable and a handle may be closed twice.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context sContext;

    private final RealmStore mStore;

    private Realm(RealmStore store) {
        mStore = store;
    }

    public static void init(Context context) {
        sContext = context;
        RealmStore.closeAll();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        File file = new File(sContext.getFilesDir(), configuration.getRealmFileName());
        return new Realm(RealmStore.open(file, configuration));
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        mStore.commit();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(mStore, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return mStore.create(clazz, primaryKeyValue);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return mStore.copyOrUpdate(object);
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(mStore.copyOrUpdate(object));
        }
        return stored;
    }

    @Override
    public void close() {
    }
}
