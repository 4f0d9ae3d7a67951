// Stand-in for Realm's RealmConfiguration: file name, schema version, migration and the modules' classes.
// The encryption key is accepted and not used: the stand-in's file is plain JSON.
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmConfiguration {

    private final String mName;
    private final long mSchemaVersion;
    private final RealmMigration mMigration;
    private final List<Class<?>> mClasses;

    private RealmConfiguration(Builder builder) {
        mName = builder.mName;
        mSchemaVersion = builder.mSchemaVersion;
        mMigration = builder.mMigration;
        mClasses = builder.mClasses;
    }

    String getRealmFileName() {
        return mName;
    }

    long getSchemaVersion() {
        return mSchemaVersion;
    }

    RealmMigration getMigration() {
        return mMigration;
    }

    List<Class<?>> getClasses() {
        return mClasses;
    }

    public static class Builder {

        private String mName = "default.realm";
        private long mSchemaVersion;
        private RealmMigration mMigration;
        private final List<Class<?>> mClasses = new ArrayList<>();

        public Builder name(String filename) {
            mName = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            Collections.addAll(mClasses, baseModule.getClass().getAnnotation(RealmModule.class).classes());
            for (Object module : additionalModules) {
                Collections.addAll(mClasses, module.getClass().getAnnotation(RealmModule.class).classes());
            }
            return this;
        }

        /**
         * The key is ignored here, so a key of any length passes. Realm itself rejects a key that
         * is not 64 bytes long and encrypts the file with it.
         */
        public Builder encryptionKey(byte[] key) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            mMigration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
