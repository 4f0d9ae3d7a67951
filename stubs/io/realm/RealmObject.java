// Stand-in for Realm's RealmObject: the superclass of the models. There is no bytecode transformer, so a
// managed object is the stored instance itself and its setters write plain fields.
package io.realm;

public abstract class RealmObject {

    // The store holding this object; null while the object is unmanaged.
    transient RealmStore mStore;

    public final void deleteFromRealm() {
        if (mStore == null) {
            throw new IllegalStateException("This object is not managed by Realm.");
        }
        mStore.delete(this);
    }
}
