// Part of the Realm stand-in: the one store behind a Realm file, shared by every handle and thread of the
// process. Objects with a @PrimaryKey are kept in a table per class, in insertion order; objects without one
// (SingleECGData) live only in the lists of their owner. Every commit writes the whole store to the file as
// JSON, links by primary key; the first open of the file in the process reads it back.
package io.realm;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One instance serves every handle and thread of the file, and create, copyOrUpdate and delete
 * change it at once, so readers on other threads see a change before any commit, unlike Realm,
 * which confines objects to their thread and shows a write to others only once it is committed.
 */
class RealmStore {

    private static final Map<File, RealmStore> sStores = new HashMap<>();
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    private final File mFile;
    private final List<Class<?>> mClasses;
    private final Map<Class<?>, List<RealmObject>> mTables = new LinkedHashMap<>();
    private final long mSchemaVersion;

    // Counts the changes, so that RealmResults know when to run their query again.
    volatile long mModCount;

    // A process starting (Realm.init) has no store open: each file is read again on its first open.
    static synchronized void closeAll() {
        sStores.clear();
    }

    static synchronized RealmStore open(File file, RealmConfiguration configuration) {
        RealmStore store = sStores.get(file);
        if (store == null) {
            store = new RealmStore(file, configuration);
            sStores.put(file, store);
        }
        return store;
    }

    private RealmStore(File file, RealmConfiguration configuration) {
        mFile = file;
        mClasses = configuration.getClasses();
        mSchemaVersion = configuration.getSchemaVersion();
        for (Class<?> clazz : mClasses) {
            if (primaryKey(clazz) != null) {
                mTables.put(clazz, new ArrayList<RealmObject>());
            }
        }
        if (!file.exists()) {
            save();
            return;
        }
        try {
            load(configuration.getMigration());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read Realm file " + file, e);
        }
    }

    // *********  Objects  *********

    synchronized List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = mTables.get(clazz);
        return table != null ? table : Collections.<RealmObject>emptyList();
    }

    synchronized <E extends RealmObject> E create(Class<E> clazz, Object primaryKeyValue) {
        if (find(clazz, primaryKeyValue) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        E object = newObject(clazz);
        set(primaryKey(clazz), object, primaryKeyValue);
        mTables.get(clazz).add(object);
        manage(object);
        mModCount++;
        return object;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copyOrUpdate(E object) {
        return (E) upsert(object, new IdentityHashMap<RealmObject, RealmObject>());
    }

    // An object new to the store becomes the stored instance itself; otherwise its fields are copied onto the
    // stored object with the same primary key. Linked objects and list contents are stored the same way.
    private RealmObject upsert(RealmObject object, Map<RealmObject, RealmObject> done) {
        if (object == null || object.mStore == this) {
            return object;
        }
        RealmObject stored = done.get(object);
        if (stored != null) {
            return stored;
        }
        Field primaryKey = primaryKey(object.getClass());
        stored = primaryKey != null ? find(object.getClass(), get(primaryKey, object)) : null;
        if (stored == null) {
            // Unlike Realm's copy methods, which return a new managed copy and leave the argument
            // unmanaged, an object new to the store is itself stored and managed, so later changes
            // through the caller's reference reach the store.
            stored = object;
            if (primaryKey != null) {
                mTables.get(object.getClass()).add(object);
            }
        }
        done.put(object, stored);
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                value = upsert((RealmObject) value, done);
            } else if (value instanceof RealmList) {
                RealmList<RealmObject> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(upsert((RealmObject) element, done));
                }
                value = list;
            }
            set(field, stored, value);
        }
        manage(stored);
        mModCount++;
        return stored;
    }

    // Marks an object as stored here and gives it (non-null) managed lists.
    private void manage(RealmObject object) {
        object.mStore = this;
        for (Field field : fields(object.getClass())) {
            if (field.getType() == RealmList.class) {
                RealmList<?> list = (RealmList<?>) get(field, object);
                if (list == null) {
                    list = new RealmList<>();
                    set(field, object, list);
                }
                list.mStore = this;
            }
        }
    }

    // Removes the object and clears every link and list entry pointing at it.
    synchronized void delete(RealmObject object) {
        List<RealmObject> table = mTables.get(object.getClass());
        if (table != null) {
            removeInstance(table, object);
        }
        object.mStore = null;
        for (List<RealmObject> rows : mTables.values()) {
            for (RealmObject row : rows) {
                for (Field field : fields(row.getClass())) {
                    Object value = get(field, row);
                    if (value == object) {
                        set(field, row, null);
                    } else if (value instanceof RealmList) {
                        removeInstance((RealmList<?>) value, object);
                    }
                }
            }
        }
        mModCount++;
    }

    private static void removeInstance(List<?> list, Object object) {
        for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
            if (it.next() == object) {
                it.remove();
            }
        }
    }

    private RealmObject find(Class<?> clazz, Object primaryKeyValue) {
        Field primaryKey = primaryKey(clazz);
        for (RealmObject row : table(clazz)) {
            if (Objects.equals(get(primaryKey, row), primaryKeyValue)) {
                return row;
            }
        }
        return null;
    }

    // The value at a field name or a link path such as "patient.uuid".
    Object valueAt(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            object = get(field(object.getClass(), name), object);
        }
        return object;
    }

    // *********  File  *********

    synchronized void commit() {
        mModCount++;
        save();
    }

    private void save() {
        try {
            JSONObject schema = new JSONObject();
            for (Class<?> clazz : mClasses) {
                JSONArray names = new JSONArray();
                for (Field field : fields(clazz)) {
                    names.put(field.getName());
                }
                schema.put(clazz.getSimpleName(), names);
            }
            JSONObject objects = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> table : mTables.entrySet()) {
                JSONArray rows = new JSONArray();
                for (RealmObject row : table.getValue()) {
                    rows.put(toJson(row));
                }
                objects.put(table.getKey().getSimpleName(), rows);
            }
            JSONObject root = new JSONObject();
            root.put("schemaVersion", mSchemaVersion);
            root.put("schema", schema);
            root.put("objects", objects);
            Files.write(mFile.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot write Realm file " + mFile, e);
        }
    }

    private void load(RealmMigration migration) throws IOException, JSONException {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8));
        long version = root.getLong("schemaVersion");
        // A file with a lower version and no migration is loaded as it is, and so is one with a
        // higher version, unlike Realm, which throws RealmMigrationNeededException in the first
        // case and IllegalArgumentException in the second.
        if (version < mSchemaVersion && migration != null) {
            RealmSchema schema = new RealmSchema();
            JSONObject classes = root.getJSONObject("schema");
            for (Iterator<String> it = classes.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray names = classes.getJSONArray(name);
                HashSet<String> fieldNames = new HashSet<>();
                for (int i = 0; i < names.length(); i++) {
                    fieldNames.add(names.getString(i));
                }
                schema.mClasses.put(name, new RealmObjectSchema(fieldNames));
            }
            migration.migrate(new DynamicRealm(schema), version, mSchemaVersion);
        }

        // All keyed objects are made first, so that links can find their targets when the fields are filled.
        JSONObject objects = root.getJSONObject("objects");
        for (Map.Entry<Class<?>, List<RealmObject>> table : mTables.entrySet()) {
            JSONArray rows = objects.optJSONArray(table.getKey().getSimpleName());
            for (int i = 0; rows != null && i < rows.length(); i++) {
                RealmObject row = (RealmObject) newObject(table.getKey());
                Field primaryKey = primaryKey(row.getClass());
                set(primaryKey, row, fromJson(primaryKey.getType(), null, rows.getJSONObject(i).opt(primaryKey.getName())));
                table.getValue().add(row);
            }
        }
        for (Map.Entry<Class<?>, List<RealmObject>> table : mTables.entrySet()) {
            JSONArray rows = objects.optJSONArray(table.getKey().getSimpleName());
            for (int i = 0; rows != null && i < rows.length(); i++) {
                fill(table.getValue().get(i), rows.getJSONObject(i));
            }
        }
    }

    private JSONObject toJson(RealmObject object) throws JSONException {
        JSONObject json = new JSONObject();
        for (Field field : fields(object.getClass())) {
            json.put(field.getName(), toJsonValue(get(field, object)));
        }
        return json;
    }

    private Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof RealmObject) {
            Field primaryKey = primaryKey(value.getClass());
            return primaryKey != null ? toJsonValue(get(primaryKey, value)) : toJson((RealmObject) value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object element : (List<?>) value) {
                array.put(toJsonValue(element));
            }
            return array;
        }
        if (value instanceof byte[]) {
            return Base64.getEncoder().encodeToString((byte[]) value);
        }
        if ((value instanceof Float || value instanceof Double) && !Double.isFinite(((Number) value).doubleValue())) {
            return value.toString();    // JSON has no NaN or Infinity; fromJson parses the text back
        }
        return value;
    }

    private RealmObject fill(RealmObject object, JSONObject json) throws JSONException {
        for (Field field : fields(object.getClass())) {
            if (json.has(field.getName())) {
                Object value = fromJson(field.getType(), field.getGenericType(), json.get(field.getName()));
                if (value != null || !field.getType().isPrimitive()) {
                    set(field, object, value);
                }
            }
        }
        manage(object);
        return object;
    }

    private Object fromJson(Class<?> type, Type genericType, Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (RealmObject.class.isAssignableFrom(type)) {
            Field primaryKey = primaryKey(type);
            if (primaryKey != null) {
                return find(type, fromJson(primaryKey.getType(), null, value));
            }
            return fill((RealmObject) newObject(type), (JSONObject) value);
        }
        if (type == RealmList.class) {
            Class<?> elementType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
            RealmList<RealmObject> list = new RealmList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                RealmObject element = (RealmObject) fromJson(elementType, null, array.get(i));
                if (element != null) {
                    list.add(element);
                }
            }
            return list;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == byte[].class) {
            return Base64.getDecoder().decode((String) value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        Number number = value instanceof String ? Double.valueOf((String) value) : (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == float.class || type == Float.class) {
            return number.floatValue();
        }
        return number.doubleValue();
    }

    // *********  Reflection  *********

    // The persisted fields of a model class: its own and its superclasses' up to RealmObject, not static, not
    // transient.
    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = sFields.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Fields marked with Realm's @Ignore are still persisted here; only static and
                    // transient fields are left out, as Realm also does.
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            sFields.put(clazz, fields);
        }
        return fields;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name + " in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static <E> E newObject(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
