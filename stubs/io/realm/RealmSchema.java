// Stand-in for Realm's RealmSchema: the classes of a Realm file, by simple class name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    final Map<String, RealmObjectSchema> mClasses = new HashMap<>();

    public RealmObjectSchema get(String className) {
        return mClasses.get(className);
    }
}
