/*
 * Maps SingleECGData objects onto rows of the Realm table class_SingleECGData, which holds twelve
 * nullable float columns. A proxy is bound to one row by realm$injectObjectContext. After that,
 * each realmGet$/realmSet$ accessor reads or writes that row through the column indexes held in
 * SingleECGDataColumnInfo. Static methods cover the schema side (createRealmObjectSchema,
 * validateTable, getFieldNames, getTableName) and moving data in and out: JSON import, copy and
 * copyOrUpdate for unmanaged objects, insert and insertOrUpdate through native table pointers, and
 * createDetachedCopy back to plain objects. equals and hashCode identify a proxy by realm path,
 * table name and row index.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.obvarex.dheart.model.realm.models.SingleECGData;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the model and implements the realmGet$/realmSet$ accessors against a database row
 * instead of Java fields, so a SingleECGData reference may in fact hold one of these row-backed
 * objects.
 */
public class SingleECGDataRealmProxy extends SingleECGData
    implements RealmObjectProxy, SingleECGDataRealmProxyInterface {

    /**
     * Holds the column index of each of the twelve fields for one table, so accessors address
     * columns by number instead of looking names up on every call.
     */
    static final class SingleECGDataColumnInfo extends ColumnInfo {
        /**
         * Each index is filled by looking up a field name in the table. ecgData1Index through
         * dataAVFIndex follow the same order as FIELD_NAMES and the schema definition below.
         */
        long ecgData1Index;
        long ecgData2Index;
        long ecgData3Index;
        long ecgData4Index;
        long dataD1Index;
        long dataD2Index;
        long dataD3Index;
        long dataV2Index;
        long dataV5Index;
        long dataAVRIndex;
        long dataAVLIndex;
        long dataAVFIndex;

        /**
         * Looks each field name up in the given table through addColumnDetails, passing FLOAT as
         * its type. The 12 handed to super matches the twelve columns registered here, so adding a
         * field means changing both.
         */
        SingleECGDataColumnInfo(SharedRealm realm, Table table) {
            super(12);
            this.ecgData1Index = addColumnDetails(table, "ecgData1", RealmFieldType.FLOAT);
            this.ecgData2Index = addColumnDetails(table, "ecgData2", RealmFieldType.FLOAT);
            this.ecgData3Index = addColumnDetails(table, "ecgData3", RealmFieldType.FLOAT);
            this.ecgData4Index = addColumnDetails(table, "ecgData4", RealmFieldType.FLOAT);
            this.dataD1Index = addColumnDetails(table, "dataD1", RealmFieldType.FLOAT);
            this.dataD2Index = addColumnDetails(table, "dataD2", RealmFieldType.FLOAT);
            this.dataD3Index = addColumnDetails(table, "dataD3", RealmFieldType.FLOAT);
            this.dataV2Index = addColumnDetails(table, "dataV2", RealmFieldType.FLOAT);
            this.dataV5Index = addColumnDetails(table, "dataV5", RealmFieldType.FLOAT);
            this.dataAVRIndex = addColumnDetails(table, "dataAVR", RealmFieldType.FLOAT);
            this.dataAVLIndex = addColumnDetails(table, "dataAVL", RealmFieldType.FLOAT);
            this.dataAVFIndex = addColumnDetails(table, "dataAVF", RealmFieldType.FLOAT);
        }

        /**
         * Builds a duplicate of src. super copies the base-class state with the requested
         * mutability, and copy(src, this) then fills in the twelve index fields, which are
         * declared only in this subclass.
         */
        SingleECGDataColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a fresh instance through the copy constructor carrying the given mutability
         * flag. The indexes are primitives, so the new object gets its own values rather than
         * shared references.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new SingleECGDataColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this subtype, so passing the ColumnInfo of another model
         * throws ClassCastException. Every index field has to be listed here, because one left out
         * would stay at its default of zero in the destination.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SingleECGDataColumnInfo src = (SingleECGDataColumnInfo) rawSrc;
            final SingleECGDataColumnInfo dst = (SingleECGDataColumnInfo) rawDst;
            dst.ecgData1Index = src.ecgData1Index;
            dst.ecgData2Index = src.ecgData2Index;
            dst.ecgData3Index = src.ecgData3Index;
            dst.ecgData4Index = src.ecgData4Index;
            dst.dataD1Index = src.dataD1Index;
            dst.dataD2Index = src.dataD2Index;
            dst.dataD3Index = src.dataD3Index;
            dst.dataV2Index = src.dataV2Index;
            dst.dataV5Index = src.dataV5Index;
            dst.dataAVRIndex = src.dataAVRIndex;
            dst.dataAVLIndex = src.dataAVLIndex;
            dst.dataAVFIndex = src.dataAVFIndex;
        }
    }

    /**
     * Column indexes for this proxy's table, taken from the object context. The field is null
     * until realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private SingleECGDataColumnInfo columnInfo;
    /**
     * Realm, row and construction flags for this instance. A non-null value marks the proxy as
     * already bound, which realm$injectObjectContext tests before doing anything.
     */
    private ProxyState<SingleECGData> proxyState;
    /**
     * Names of the twelve persisted fields in schema order, returned by getFieldNames. The list is
     * wrapped as unmodifiable, so add or remove on it throws UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Built once when the class loads. The order here matches the index fields and the schema
        // definition.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("ecgData1");
        fieldNames.add("ecgData2");
        fieldNames.add("ecgData3");
        fieldNames.add("ecgData4");
        fieldNames.add("dataD1");
        fieldNames.add("dataD2");
        fieldNames.add("dataD3");
        fieldNames.add("dataV2");
        fieldNames.add("dataV5");
        fieldNames.add("dataAVR");
        fieldNames.add("dataAVL");
        fieldNames.add("dataAVF");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Ends the construction phase. From then on, setters write straight to the row instead of
     * taking the default-value path. The body dereferences proxyState, so
     * realm$injectObjectContext must already have set it by the time this runs.
     */
    SingleECGDataRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the realm, row and column info carried by the current thread's object
     * context. The early return keeps a second call from rebinding a proxy that is already bound.
     */
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // Each value is copied out of the context here. From then on, the accessors use proxyState
        // and columnInfo, not the context.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SingleECGDataColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<SingleECGData>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether setter calls made while the object is still under
        // construction get written. excludeFields is stored next to it.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Returns the ecgData1 column of the bound row, or null when that column holds null.
     * checkIfValid runs first, so an unusable realm fails before the row is read.
     */
    @SuppressWarnings("cast")
    public Float realmGet$ecgData1() {
        proxyState.getRealm$realm().checkIfValid();
        // The columns are nullable (validateTable insists on it), so null has to be tested before
        // getFloat, which returns a primitive and cannot express it.
        if (proxyState.getRow$realm().isNull(columnInfo.ecgData1Index)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.ecgData1Index);
    }

    /**
     * Writes ecgData1 in one of two modes, chosen by proxyState. During construction it writes a
     * default value or nothing at all. Afterwards it validates the realm and writes through the
     * row.
     */
    public void realmSet$ecgData1(Float value) {
        if (proxyState.isUnderConstruction()) {
            // When the context refused defaults, values assigned while the object is being built
            // are dropped, and the row keeps what it was created with.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the write goes through the row's table, with the row index and a
            // trailing true that marks it as a default value, instead of through the row accessor
            // used later.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ecgData1Index, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.ecgData1Index, row.getIndex(), value, true);
            }
            return;
        }

        // After construction every write is preceded by checkIfValid, so writing to a realm that
        // can no longer be used fails before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        // A null argument clears the column with setNull. A non-null one is unboxed into setFloat;
        // for example, 0.25f is stored as 0.25.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ecgData1Index);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.ecgData1Index, value);
        }
    }

    /**
     * Same read as realmGet$ecgData1, but on ecgData2Index. toString and the copy methods call
     * these getters, so a null column surfaces as the text null or as a null field.
     */
    @SuppressWarnings("cast")
    public Float realmGet$ecgData2() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.ecgData2Index)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.ecgData2Index);
    }

    /**
     * Same two-mode write as realmSet$ecgData1, aimed at ecgData2Index. Null clears the column,
     * and any other value is stored as a float.
     */
    public void realmSet$ecgData2(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ecgData2Index, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.ecgData2Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ecgData2Index);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.ecgData2Index, value);
        }
    }

    /**
     * Reads ecgData3 through ecgData3Index, returning null rather than 0 for a column that holds
     * null.
     */
    @SuppressWarnings("cast")
    public Float realmGet$ecgData3() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.ecgData3Index)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.ecgData3Index);
    }

    /**
     * Writes ecgData3 the way realmSet$ecgData1 does. During construction with defaults refused,
     * the call returns without writing anything.
     */
    public void realmSet$ecgData3(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ecgData3Index, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.ecgData3Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ecgData3Index);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.ecgData3Index, value);
        }
    }

    /**
     * Reads ecgData4. When the realm is no longer usable, the call throws from checkIfValid before
     * the row is read.
     */
    @SuppressWarnings("cast")
    public Float realmGet$ecgData4() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.ecgData4Index)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.ecgData4Index);
    }

    /**
     * Writes ecgData4 with the same construction-time and normal paths as realmSet$ecgData1. Only
     * the index differs.
     */
    public void realmSet$ecgData4(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ecgData4Index, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.ecgData4Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ecgData4Index);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.ecgData4Index, value);
        }
    }

    /**
     * Reads dataD1 through dataD1Index, mapping a null column to a null Float.
     */
    @SuppressWarnings("cast")
    public Float realmGet$dataD1() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dataD1Index)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.dataD1Index);
    }

    /**
     * Writes dataD1. A null argument reaches setNull, which the nullable column accepts.
     */
    public void realmSet$dataD1(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dataD1Index, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.dataD1Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dataD1Index);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.dataD1Index, value);
        }
    }

    /**
     * Reads dataD2 with the same validity check and null handling as the other getters.
     */
    @SuppressWarnings("cast")
    public Float realmGet$dataD2() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dataD2Index)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.dataD2Index);
    }

    /**
     * Writes dataD2. During construction the trailing true flags the value as a default; after
     * construction the row is written directly.
     */
    public void realmSet$dataD2(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dataD2Index, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.dataD2Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dataD2Index);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.dataD2Index, value);
        }
    }

    /**
     * Reads dataD3 through dataD3Index, returning null for a null column.
     */
    @SuppressWarnings("cast")
    public Float realmGet$dataD3() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dataD3Index)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.dataD3Index);
    }

    /**
     * Writes dataD3 using the same pattern as realmSet$ecgData1.
     */
    public void realmSet$dataD3(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dataD3Index, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.dataD3Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dataD3Index);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.dataD3Index, value);
        }
    }

    /**
     * Reads dataV2. The (float) cast on getFloat's result has no effect on the value, which is
     * boxed into the returned Float.
     */
    @SuppressWarnings("cast")
    public Float realmGet$dataV2() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dataV2Index)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.dataV2Index);
    }

    /**
     * Writes dataV2. A non-null Float is unboxed before it is handed to setFloat.
     */
    public void realmSet$dataV2(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dataV2Index, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.dataV2Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dataV2Index);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.dataV2Index, value);
        }
    }

    /**
     * Reads dataV5 through dataV5Index, returning null rather than 0 when the column holds null.
     */
    @SuppressWarnings("cast")
    public Float realmGet$dataV5() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dataV5Index)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.dataV5Index);
    }

    /**
     * Writes dataV5. When defaults were refused during construction, nothing is written.
     */
    public void realmSet$dataV5(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dataV5Index, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.dataV5Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dataV5Index);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.dataV5Index, value);
        }
    }

    /**
     * Reads dataAVR, with checkIfValid guarding the row access.
     */
    @SuppressWarnings("cast")
    public Float realmGet$dataAVR() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dataAVRIndex)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.dataAVRIndex);
    }

    /**
     * Writes dataAVR through dataAVRIndex using the two-mode pattern of realmSet$ecgData1.
     */
    public void realmSet$dataAVR(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dataAVRIndex, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.dataAVRIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dataAVRIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.dataAVRIndex, value);
        }
    }

    /**
     * Reads dataAVL through dataAVLIndex, returning null for a null column.
     */
    @SuppressWarnings("cast")
    public Float realmGet$dataAVL() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dataAVLIndex)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.dataAVLIndex);
    }

    /**
     * Writes dataAVL. Null clears the column, and any other value is stored as a float.
     */
    public void realmSet$dataAVL(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dataAVLIndex, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.dataAVLIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dataAVLIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.dataAVLIndex, value);
        }
    }

    /**
     * Reads dataAVF, the last of the twelve columns, with the same null handling as the rest.
     */
    @SuppressWarnings("cast")
    public Float realmGet$dataAVF() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dataAVFIndex)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.dataAVFIndex);
    }

    /**
     * Writes dataAVF. During construction the write is a default or nothing; afterwards it goes
     * directly to the row.
     */
    public void realmSet$dataAVF(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dataAVFIndex, row.getIndex(), true);
            } else {
                row.getTable().setFloat(columnInfo.dataAVFIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dataAVFIndex);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.dataAVFIndex, value);
        }
    }

    /**
     * Registers the SingleECGData class with its twelve float fields in the given schema. If a
     * class of that name is already there, the existing one is returned as it stands, without its
     * fields being compared.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("SingleECGData")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("SingleECGData");
            // The three false flags leave each field with no primary key, no index and no required
            // constraint. Every column therefore accepts null, matching the Float accessors.
            realmObjectSchema.add("ecgData1", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("ecgData2", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("ecgData3", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("ecgData4", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("dataD1", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("dataD2", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("dataD3", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("dataV2", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("dataV5", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("dataAVR", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("dataAVL", RealmFieldType.FLOAT, false, false, false);
            realmObjectSchema.add("dataAVF", RealmFieldType.FLOAT, false, false, false);
            return realmObjectSchema;
        }
        return realmSchema.get("SingleECGData");
    }

    /**
     * Checks an existing Realm file against this model and returns the column indexes to use,
     * throwing RealmMigrationNeededException at the first mismatch. The order is: table present,
     * column count, no primary key, then for each field in turn that it exists, is FLOAT and is
     * nullable.
     */
    public static SingleECGDataColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The table name is the class name with the class_ prefix, the same string getTableName
        // returns.
        if (!sharedRealm.hasTable("class_SingleECGData")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'SingleECGData' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_SingleECGData");
        final long columnCount = table.getColumnCount();
        // Fewer than 12 columns always fails. More than 12 fails unless allowExtraColumns is set,
        // in which case it is only logged. For example, 13 columns with allowExtraColumns true
        // logs and continues, while 11 columns throws either way.
        if (columnCount != 12) {
            if (columnCount < 12) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 12 but was " + columnCount);
            }
            if (allowExtraColumns) {
                // RealmLog takes a format string, so %1$d is replaced by the actual column count.
                RealmLog.debug("Field count is more than expected - expected 12 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 12 but was " + columnCount);
            }
        }
        // Maps every column name to its type. The per-field checks can then find fields by name,
        // whatever the column order and whatever extra columns exist.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indexes are resolved by name before the field checks, because the nullability checks
        // below read them from this object.
        final SingleECGDataColumnInfo columnInfo = new SingleECGDataColumnInfo(sharedRealm, table);

        // The model declares no primary key, so any primary key found in the file means the schema
        // differs and a migration is needed.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        // Each field gets the same three checks in turn: present by name, stored as FLOAT, and
        // nullable. The message names the field, so the first failing one is reported.
        if (!columnTypes.containsKey("ecgData1")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'ecgData1' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ecgData1") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'ecgData1' in existing Realm file.");
        }
        // Nullability is required because realmSet$ecgData1 writes setNull when given a null
        // Float.
        if (!table.isColumnNullable(columnInfo.ecgData1Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'ecgData1' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'ecgData1' or migrate using RealmObjectSchema.setNullable().");
        }
        // ecgData2 goes through the same presence, type and nullability checks.
        if (!columnTypes.containsKey("ecgData2")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'ecgData2' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ecgData2") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'ecgData2' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.ecgData2Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'ecgData2' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'ecgData2' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("ecgData3")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'ecgData3' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ecgData3") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'ecgData3' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.ecgData3Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'ecgData3' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'ecgData3' or migrate using RealmObjectSchema.setNullable().");
        }
        // ecgData4 is checked the same way. Its nullability test uses the index resolved when
        // columnInfo was built.
        if (!columnTypes.containsKey("ecgData4")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'ecgData4' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ecgData4") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'ecgData4' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.ecgData4Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'ecgData4' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'ecgData4' or migrate using RealmObjectSchema.setNullable().");
        }
        // dataD1 through dataD3 follow, each with the same three checks in the same order.
        if (!columnTypes.containsKey("dataD1")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dataD1' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dataD1") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'dataD1' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dataD1Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dataD1' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dataD1' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dataD2")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dataD2' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dataD2") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'dataD2' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dataD2Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dataD2' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dataD2' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dataD3")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dataD3' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dataD3") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'dataD3' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dataD3Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dataD3' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dataD3' or migrate using RealmObjectSchema.setNullable().");
        }
        // dataV2 and dataV5 are checked next, by name and then by index.
        if (!columnTypes.containsKey("dataV2")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dataV2' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dataV2") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'dataV2' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dataV2Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dataV2' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dataV2' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dataV5")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dataV5' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dataV5") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'dataV5' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dataV5Index)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dataV5' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dataV5' or migrate using RealmObjectSchema.setNullable().");
        }
        // The last three fields, dataAVR, dataAVL and dataAVF, close the sequence with identical
        // checks.
        if (!columnTypes.containsKey("dataAVR")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dataAVR' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dataAVR") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'dataAVR' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dataAVRIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dataAVR' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dataAVR' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dataAVL")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dataAVL' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dataAVL") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'dataAVL' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dataAVLIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dataAVL' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dataAVL' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dataAVF")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dataAVF' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dataAVF") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Float' for field 'dataAVF' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dataAVFIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dataAVF' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'dataAVF' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when all twelve fields have passed. The caller gets the indexes looked up
        // above.
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy, so every caller sees the same
     * instance.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed SingleECGData row and sets each field the JSON object names. Fields
     * absent from the JSON keep the values the row was created with. No existing row is searched
     * for, because the class has no primary key.
     */
    @SuppressWarnings("cast")
    public static SingleECGData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // An empty exclude list means no field is left out when the object is created.
        final List<String> excludeFields = Collections.emptyList();
        // The true argument turns acceptDefaultValue on, so setter calls made during construction
        // are written as default values.
        SingleECGData obj = realm.createObjectInternal(SingleECGData.class, true, excludeFields);
        // Three cases apply per key. An absent key leaves the column alone, JSON null writes null,
        // and anything else goes through getDouble and a narrowing cast to float. For example, 1.5
        // is stored as 1.5f, and 1e300, too large for float, becomes infinity under the cast.
        if (json.has("ecgData1")) {
            if (json.isNull("ecgData1")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData1(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData1((float) json.getDouble("ecgData1"));
            }
        }
        if (json.has("ecgData2")) {
            if (json.isNull("ecgData2")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData2(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData2((float) json.getDouble("ecgData2"));
            }
        }
        if (json.has("ecgData3")) {
            if (json.isNull("ecgData3")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData3(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData3((float) json.getDouble("ecgData3"));
            }
        }
        if (json.has("ecgData4")) {
            if (json.isNull("ecgData4")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData4(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData4((float) json.getDouble("ecgData4"));
            }
        }
        // dataD1 and every later key follow the same three cases. getDouble throws JSONException
        // for a value it cannot read as a number, and the fields handled before that point are
        // already set on the new row.
        if (json.has("dataD1")) {
            if (json.isNull("dataD1")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD1(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD1((float) json.getDouble("dataD1"));
            }
        }
        if (json.has("dataD2")) {
            if (json.isNull("dataD2")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD2(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD2((float) json.getDouble("dataD2"));
            }
        }
        if (json.has("dataD3")) {
            if (json.isNull("dataD3")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD3(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD3((float) json.getDouble("dataD3"));
            }
        }
        if (json.has("dataV2")) {
            if (json.isNull("dataV2")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataV2(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataV2((float) json.getDouble("dataV2"));
            }
        }
        if (json.has("dataV5")) {
            if (json.isNull("dataV5")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataV5(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataV5((float) json.getDouble("dataV5"));
            }
        }
        if (json.has("dataAVR")) {
            if (json.isNull("dataAVR")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVR(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVR((float) json.getDouble("dataAVR"));
            }
        }
        if (json.has("dataAVL")) {
            if (json.isNull("dataAVL")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVL(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVL((float) json.getDouble("dataAVL"));
            }
        }
        if (json.has("dataAVF")) {
            if (json.isNull("dataAVF")) {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVF(null);
            } else {
                ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVF((float) json.getDouble("dataAVF"));
            }
        }
        // The object returned is the managed one created at the start, not a detached copy.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new unmanaged SingleECGData and copies it into
     * the realm only at the end, so nothing reaches the realm until the whole object has been
     * parsed. TargetApi(11) reflects that android.util.JsonReader first appeared in API level 11.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static SingleECGData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        SingleECGData obj = new SingleECGData();
        // The reader must be positioned at the start of an object, or beginObject throws.
        reader.beginObject();
        // Keys may come in any order. A key repeated in the stream is set twice, and the last
        // value wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("ecgData1")) {
                // A null token still has to be consumed with skipValue before the next nextName;
                // otherwise the reader would be left sitting on the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData1(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData1((float) reader.nextDouble());
                }
            } else if (name.equals("ecgData2")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData2(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData2((float) reader.nextDouble());
                }
            } else if (name.equals("ecgData3")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData3(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData3((float) reader.nextDouble());
                }
            } else if (name.equals("ecgData4")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData4(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$ecgData4((float) reader.nextDouble());
                }
            } else if (name.equals("dataD1")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD1(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD1((float) reader.nextDouble());
                }
            } else if (name.equals("dataD2")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD2(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD2((float) reader.nextDouble());
                }
            } else if (name.equals("dataD3")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD3(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataD3((float) reader.nextDouble());
                }
            } else if (name.equals("dataV2")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataV2(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataV2((float) reader.nextDouble());
                }
            } else if (name.equals("dataV5")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataV5(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataV5((float) reader.nextDouble());
                }
            } else if (name.equals("dataAVR")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVR(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVR((float) reader.nextDouble());
                }
            } else if (name.equals("dataAVL")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVL(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVL((float) reader.nextDouble());
                }
            } else if (name.equals("dataAVF")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVF(null);
                } else {
                    ((SingleECGDataRealmProxyInterface) obj).realmSet$dataAVF((float) reader.nextDouble());
                }
            } else {
                // Unknown keys are skipped together with their whole value, nested objects or
                // arrays included, so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace, leaving the reader just after this object for a
        // caller that keeps reading.
        reader.endObject();
        // copyToRealm writes the parsed values into a new managed row and returns that managed
        // object. obj itself stays unmanaged.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed SingleECGData for object in this realm. That is the object itself if a
     * realm at the same path already manages it, the cached copy if this operation already made
     * one, or otherwise a fresh copy.
     */
    public static SingleECGData copyOrUpdate(Realm realm, SingleECGData object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object managed by a realm on another thread is refused outright, before any path
        // comparison takes place.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                if (realmObjectProxy.realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
            }
        }
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                // Matching is by file path, so an object from another Realm instance on the same
                // file is returned unchanged and no new row is made.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their copies within one operation, so the same
        // unmanaged object passed twice ends up as one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SingleECGData) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row, copies all twelve fields from newObject into it through the accessors,
     * and returns the managed object.
     */
    public static SingleECGData copy(Realm realm, SingleECGData newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SingleECGData) cachedRealmObject;
        } else {
            // acceptDefaultValue is false, so default assignments made during construction are
            // dropped, and only the values copied below land in the row.
            SingleECGData realmObject = realm.createObjectInternal(SingleECGData.class, false, Collections.<String>emptyList());
            // The cache entry is added before the fields are copied, so a later lookup of
            // newObject in the same operation returns this row instead of creating another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$ecgData1(((SingleECGDataRealmProxyInterface) newObject).realmGet$ecgData1());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$ecgData2(((SingleECGDataRealmProxyInterface) newObject).realmGet$ecgData2());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$ecgData3(((SingleECGDataRealmProxyInterface) newObject).realmGet$ecgData3());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$ecgData4(((SingleECGDataRealmProxyInterface) newObject).realmGet$ecgData4());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$dataD1(((SingleECGDataRealmProxyInterface) newObject).realmGet$dataD1());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$dataD2(((SingleECGDataRealmProxyInterface) newObject).realmGet$dataD2());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$dataD3(((SingleECGDataRealmProxyInterface) newObject).realmGet$dataD3());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$dataV2(((SingleECGDataRealmProxyInterface) newObject).realmGet$dataV2());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$dataV5(((SingleECGDataRealmProxyInterface) newObject).realmGet$dataV5());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$dataAVR(((SingleECGDataRealmProxyInterface) newObject).realmGet$dataAVR());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$dataAVL(((SingleECGDataRealmProxyInterface) newObject).realmGet$dataAVL());
            ((SingleECGDataRealmProxyInterface) realmObject).realmSet$dataAVF(((SingleECGDataRealmProxyInterface) newObject).realmGet$dataAVF());
            // Null fields in newObject are written as null by the setters, so the copy matches the
            // source field for field.
            return realmObject;
        }
    }

    /**
     * Writes object as a new row through raw native calls and returns its row index. An object
     * already managed by a realm at the same path is not copied; its existing row index is
     * returned instead.
     */
    public static long insert(Realm realm, SingleECGData object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex();
                }
            }
        }
        // The table, its native pointer and the column indexes are fetched once and reused for
        // every field write below.
        Table table = realm.getTable(SingleECGData.class);
        long tableNativePtr = table.getNativePtr();
        SingleECGDataColumnInfo columnInfo = (SingleECGDataColumnInfo) realm.schema.getColumnInfo(SingleECGData.class);
        // createRow adds an empty row and returns its index, which every nativeSetFloat below
        // targets.
        long rowIndex = OsObject.createRow(realm.sharedRealm, table);
        // The row index is cached under the source object, letting callers map each object to its
        // row.
        cache.put(object, rowIndex);
        // Only non-null values are written, so a null field leaves the column as createRow made
        // it. The trailing false marks each write as an ordinary value rather than a default.
        Float realmGet$ecgData1 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData1();
        if (realmGet$ecgData1 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData1Index, rowIndex, realmGet$ecgData1, false);
        }
        Float realmGet$ecgData2 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData2();
        if (realmGet$ecgData2 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData2Index, rowIndex, realmGet$ecgData2, false);
        }
        Float realmGet$ecgData3 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData3();
        if (realmGet$ecgData3 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData3Index, rowIndex, realmGet$ecgData3, false);
        }
        Float realmGet$ecgData4 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData4();
        if (realmGet$ecgData4 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData4Index, rowIndex, realmGet$ecgData4, false);
        }
        Float realmGet$dataD1 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD1();
        if (realmGet$dataD1 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataD1Index, rowIndex, realmGet$dataD1, false);
        }
        Float realmGet$dataD2 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD2();
        if (realmGet$dataD2 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataD2Index, rowIndex, realmGet$dataD2, false);
        }
        Float realmGet$dataD3 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD3();
        if (realmGet$dataD3 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataD3Index, rowIndex, realmGet$dataD3, false);
        }
        Float realmGet$dataV2 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataV2();
        if (realmGet$dataV2 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataV2Index, rowIndex, realmGet$dataV2, false);
        }
        Float realmGet$dataV5 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataV5();
        if (realmGet$dataV5 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataV5Index, rowIndex, realmGet$dataV5, false);
        }
        Float realmGet$dataAVR = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVR();
        if (realmGet$dataAVR != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVRIndex, rowIndex, realmGet$dataAVR, false);
        }
        Float realmGet$dataAVL = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVL();
        if (realmGet$dataAVL != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVLIndex, rowIndex, realmGet$dataAVL, false);
        }
        Float realmGet$dataAVF = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVF();
        if (realmGet$dataAVF != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVFIndex, rowIndex, realmGet$dataAVF, false);
        }
        // This is the index createRow returned, the same one stored in the cache.
        return rowIndex;
    }

    /**
     * Inserts every SingleECGData from the iterator. Fields are written as in the single-object
     * insert, but the table lookups are done once for the whole batch.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(SingleECGData.class);
        long tableNativePtr = table.getNativePtr();
        SingleECGDataColumnInfo columnInfo = (SingleECGDataColumnInfo) realm.schema.getColumnInfo(SingleECGData.class);
        SingleECGData object = null;
        while (objects.hasNext()) {
            // Each element is cast, so any other model type in the iterator throws
            // ClassCastException.
            object = (SingleECGData) objects.next();
            // Objects already in the cache are skipped, so an element repeated in the iterator is
            // written once. For the sequence a, b, a, two rows are created.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
                    if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                        final BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                        if (otherRealm.getPath().equals(realm.getPath())) {
                            // A proxy whose realm has the same path only records its existing row
                            // index, and the loop moves on without writing.
                            cache.put(object, realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex());
                            continue;
                        }
                    }
                }
                // An object not seen before gets a new row, whose index is cached before any field
                // is written.
                long rowIndex = OsObject.createRow(realm.sharedRealm, table);
                cache.put(object, rowIndex);
                // Null fields are skipped here just as in the single insert, leaving those columns
                // as createRow made them.
                Float realmGet$ecgData1 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData1();
                if (realmGet$ecgData1 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData1Index, rowIndex, realmGet$ecgData1, false);
                }
                Float realmGet$ecgData2 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData2();
                if (realmGet$ecgData2 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData2Index, rowIndex, realmGet$ecgData2, false);
                }
                Float realmGet$ecgData3 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData3();
                if (realmGet$ecgData3 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData3Index, rowIndex, realmGet$ecgData3, false);
                }
                Float realmGet$ecgData4 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData4();
                if (realmGet$ecgData4 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData4Index, rowIndex, realmGet$ecgData4, false);
                }
                Float realmGet$dataD1 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD1();
                if (realmGet$dataD1 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataD1Index, rowIndex, realmGet$dataD1, false);
                }
                Float realmGet$dataD2 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD2();
                if (realmGet$dataD2 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataD2Index, rowIndex, realmGet$dataD2, false);
                }
                Float realmGet$dataD3 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD3();
                if (realmGet$dataD3 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataD3Index, rowIndex, realmGet$dataD3, false);
                }
                Float realmGet$dataV2 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataV2();
                if (realmGet$dataV2 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataV2Index, rowIndex, realmGet$dataV2, false);
                }
                Float realmGet$dataV5 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataV5();
                if (realmGet$dataV5 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataV5Index, rowIndex, realmGet$dataV5, false);
                }
                Float realmGet$dataAVR = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVR();
                if (realmGet$dataAVR != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVRIndex, rowIndex, realmGet$dataAVR, false);
                }
                Float realmGet$dataAVL = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVL();
                if (realmGet$dataAVL != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVLIndex, rowIndex, realmGet$dataAVL, false);
                }
                Float realmGet$dataAVF = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVF();
                if (realmGet$dataAVF != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVFIndex, rowIndex, realmGet$dataAVF, false);
                }
            }
        }
    }

    /**
     * Works like insert, except that a null field is written explicitly with nativeSetNull instead
     * of being skipped, so all twelve columns get set. Without a primary key there is no existing
     * row to match, so an object not already managed at this path gets a new row.
     */
    public static long insertOrUpdate(Realm realm, SingleECGData object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex();
                }
            }
        }
        Table table = realm.getTable(SingleECGData.class);
        long tableNativePtr = table.getNativePtr();
        SingleECGDataColumnInfo columnInfo = (SingleECGDataColumnInfo) realm.schema.getColumnInfo(SingleECGData.class);
        // A new row is created and cached before its fields are filled, as in insert.
        long rowIndex = OsObject.createRow(realm.sharedRealm, table);
        cache.put(object, rowIndex);
        // Every field takes exactly one branch: nativeSetFloat for a value, nativeSetNull for
        // null. For example, ecgData1 = null and dataD1 = 2.0f write null and 2.0.
        Float realmGet$ecgData1 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData1();
        if (realmGet$ecgData1 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData1Index, rowIndex, realmGet$ecgData1, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ecgData1Index, rowIndex, false);
        }
        Float realmGet$ecgData2 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData2();
        if (realmGet$ecgData2 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData2Index, rowIndex, realmGet$ecgData2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ecgData2Index, rowIndex, false);
        }
        Float realmGet$ecgData3 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData3();
        if (realmGet$ecgData3 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData3Index, rowIndex, realmGet$ecgData3, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ecgData3Index, rowIndex, false);
        }
        Float realmGet$ecgData4 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData4();
        if (realmGet$ecgData4 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData4Index, rowIndex, realmGet$ecgData4, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ecgData4Index, rowIndex, false);
        }
        Float realmGet$dataD1 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD1();
        if (realmGet$dataD1 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataD1Index, rowIndex, realmGet$dataD1, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dataD1Index, rowIndex, false);
        }
        Float realmGet$dataD2 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD2();
        if (realmGet$dataD2 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataD2Index, rowIndex, realmGet$dataD2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dataD2Index, rowIndex, false);
        }
        Float realmGet$dataD3 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD3();
        if (realmGet$dataD3 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataD3Index, rowIndex, realmGet$dataD3, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dataD3Index, rowIndex, false);
        }
        Float realmGet$dataV2 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataV2();
        if (realmGet$dataV2 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataV2Index, rowIndex, realmGet$dataV2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dataV2Index, rowIndex, false);
        }
        Float realmGet$dataV5 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataV5();
        if (realmGet$dataV5 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataV5Index, rowIndex, realmGet$dataV5, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dataV5Index, rowIndex, false);
        }
        Float realmGet$dataAVR = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVR();
        if (realmGet$dataAVR != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVRIndex, rowIndex, realmGet$dataAVR, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dataAVRIndex, rowIndex, false);
        }
        Float realmGet$dataAVL = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVL();
        if (realmGet$dataAVL != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVLIndex, rowIndex, realmGet$dataAVL, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dataAVLIndex, rowIndex, false);
        }
        Float realmGet$dataAVF = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVF();
        if (realmGet$dataAVF != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVFIndex, rowIndex, realmGet$dataAVF, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dataAVFIndex, rowIndex, false);
        }
        // Returns the new row's index, the same value placed in the cache.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. It uses the same cache check and same-path skipping as the
     * batch insert, and writes every field explicitly, null or not.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(SingleECGData.class);
        long tableNativePtr = table.getNativePtr();
        SingleECGDataColumnInfo columnInfo = (SingleECGDataColumnInfo) realm.schema.getColumnInfo(SingleECGData.class);
        SingleECGData object = null;
        while (objects.hasNext()) {
            object = (SingleECGData) objects.next();
            // Cache hits are skipped before anything else, so duplicates in the iterator are
            // written once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
                    if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                        final BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                        if (otherRealm.getPath().equals(realm.getPath())) {
                            cache.put(object, realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex());
                            continue;
                        }
                    }
                }
                // A fresh row for each object that is neither cached nor already managed at this
                // path.
                long rowIndex = OsObject.createRow(realm.sharedRealm, table);
                cache.put(object, rowIndex);
                // Unlike the batch insert, null fields here are written with nativeSetNull rather
                // than left out.
                Float realmGet$ecgData1 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData1();
                if (realmGet$ecgData1 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData1Index, rowIndex, realmGet$ecgData1, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ecgData1Index, rowIndex, false);
                }
                Float realmGet$ecgData2 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData2();
                if (realmGet$ecgData2 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData2Index, rowIndex, realmGet$ecgData2, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ecgData2Index, rowIndex, false);
                }
                Float realmGet$ecgData3 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData3();
                if (realmGet$ecgData3 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData3Index, rowIndex, realmGet$ecgData3, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ecgData3Index, rowIndex, false);
                }
                Float realmGet$ecgData4 = ((SingleECGDataRealmProxyInterface) object).realmGet$ecgData4();
                if (realmGet$ecgData4 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.ecgData4Index, rowIndex, realmGet$ecgData4, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ecgData4Index, rowIndex, false);
                }
                Float realmGet$dataD1 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD1();
                if (realmGet$dataD1 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataD1Index, rowIndex, realmGet$dataD1, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dataD1Index, rowIndex, false);
                }
                Float realmGet$dataD2 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD2();
                if (realmGet$dataD2 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataD2Index, rowIndex, realmGet$dataD2, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dataD2Index, rowIndex, false);
                }
                Float realmGet$dataD3 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataD3();
                if (realmGet$dataD3 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataD3Index, rowIndex, realmGet$dataD3, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dataD3Index, rowIndex, false);
                }
                Float realmGet$dataV2 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataV2();
                if (realmGet$dataV2 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataV2Index, rowIndex, realmGet$dataV2, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dataV2Index, rowIndex, false);
                }
                Float realmGet$dataV5 = ((SingleECGDataRealmProxyInterface) object).realmGet$dataV5();
                if (realmGet$dataV5 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataV5Index, rowIndex, realmGet$dataV5, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dataV5Index, rowIndex, false);
                }
                Float realmGet$dataAVR = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVR();
                if (realmGet$dataAVR != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVRIndex, rowIndex, realmGet$dataAVR, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dataAVRIndex, rowIndex, false);
                }
                Float realmGet$dataAVL = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVL();
                if (realmGet$dataAVL != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVLIndex, rowIndex, realmGet$dataAVL, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dataAVLIndex, rowIndex, false);
                }
                Float realmGet$dataAVF = ((SingleECGDataRealmProxyInterface) object).realmGet$dataAVF();
                if (realmGet$dataAVF != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.dataAVFIndex, rowIndex, realmGet$dataAVF, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dataAVFIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged SingleECGData holding the same twelve values as realmObject. The depth
     * values and the cache keep a repeated object to one copy. Null comes back when realmObject is
     * null or currentDepth exceeds maxDepth.
     */
    public static SingleECGData createDetachedCopy(SingleECGData realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // For example, currentDepth 3 with maxDepth 2 returns null without touching the cache.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache maps managed objects to their detached copies, together with the shallowest
        // depth at which each was seen.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SingleECGData unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, so the copy is reused without
                // its fields being copied again.
                return (SingleECGData) cachedObject.object;
            } else {
                // Seen before only at a deeper level, say minDepth 4 and now depth 1: the same
                // object is kept, minDepth is lowered to 1, and the fields are copied again below.
                unmanagedObject = (SingleECGData) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // First visit: a new plain object is cached with this depth before its fields are
            // filled.
            unmanagedObject = new SingleECGData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$ecgData1(((SingleECGDataRealmProxyInterface) realmObject).realmGet$ecgData1());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$ecgData2(((SingleECGDataRealmProxyInterface) realmObject).realmGet$ecgData2());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$ecgData3(((SingleECGDataRealmProxyInterface) realmObject).realmGet$ecgData3());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$ecgData4(((SingleECGDataRealmProxyInterface) realmObject).realmGet$ecgData4());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$dataD1(((SingleECGDataRealmProxyInterface) realmObject).realmGet$dataD1());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$dataD2(((SingleECGDataRealmProxyInterface) realmObject).realmGet$dataD2());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$dataD3(((SingleECGDataRealmProxyInterface) realmObject).realmGet$dataD3());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$dataV2(((SingleECGDataRealmProxyInterface) realmObject).realmGet$dataV2());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$dataV5(((SingleECGDataRealmProxyInterface) realmObject).realmGet$dataV5());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$dataAVR(((SingleECGDataRealmProxyInterface) realmObject).realmGet$dataAVR());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$dataAVL(((SingleECGDataRealmProxyInterface) realmObject).realmGet$dataAVL());
        ((SingleECGDataRealmProxyInterface) unmanagedObject).realmSet$dataAVF(((SingleECGDataRealmProxyInterface) realmObject).realmGet$dataAVF());
        // Every path that reaches here has copied all twelve fields into unmanagedObject.
        return unmanagedObject;
    }

    /**
     * Returns Invalid object for an object that is no longer valid. Otherwise it lists each field
     * in schema order, for example SingleECGData =
     * proxy[{ecgData1:1.5},{ecgData2:null},...,{dataAVF:0.0}].
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Tested first because each getter below runs checkIfValid and would throw on an invalid
        // object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SingleECGData = proxy[");
        stringBuilder.append("{ecgData1:");
        // Each getter is called twice, once for the null test and once for the value. A null
        // column prints as null.
        stringBuilder.append(realmGet$ecgData1() != null ? realmGet$ecgData1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ecgData2:");
        stringBuilder.append(realmGet$ecgData2() != null ? realmGet$ecgData2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ecgData3:");
        stringBuilder.append(realmGet$ecgData3() != null ? realmGet$ecgData3() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ecgData4:");
        stringBuilder.append(realmGet$ecgData4() != null ? realmGet$ecgData4() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataD1:");
        stringBuilder.append(realmGet$dataD1() != null ? realmGet$dataD1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataD2:");
        stringBuilder.append(realmGet$dataD2() != null ? realmGet$dataD2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataD3:");
        stringBuilder.append(realmGet$dataD3() != null ? realmGet$dataD3() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataV2:");
        stringBuilder.append(realmGet$dataV2() != null ? realmGet$dataV2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataV5:");
        stringBuilder.append(realmGet$dataV5() != null ? realmGet$dataV5() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataAVR:");
        stringBuilder.append(realmGet$dataAVR() != null ? realmGet$dataAVR() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataAVL:");
        stringBuilder.append(realmGet$dataAVL() != null ? realmGet$dataAVL() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataAVF:");
        stringBuilder.append(realmGet$dataAVF() != null ? realmGet$dataAVF() : "null");
        stringBuilder.append("}");
        // The closing bracket ends the list after dataAVF, which has no trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the realm and row binding to the static helpers, such as copyOrUpdate and insert,
     * which read realm paths and row indexes through it.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the same three things equals compares (realm path, table name and row index), so two
     * proxies on the same row hash alike. Starting at 17 and multiplying by 31 at each step mixes
     * the three parts.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high half into its low half. For
        // row 5 the term is just 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same realm
     * file, even as separate instances. An object of any other class, a plain unmanaged
     * SingleECGData included, is not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares with getClass rather than instanceof, so a subclass or the plain model fails at
        // this point.
        if (o == null || getClass() != o.getClass()) return false;

        SingleECGDataRealmProxy aSingleECGData = (SingleECGDataRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSingleECGData.proxyState.getRealm$realm().getPath();
        // The comparison is null-safe: two null paths count as equal, while one null path does
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSingleECGData.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aSingleECGData.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * The table name used for this model in the realm file: the class name with the class_ prefix,
     * matching the name validateTable looks for.
     */
    public static String getTableName() {
        return "class_SingleECGData";
    }

}
