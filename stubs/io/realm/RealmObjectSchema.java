// Stand-in for Realm's RealmObjectSchema: the field names one class had in a Realm file. Fields added by a
// migration are only recorded: stored objects always take their fields from the model class.
package io.realm;

import java.util.Set;

public class RealmObjectSchema {

    private final Set<String> mFieldNames;

    RealmObjectSchema(Set<String> fieldNames) {
        mFieldNames = fieldNames;
    }

    public boolean hasField(String fieldName) {
        return mFieldNames.contains(fieldName);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        mFieldNames.add(fieldName);
        return this;
    }
}
