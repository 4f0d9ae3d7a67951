// Stand-in for Realm's RealmMigration: called when a file was written with a lower schema version.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
