// Stand-in for Realm's DynamicRealm: during a migration, gives the schema the file was written with.
package io.realm;

public class DynamicRealm {

    private final RealmSchema mSchema;

    DynamicRealm(RealmSchema schema) {
        mSchema = schema;
    }

    public RealmSchema getSchema() {
        return mSchema;
    }
}
