/*
 * Maps the Exam model onto a row of the Realm table "class_Exam" and reads and writes its 31
 * columns through the column indexes held in ExamColumnInfo. Each instance is bound to a Realm, a
 * row and a set of construction options by realm$injectObjectContext. That method takes them from
 * BaseRealm.objectContext, which callers fill just before `new ExamRealmProxy()` and clear right
 * after. Outside construction, each getter and setter checks that the Realm is valid and then
 * touches the row, while setters called during construction take a separate default-value path.
 * The static methods define and validate the table schema, build objects from JSON, bring
 * unmanaged objects in (copy, copyOrUpdate, update, insert, insertOrUpdate) and copy managed ones
 * out (createDetachedCopy). They recurse into the linked Patient and SingleECGData proxies and
 * share an identity cache so each source object maps to one row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.SingleECGData;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance stands for one managed row through proxyState, and the accessors below delegate to
 * that row. The static methods also take plain Exam objects and reach their fields through
 * ExamRealmProxyInterface casts (createUsingJsonStream casts a `new Exam()`), so the model class
 * itself must implement that interface.
 */
public class ExamRealmProxy extends Exam
    implements RealmObjectProxy, ExamRealmProxyInterface {

    /**
     * Holds one column index per persisted field of Exam, resolved by name from the actual table.
     * The accessors therefore do not depend on the column order in the file. validateTable builds
     * it, and every get and set reads one of these index fields.
     */
    static final class ExamColumnInfo extends ColumnInfo {
        /**
         * Index of the primary key column; validateTable throws unless the table's primary key is
         * this column.
         */
        long uuidIndex;
        long dateExamIndex;
        long priorityExamIndex;
        long BPMIndex;
        long PRIndex;
        long QRSIndex;
        long QTIndex;
        long QTCIndex;
        long RRIndex;
        /**
         * Index of the single-object link column; the row stores the linked Patient's row index
         * here, or a null link.
         */
        long patientIndex;
        /**
         * Index of the link-list column whose LinkView holds the row indexes of the linked
         * SingleECGData objects, in order.
         */
        long ECGDatasIndex;
        long symptomsIndex;
        long deviceIDIndex;
        long doubleSpeedIndex;
        long isBasalIndex;
        long telecardiologyTokenIndex;
        long telecardiologyResponseIndex;
        long telecardiologyURLUploadIndex;
        long telecardiologyURLResultIndex;
        long cardiocalmUUIDIndex;
        long telecardiologyColorIndex;
        long telecardiologyStatusIndex;
        long sentToTeleIndex;
        long patientHeightIndex;
        long patientWeightIndex;
        long patientSmokingLevelIndex;
        long patientInfractionsLevelIndex;
        long patientBloodPressureIndex;
        long patientBloodLipidsIndex;
        long patientDiabeteLevelIndex;
        long patientCardiacDiseasesIndex;

        /**
         * validateTable calls this after checking the column count and building its name-to-type
         * map, then uses the indexes recorded here for its primary key and nullability checks.
         */
        ExamColumnInfo(SharedRealm realm, Table table) {
            // The 31 here must agree with the 31 addColumnDetails calls below, the 31 names in
            // FIELD_NAMES and the column count validateTable demands. A new persisted field means
            // changing all of them together.
            super(31);
            // addColumnDetails looks the column up by name in the table and records the expected
            // type with it; the returned index is what every uuid accessor hands to the Row.
            this.uuidIndex = addColumnDetails(table, "uuid", RealmFieldType.STRING);
            this.dateExamIndex = addColumnDetails(table, "dateExam", RealmFieldType.INTEGER);
            this.priorityExamIndex = addColumnDetails(table, "priorityExam", RealmFieldType.INTEGER);
            this.BPMIndex = addColumnDetails(table, "BPM", RealmFieldType.INTEGER);
            this.PRIndex = addColumnDetails(table, "PR", RealmFieldType.INTEGER);
            this.QRSIndex = addColumnDetails(table, "QRS", RealmFieldType.INTEGER);
            this.QTIndex = addColumnDetails(table, "QT", RealmFieldType.INTEGER);
            this.QTCIndex = addColumnDetails(table, "QTC", RealmFieldType.INTEGER);
            this.RRIndex = addColumnDetails(table, "RR", RealmFieldType.INTEGER);
            // OBJECT and LIST columns hold links to other tables rather than stored values;
            // validateTable checks their target tables separately.
            this.patientIndex = addColumnDetails(table, "patient", RealmFieldType.OBJECT);
            this.ECGDatasIndex = addColumnDetails(table, "ECGDatas", RealmFieldType.LIST);
            this.symptomsIndex = addColumnDetails(table, "symptoms", RealmFieldType.INTEGER);
            this.deviceIDIndex = addColumnDetails(table, "deviceID", RealmFieldType.STRING);
            this.doubleSpeedIndex = addColumnDetails(table, "doubleSpeed", RealmFieldType.BOOLEAN);
            this.isBasalIndex = addColumnDetails(table, "isBasal", RealmFieldType.BOOLEAN);
            this.telecardiologyTokenIndex = addColumnDetails(table, "telecardiologyToken", RealmFieldType.STRING);
            this.telecardiologyResponseIndex = addColumnDetails(table, "telecardiologyResponse", RealmFieldType.STRING);
            this.telecardiologyURLUploadIndex = addColumnDetails(table, "telecardiologyURLUpload", RealmFieldType.STRING);
            this.telecardiologyURLResultIndex = addColumnDetails(table, "telecardiologyURLResult", RealmFieldType.STRING);
            this.cardiocalmUUIDIndex = addColumnDetails(table, "cardiocalmUUID", RealmFieldType.STRING);
            this.telecardiologyColorIndex = addColumnDetails(table, "telecardiologyColor", RealmFieldType.INTEGER);
            this.telecardiologyStatusIndex = addColumnDetails(table, "telecardiologyStatus", RealmFieldType.INTEGER);
            this.sentToTeleIndex = addColumnDetails(table, "sentToTele", RealmFieldType.BOOLEAN);
            this.patientHeightIndex = addColumnDetails(table, "patientHeight", RealmFieldType.INTEGER);
            this.patientWeightIndex = addColumnDetails(table, "patientWeight", RealmFieldType.INTEGER);
            this.patientSmokingLevelIndex = addColumnDetails(table, "patientSmokingLevel", RealmFieldType.INTEGER);
            this.patientInfractionsLevelIndex = addColumnDetails(table, "patientInfractionsLevel", RealmFieldType.INTEGER);
            this.patientBloodPressureIndex = addColumnDetails(table, "patientBloodPressure", RealmFieldType.INTEGER);
            this.patientBloodLipidsIndex = addColumnDetails(table, "patientBloodLipids", RealmFieldType.INTEGER);
            this.patientDiabeteLevelIndex = addColumnDetails(table, "patientDiabeteLevel", RealmFieldType.INTEGER);
            this.patientCardiacDiseasesIndex = addColumnDetails(table, "patientCardiacDiseases", RealmFieldType.STRING);
        }

        /**
         * Copy constructor used by copy(boolean): the base constructor takes the shared state and
         * the mutable flag, then the index fields are duplicated from src.
         */
        ExamColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Returns a new instance, so the index values are copied out and later changes to this
            // object's index fields do not reach the copy.
            return new ExamColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must really be ExamColumnInfo instances, or these casts throw
            // ClassCastException. Each index is copied by name. An index field added to the class
            // but left out of this list would keep its default of 0 in the copy and point at
            // whatever column has index 0.
            final ExamColumnInfo src = (ExamColumnInfo) rawSrc;
            final ExamColumnInfo dst = (ExamColumnInfo) rawDst;
            dst.uuidIndex = src.uuidIndex;
            dst.dateExamIndex = src.dateExamIndex;
            dst.priorityExamIndex = src.priorityExamIndex;
            dst.BPMIndex = src.BPMIndex;
            dst.PRIndex = src.PRIndex;
            dst.QRSIndex = src.QRSIndex;
            dst.QTIndex = src.QTIndex;
            dst.QTCIndex = src.QTCIndex;
            dst.RRIndex = src.RRIndex;
            dst.patientIndex = src.patientIndex;
            dst.ECGDatasIndex = src.ECGDatasIndex;
            dst.symptomsIndex = src.symptomsIndex;
            dst.deviceIDIndex = src.deviceIDIndex;
            dst.doubleSpeedIndex = src.doubleSpeedIndex;
            dst.isBasalIndex = src.isBasalIndex;
            dst.telecardiologyTokenIndex = src.telecardiologyTokenIndex;
            dst.telecardiologyResponseIndex = src.telecardiologyResponseIndex;
            dst.telecardiologyURLUploadIndex = src.telecardiologyURLUploadIndex;
            dst.telecardiologyURLResultIndex = src.telecardiologyURLResultIndex;
            dst.cardiocalmUUIDIndex = src.cardiocalmUUIDIndex;
            dst.telecardiologyColorIndex = src.telecardiologyColorIndex;
            dst.telecardiologyStatusIndex = src.telecardiologyStatusIndex;
            dst.sentToTeleIndex = src.sentToTeleIndex;
            dst.patientHeightIndex = src.patientHeightIndex;
            dst.patientWeightIndex = src.patientWeightIndex;
            dst.patientSmokingLevelIndex = src.patientSmokingLevelIndex;
            dst.patientInfractionsLevelIndex = src.patientInfractionsLevelIndex;
            dst.patientBloodPressureIndex = src.patientBloodPressureIndex;
            dst.patientBloodLipidsIndex = src.patientBloodLipidsIndex;
            dst.patientDiabeteLevelIndex = src.patientDiabeteLevelIndex;
            dst.patientCardiacDiseasesIndex = src.patientCardiacDiseasesIndex;
        }
    }

    /**
     * Column indexes for this proxy, taken from the object context during injection. The accessors
     * read it without a null check, so it must be set before any of them runs.
     */
    private ExamColumnInfo columnInfo;
    /**
     * Per-object state: Realm, Row, whether defaults are accepted, excluded fields and whether
     * construction is still in progress. It is null until realm$injectObjectContext runs, which is
     * how that method tells a fresh instance from a bound one.
     */
    private ProxyState<Exam> proxyState;
    /**
     * Wrapper around this row's ECGDatas LinkView. It is created on the first realmGet$ECGDatas
     * call and reused afterwards, so all callers share one list object per proxy.
     */
    private RealmList<SingleECGData> ECGDatasRealmList;
    /**
     * Persisted field names in column order, handed out by getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("uuid");
        fieldNames.add("dateExam");
        fieldNames.add("priorityExam");
        fieldNames.add("BPM");
        fieldNames.add("PR");
        fieldNames.add("QRS");
        fieldNames.add("QT");
        fieldNames.add("QTC");
        fieldNames.add("RR");
        fieldNames.add("patient");
        fieldNames.add("ECGDatas");
        fieldNames.add("symptoms");
        fieldNames.add("deviceID");
        fieldNames.add("doubleSpeed");
        fieldNames.add("isBasal");
        fieldNames.add("telecardiologyToken");
        fieldNames.add("telecardiologyResponse");
        fieldNames.add("telecardiologyURLUpload");
        fieldNames.add("telecardiologyURLResult");
        fieldNames.add("cardiocalmUUID");
        fieldNames.add("telecardiologyColor");
        fieldNames.add("telecardiologyStatus");
        fieldNames.add("sentToTele");
        fieldNames.add("patientHeight");
        fieldNames.add("patientWeight");
        fieldNames.add("patientSmokingLevel");
        fieldNames.add("patientInfractionsLevel");
        fieldNames.add("patientBloodPressure");
        fieldNames.add("patientBloodLipids");
        fieldNames.add("patientDiabeteLevel");
        fieldNames.add("patientCardiacDiseases");
        // Wrapped as unmodifiable because getFieldNames returns this shared list itself; an add or
        // remove on it throws UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The callers in this class create proxies only between objectContext.set and
     * objectContext.clear, so injection can find a realm, row and column info.
     */
    ExamRealmProxy() {
        // From here on isUnderConstruction is false. Setters stop taking the default-value path
        // and write through the Row after checking that the Realm is valid.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the realm, row, column info and construction options stored in the
     * object context. It must run while the context is filled; the callers here ensure this by
     * constructing the proxy inside a try whose finally clears the context.
     */
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // A second call keeps the first binding, so the context is read at most once per object.
        if (this.proxyState != null) {
            return;
        }
        // The context holds whatever the last objectContext.set stored; if it was cleared or never
        // set, the values copied below would not describe a row.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires the context's column info to be an ExamColumnInfo, which holds because
        // callers pass realm.schema.getColumnInfo(Exam.class).
        this.columnInfo = (ExamColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Exam>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue and excludeFields matter only to setters called while construction is
        // in progress. The JSON importer passes true and its excluded link names to
        // createObjectInternal; copy passes false and an empty list.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Returns null when the key column holds null, which the schema allows because uuid is not
     * marked required. checkIfValid runs first, so a closed Realm or a call from the wrong thread
     * fails before the row is read.
     */
    @SuppressWarnings("cast")
    public String realmGet$uuid() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.uuidIndex);
    }

    /**
     * The key is fixed when the row is created, because createObjectInternal and
     * OsObject.createRowWithPrimaryKey receive it directly, so this setter never writes. During
     * construction the call is ignored, which lets Exam's own initialisation run. After
     * construction it throws in every case, once checkIfValid has passed.
     */
    public void realmSet$uuid(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // This is a primary key field and should be set only once during initialization of this object.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'uuid' cannot be changed after object was created.");
    }

    /**
     * dateExam keeps the full 64-bit stored value; unlike the int fields below, no narrowing cast
     * is applied.
     */
    @SuppressWarnings("cast")
    public long realmGet$dateExam() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.dateExamIndex);
    }

    /**
     * During construction with acceptDefaultValue false, as in copy(), a value assigned while Exam
     * is built is dropped, and the source value written later is the one kept. With it true, as in
     * the JSON importer, the value goes through the Table by row index with the trailing flag
     * marking it as a default-value write. Outside construction the write goes through the Row
     * after checkIfValid and, like any Realm write, needs an open write transaction.
     */
    public void realmSet$dateExam(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            // Writes through the owning Table with the row's index instead of through the Row's
            // own setter.
            row$realm.getTable().setLong(columnInfo.dateExamIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.dateExamIndex, value);
    }

    /**
     * Narrows the stored long with a cast that keeps the low 32 bits: a stored 4294967298 reads
     * back as 2. Values written through the int setter always fit, so nothing is lost for those.
     */
    @SuppressWarnings("cast")
    public int realmGet$priorityExam() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.priorityExamIndex);
    }

    /**
     * The int argument widens to long without loss, so -1 is stored as -1 and read back as -1.
     */
    public void realmSet$priorityExam(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.priorityExamIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.priorityExamIndex, value);
    }

    /**
     * Both JSON importers throw IllegalArgumentException on a null BPM before any setter runs, and
     * validateTable rejects a nullable BPM column, so this read never meets null.
     */
    @SuppressWarnings("cast")
    public int realmGet$BPM() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.BPMIndex);
    }

    /**
     * Called by the JSON importers, copy, update and createDetachedCopy. insert and insertOrUpdate
     * skip it and write the column directly with Table.nativeSetLong.
     */
    public void realmSet$BPM(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.BPMIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.BPMIndex, value);
    }

    /**
     * Reads the row on every call with no cached copy, so the value reflects the row as this Realm
     * currently sees it.
     */
    @SuppressWarnings("cast")
    public int realmGet$PR() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.PRIndex);
    }

    /**
     * The construction branch skips checkIfValid and writes through row$realm.getTable() by row
     * index; only the branch after it uses the Row's own setLong.
     */
    public void realmSet$PR(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.PRIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.PRIndex, value);
    }

    /**
     * toString prints this value as a plain number inside {QRS:...}.
     */
    @SuppressWarnings("cast")
    public int realmGet$QRS() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.QRSIndex);
    }

    /**
     * In copy() the row is created with acceptDefaultValue false, so an assignment to QRS made
     * while the proxy is built returns at the first check. The source value arrives later through
     * the non-construction branch.
     */
    public void realmSet$QRS(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.QRSIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.QRSIndex, value);
    }

    /**
     * Like the other getters, this throws from checkIfValid instead of returning a value once the
     * Realm is closed.
     */
    @SuppressWarnings("cast")
    public int realmGet$QT() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.QTIndex);
    }

    /**
     * createDetachedCopy calls realmSet$QT on a plain Exam, so that call runs Exam's own method;
     * this body runs only when the target is this proxy.
     */
    public void realmSet$QT(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.QTIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.QTIndex, value);
    }

    /**
     * validateTable requires the QTC column to be INTEGER and not nullable, so a file where it
     * differs fails before any proxy can reach this read.
     */
    @SuppressWarnings("cast")
    public int realmGet$QTC() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.QTCIndex);
    }

    /**
     * insertOrUpdate overwrites QTC on an existing row without calling this setter, so logic
     * placed here does not apply to the bulk insert routes.
     */
    public void realmSet$QTC(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.QTCIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.QTCIndex, value);
    }

    /**
     * Reads the same column that the insert methods fill with Table.nativeSetLong, so values
     * stored by either route read back the same way.
     */
    @SuppressWarnings("cast")
    public int realmGet$RR() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.RRIndex);
    }

    /**
     * Whichever branch runs, the value ends up in the RR column of this proxy's row; the branches
     * differ only in the validity check and the default flag.
     */
    public void realmSet$RR(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.RRIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.RRIndex, value);
    }

    /**
     * Returns null for an empty link; otherwise asks the Realm for a Patient bound to the linked
     * row index, with defaults off and no excluded fields. The Patient is looked up on every call,
     * unlike the cached ECGDatas list.
     */
    @SuppressWarnings("cast")
    public com.obvarex.dheart.model.realm.models.Patient realmGet$patient() {
        proxyState.getRealm$realm().checkIfValid();
        // An empty link yields null without asking the Realm for any object.
        if (proxyState.getRow$realm().isNullLink(columnInfo.patientIndex)) {
            return null;
        }
        return (com.obvarex.dheart.model.realm.models.Patient) proxyState.getRealm$realm().get(com.obvarex.dheart.model.realm.models.Patient.class, proxyState.getRow$realm().getLink(columnInfo.patientIndex), false, Collections.<String>emptyList());
    }

    /**
     * Accepts null or a managed Patient from this same Realm instance. During construction it also
     * accepts an unmanaged Patient, which it copies in first. Outside construction an unmanaged
     * Patient is rejected with IllegalArgumentException rather than copied.
     */
    public void realmSet$patient(com.obvarex.dheart.model.realm.models.Patient value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The JSON importer lists patient here when its JSON carries that key. A Patient
            // assigned while Exam is built is then not copied into the Realm and linked only to be
            // replaced by the JSON value.
            if (proxyState.getExcludeFields$realm().contains("patient")) {
                return;
            }
            // copyToRealm makes the unmanaged Patient a row in this Realm before linking; the cast
            // requires the proxy's Realm to be a Realm instance rather than another BaseRealm
            // subtype.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row$realm = proxyState.getRow$realm();
            // Null clears the link; it is tested after the copy step, which skips null.
            if (value == null) {
                row$realm.nullifyLink(columnInfo.patientIndex);
                return;
            }
            // Checked after the copy, so a Patient copied just above passes, while an already
            // managed Patient that is no longer valid fails here.
            if (!RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            // Compares Realm instances by reference, so a Patient managed by another instance is
            // rejected even when both instances open the same file.
            if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            // Stores the Patient's row index in the link column through the Table, flagged as a
            // default-value write like the other construction-time writes.
            row$realm.getTable().setLink(columnInfo.patientIndex, row$realm.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.patientIndex);
            return;
        }
        // Outside construction nothing is copied: the Patient must already be managed and valid,
        // and the next check also demands the same Realm instance.
        if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // Links by row index, so reading patient later returns an object bound to that Patient
        // row.
        proxyState.getRow$realm().setLink(columnInfo.patientIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * The first call wraps the row's LinkView in a RealmList and stores it in ECGDatasRealmList;
     * later calls return that same instance. Additions or removals through any returned reference
     * therefore change this row's list directly.
     */
    @SuppressWarnings("cast")
    public RealmList<SingleECGData> realmGet$ECGDatas() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (ECGDatasRealmList != null) {
            return ECGDatasRealmList;
        } else {
            // The LinkView comes from the row's ECGDatasIndex column, so the RealmList built on it
            // reads and writes that column rather than holding a snapshot.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.ECGDatasIndex);
            ECGDatasRealmList = new RealmList<SingleECGData>(SingleECGData.class, linkView, proxyState.getRealm$realm());
            return ECGDatasRealmList;
        }
    }

    /**
     * Replaces the whole list: existing links are cleared first and the given items are linked in
     * order, or none when value is null. Every item must end up managed, valid and in this Realm
     * instance.
     */
    public void realmSet$ECGDatas(RealmList<SingleECGData> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("ECGDatas")) {
                return;
            }
            // During construction an unmanaged list is rebuilt into a new list in which unmanaged
            // items are copied into the Realm; null and managed items are kept as they are. For
            // example, [managed a, unmanaged b] becomes [a, copyToRealm(b)]. Unlike the other
            // setters, this construction branch then falls through to the same linking code used
            // outside construction.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<SingleECGData> original = value;
                value = new RealmList<SingleECGData>();
                for (SingleECGData item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Reached both after the construction branch and for ordinary calls; the validity check
        // guards the LinkView access that follows.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.ECGDatasIndex);
        // Removes the links, not the SingleECGData rows they point to. Clearing happens before the
        // items are validated.
        links.clear();
        if (value == null) {
            return;
        }
        // Example: with three items where the second belongs to another Realm instance, the first
        // is linked, the second throws and the third is never reached, so the list keeps only the
        // first.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Adds each item's row index in the order given; an item listed twice is linked twice.
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * An int column the JSON importers treat as non-nullable: a JSON null for symptoms throws
     * rather than storing anything.
     */
    @SuppressWarnings("cast")
    public int realmGet$symptoms() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.symptomsIndex);
    }

    /**
     * In copy() this field and those after it are written only after the patient link and the
     * ECGDatas list have been filled, so a failure in those steps leaves them unset on the new
     * row.
     */
    public void realmSet$symptoms(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.symptomsIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.symptomsIndex, value);
    }

    /**
     * Returns null when the column holds null; the schema marks deviceID as not required, and
     * validateTable insists the column stays nullable.
     */
    @SuppressWarnings("cast")
    public String realmGet$deviceID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deviceIDIndex);
    }

    /**
     * In both branches null goes to setNull and is never passed to setString. insert leaves a null
     * deviceID unwritten on its fresh row, while insertOrUpdate writes null explicitly so an older
     * value is cleared.
     */
    public void realmSet$deviceID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.deviceIDIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.deviceIDIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deviceIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.deviceIDIndex, value);
    }

    /**
     * Tests isNull before getBoolean so a null column comes back as a null Boolean, not false;
     * callers that unbox the result must allow for null.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$doubleSpeed() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.doubleSpeedIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.doubleSpeedIndex);
    }

    /**
     * The null test comes before setBoolean, because the Boolean is unboxed when passed there and
     * a null would throw NullPointerException.
     */
    public void realmSet$doubleSpeed(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.doubleSpeedIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setBoolean(columnInfo.doubleSpeedIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.doubleSpeedIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.doubleSpeedIndex, value);
    }

    /**
     * Three states: true, false or null. A JSON null for isBasal is accepted and stored as null,
     * unlike the int fields.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isBasal() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isBasalIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isBasalIndex);
    }

    /**
     * Same null routing as doubleSpeed; toString shows the Boolean value or the word null.
     */
    public void realmSet$isBasal(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.isBasalIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setBoolean(columnInfo.isBasalIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isBasalIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.isBasalIndex, value);
    }

    /**
     * Reads null when the column is null; telecardiologyToken is nullable in the schema, and
     * validateTable requires the column to stay that way.
     */
    @SuppressWarnings("cast")
    public String realmGet$telecardiologyToken() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.telecardiologyTokenIndex);
    }

    /**
     * During construction a null is still written, with setNull through the Table and the default
     * flag. A null assigned while Exam is built therefore clears the column rather than being
     * skipped.
     */
    public void realmSet$telecardiologyToken(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.telecardiologyTokenIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.telecardiologyTokenIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.telecardiologyTokenIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.telecardiologyTokenIndex, value);
    }

    /**
     * toString appends this string in full between {telecardiologyResponse: and }, or the word
     * null.
     */
    @SuppressWarnings("cast")
    public String realmGet$telecardiologyResponse() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.telecardiologyResponseIndex);
    }

    /**
     * copy, update, createDetachedCopy and both JSON importers reach this setter; insert and
     * insertOrUpdate write the column natively instead.
     */
    public void realmSet$telecardiologyResponse(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.telecardiologyResponseIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.telecardiologyResponseIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.telecardiologyResponseIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.telecardiologyResponseIndex, value);
    }

    /**
     * Returns the stored string unchanged; neither this getter nor the setter inspects its
     * content.
     */
    @SuppressWarnings("cast")
    public String realmGet$telecardiologyURLUpload() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.telecardiologyURLUploadIndex);
    }

    /**
     * A JSON number under telecardiologyURLUpload arrives here as text, because the object-based
     * importer reads it with org.json's getString, which converts non-string values: 42 becomes
     * "42".
     */
    public void realmSet$telecardiologyURLUpload(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.telecardiologyURLUploadIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.telecardiologyURLUploadIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.telecardiologyURLUploadIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.telecardiologyURLUploadIndex, value);
    }

    /**
     * createDetachedCopy copies this value into the unmanaged Exam as it is, null included.
     */
    @SuppressWarnings("cast")
    public String realmGet$telecardiologyURLResult() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.telecardiologyURLResultIndex);
    }

    /**
     * update copies this field unconditionally, so a null on the source object clears the stored
     * value.
     */
    public void realmSet$telecardiologyURLResult(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.telecardiologyURLResultIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.telecardiologyURLResultIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.telecardiologyURLResultIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.telecardiologyURLResultIndex, value);
    }

    /**
     * A plain string column distinct from the uuid primary key: the schema gives it no index and
     * no primary-key role.
     */
    @SuppressWarnings("cast")
    public String realmGet$cardiocalmUUID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cardiocalmUUIDIndex);
    }

    /**
     * Unlike realmSet$uuid, this field can be changed at any time after construction.
     */
    public void realmSet$cardiocalmUUID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.cardiocalmUUIDIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.cardiocalmUUIDIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cardiocalmUUIDIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.cardiocalmUUIDIndex, value);
    }

    /**
     * An int with no null state. The getter narrows the stored long like the other int reads and
     * relies on validateTable having confirmed an INTEGER, non-nullable column.
     */
    @SuppressWarnings("cast")
    public int realmGet$telecardiologyColor() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.telecardiologyColorIndex);
    }

    /**
     * Both branches take the int widened to long; the construction branch writes through the Table
     * with the default flag set.
     */
    public void realmSet$telecardiologyColor(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.telecardiologyColorIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.telecardiologyColorIndex, value);
    }

    /**
     * Stored as a plain integer; nothing in this class restricts it to a particular set of values.
     */
    @SuppressWarnings("cast")
    public int realmGet$telecardiologyStatus() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.telecardiologyStatusIndex);
    }

    /**
     * insert and insertOrUpdate write this column for every object, 0 included, since a primitive
     * int has no missing state to skip.
     */
    public void realmSet$telecardiologyStatus(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.telecardiologyStatusIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.telecardiologyStatusIndex, value);
    }

    /**
     * Returns null, not false, when the column is null; a caller that writes if
     * (exam.realmGet$sentToTele()) would throw NullPointerException on such a row.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$sentToTele() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.sentToTeleIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.sentToTeleIndex);
    }

    /**
     * insert skips a null sentToTele and leaves the fresh row's column untouched, while
     * insertOrUpdate writes null explicitly.
     */
    public void realmSet$sentToTele(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.sentToTeleIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setBoolean(columnInfo.sentToTeleIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sentToTeleIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.sentToTeleIndex, value);
    }

    /**
     * Narrowing read like the other int fields; validateTable guarantees the column is INTEGER and
     * non-nullable.
     */
    @SuppressWarnings("cast")
    public int realmGet$patientHeight() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.patientHeightIndex);
    }

    /**
     * No range check: zero and negative values are stored as given.
     */
    public void realmSet$patientHeight(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.patientHeightIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.patientHeightIndex, value);
    }

    /**
     * Read through the Row on each call; toString prints it as {patientWeight:N}.
     */
    @SuppressWarnings("cast")
    public int realmGet$patientWeight() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.patientWeightIndex);
    }

    /**
     * In copy() this runs after the links have been copied, following the column order used by
     * every copy routine here.
     */
    public void realmSet$patientWeight(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.patientWeightIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.patientWeightIndex, value);
    }

    /**
     * A JSON null for patientSmokingLevel throws IllegalArgumentException in both importers before
     * this column is touched.
     */
    @SuppressWarnings("cast")
    public int realmGet$patientSmokingLevel() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.patientSmokingLevelIndex);
    }

    /**
     * With acceptDefaultValue true, as when the JSON importer creates the row, a value assigned
     * while Exam is built is stored first. It is replaced by the JSON value if the key is present.
     */
    public void realmSet$patientSmokingLevel(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.patientSmokingLevelIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.patientSmokingLevelIndex, value);
    }

    /**
     * Values written by this class always fit an int, so the narrowing cast loses nothing for
     * them.
     */
    @SuppressWarnings("cast")
    public int realmGet$patientInfractionsLevel() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.patientInfractionsLevelIndex);
    }

    /**
     * The two branches reach the same column: Table.setLong with the row index during
     * construction, Row.setLong afterwards.
     */
    public void realmSet$patientInfractionsLevel(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.patientInfractionsLevelIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.patientInfractionsLevelIndex, value);
    }

    /**
     * createDetachedCopy copies this value into the unmanaged Exam, so the copy keeps it even when
     * the row changes later.
     */
    @SuppressWarnings("cast")
    public int realmGet$patientBloodPressure() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.patientBloodPressureIndex);
    }

    /**
     * update sets this field on every call, so a 0 on the source overwrites the stored value; an
     * int field has no unset state here.
     */
    public void realmSet$patientBloodPressure(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.patientBloodPressureIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.patientBloodPressureIndex, value);
    }

    /**
     * No cached copy is kept: two calls return the same value unless the row was written in
     * between.
     */
    @SuppressWarnings("cast")
    public int realmGet$patientBloodLipids() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.patientBloodLipidsIndex);
    }

    /**
     * Outside construction the Realm must be valid for the calling thread, or checkIfValid throws
     * before the write.
     */
    public void realmSet$patientBloodLipids(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.patientBloodLipidsIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.patientBloodLipidsIndex, value);
    }

    /**
     * JSON import rejects a null patientDiabeteLevel, and the stream importer's nextInt also
     * rejects numbers that are not exact ints.
     */
    @SuppressWarnings("cast")
    public int realmGet$patientDiabeteLevel() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.patientDiabeteLevelIndex);
    }

    /**
     * Written last among the int columns by every copy routine, just before
     * patientCardiacDiseases.
     */
    public void realmSet$patientDiabeteLevel(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.patientDiabeteLevelIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.patientDiabeteLevelIndex, value);
    }

    /**
     * Last column in FIELD_NAMES; a nullable string that reads null when no value is stored.
     */
    @SuppressWarnings("cast")
    public String realmGet$patientCardiacDiseases() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.patientCardiacDiseasesIndex);
    }

    /**
     * Same null routing as the other strings. This is the final write in copy, update and
     * createDetachedCopy, so an exception here comes after every other field has been set.
     */
    public void realmSet$patientCardiacDiseases(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.patientCardiacDiseasesIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.patientCardiacDiseasesIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.patientCardiacDiseasesIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.patientCardiacDiseasesIndex, value);
    }

    /**
     * Builds the Exam class in the given schema, or returns the existing class if it is already
     * there, so repeated calls do nothing more. create("Exam") runs before the linked classes are
     * created. A linked class that in turn asks for Exam therefore finds it present and does not
     * recurse back here.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("Exam")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("Exam");
            // arguments: primary key, indexed, required
            realmObjectSchema.add("uuid", RealmFieldType.STRING, true, true, false);
            // Primitive fields are added as required, and boxed or String fields as not required.
            // validateTable later expects exactly this: non-nullable columns for the former and
            // nullable ones for the latter.
            realmObjectSchema.add("dateExam", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("priorityExam", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("BPM", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("PR", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("QRS", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("QT", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("QTC", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("RR", RealmFieldType.INTEGER, false, false, true);
            // The Patient class must exist before the link can name it, so it is created on demand
            // first; the same holds for SingleECGData before the ECGDatas list.
            if (!realmSchema.contains("Patient")) {
                PatientRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add("patient", RealmFieldType.OBJECT, realmSchema.get("Patient"));
            if (!realmSchema.contains("SingleECGData")) {
                SingleECGDataRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add("ECGDatas", RealmFieldType.LIST, realmSchema.get("SingleECGData"));
            realmObjectSchema.add("symptoms", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("deviceID", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("doubleSpeed", RealmFieldType.BOOLEAN, false, false, false);
            realmObjectSchema.add("isBasal", RealmFieldType.BOOLEAN, false, false, false);
            realmObjectSchema.add("telecardiologyToken", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("telecardiologyResponse", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("telecardiologyURLUpload", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("telecardiologyURLResult", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("cardiocalmUUID", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("telecardiologyColor", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("telecardiologyStatus", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("sentToTele", RealmFieldType.BOOLEAN, false, false, false);
            realmObjectSchema.add("patientHeight", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("patientWeight", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("patientSmokingLevel", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("patientInfractionsLevel", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("patientBloodPressure", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("patientBloodLipids", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("patientDiabeteLevel", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("patientCardiacDiseases", RealmFieldType.STRING, false, false, false);
            return realmObjectSchema;
        }
        // The existing class is returned without being compared to the fields listed above.
        return realmSchema.get("Exam");
    }

    /**
     * Checks that the stored class_Exam table matches this model and returns the column indexes
     * the proxies will use. Any mismatch throws RealmMigrationNeededException carrying the Realm
     * path. The checks run in a fixed order and stop at the first failure, so one call reports at
     * most one problem.
     */
    public static ExamColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The table name is the class name with the class_ prefix, the same string getTableName
        // returns.
        if (!sharedRealm.hasTable("class_Exam")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'Exam' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_Exam");
        final long columnCount = table.getColumnCount();
        // Fewer than 31 columns always fails. More than 31 is logged at debug level and tolerated
        // only when allowExtraColumns is true: 33 columns passes with a log line then, and throws
        // otherwise.
        if (columnCount != 31) {
            if (columnCount < 31) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 31 but was " + columnCount);
            }
            if (allowExtraColumns) {
                // %1$d receives columnCount, giving for example "expected 31 but was 33".
                RealmLog.debug("Field count is more than expected - expected 31 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 31 but was " + columnCount);
            }
        }
        // Name-to-type map of every stored column, extra ones included, used below for the
        // presence and type checks.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built after the count check, so the name lookups run only on a table with at least 31
        // columns; its indexes then serve the primary key and nullability checks.
        final ExamColumnInfo columnInfo = new ExamColumnInfo(sharedRealm, table);

        // The table must have a primary key, and it must be the uuid column; a key on any other
        // column is reported with that column's name.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'uuid' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.uuidIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field uuid");
            }
        }

        // Each field is checked for presence, then type, then nullability; uuid must also carry a
        // search index.
        if (!columnTypes.containsKey("uuid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'uuid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("uuid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'uuid' in existing Realm file.");
        }
        // uuid is a String key that is not required in the schema, so its column must be nullable;
        // a non-nullable uuid column counts as a mismatch.
        if (!table.isColumnNullable(columnInfo.uuidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'uuid' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Looks the column up by name with getColumnIndex here instead of using
        // columnInfo.uuidIndex.
        if (!table.hasSearchIndex(table.getColumnIndex("uuid"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'uuid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("dateExam")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dateExam' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dateExam") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'dateExam' in existing Realm file.");
        }
        // Because the model field is a primitive, a nullable column is a mismatch; the message
        // suggests the boxed type or RealmObjectSchema.setNullable.
        if (table.isColumnNullable(columnInfo.dateExamIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dateExam' does support null values in the existing Realm file. Use corresponding boxed type for field 'dateExam' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("priorityExam")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'priorityExam' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("priorityExam") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'priorityExam' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.priorityExamIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'priorityExam' does support null values in the existing Realm file. Use corresponding boxed type for field 'priorityExam' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("BPM")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'BPM' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("BPM") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'BPM' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.BPMIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'BPM' does support null values in the existing Realm file. Use corresponding boxed type for field 'BPM' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("PR")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'PR' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("PR") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'PR' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.PRIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'PR' does support null values in the existing Realm file. Use corresponding boxed type for field 'PR' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("QRS")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'QRS' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("QRS") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'QRS' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.QRSIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'QRS' does support null values in the existing Realm file. Use corresponding boxed type for field 'QRS' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("QT")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'QT' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("QT") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'QT' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.QTIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'QT' does support null values in the existing Realm file. Use corresponding boxed type for field 'QT' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("QTC")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'QTC' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("QTC") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'QTC' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.QTCIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'QTC' does support null values in the existing Realm file. Use corresponding boxed type for field 'QTC' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("RR")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'RR' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("RR") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'RR' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.RRIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'RR' does support null values in the existing Realm file. Use corresponding boxed type for field 'RR' or migrate using RealmObjectSchema.setNullable().");
        }
        // Link fields are checked differently: the column must be OBJECT, the class_Patient table
        // must exist, and the link column's target must have the same schema as that table.
        if (!columnTypes.containsKey("patient")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'patient' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("patient") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Patient' for field 'patient'");
        }
        if (!sharedRealm.hasTable("class_Patient")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_Patient' for field 'patient'");
        }
        Table table_1 = sharedRealm.getTable("class_Patient");
        // getLinkTarget returns the table the column actually points to; hasSameSchema compares it
        // with class_Patient, and the message names both tables when they differ.
        if (!table.getLinkTarget(columnInfo.patientIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'patient': '" + table.getLinkTarget(columnInfo.patientIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        // The same three steps for the ECGDatas list, with LIST as the column type and
        // class_SingleECGData as the target.
        if (!columnTypes.containsKey("ECGDatas")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'ECGDatas'");
        }
        if (columnTypes.get("ECGDatas") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'SingleECGData' for field 'ECGDatas'");
        }
        if (!sharedRealm.hasTable("class_SingleECGData")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_SingleECGData' for field 'ECGDatas'");
        }
        Table table_2 = sharedRealm.getTable("class_SingleECGData");
        if (!table.getLinkTarget(columnInfo.ECGDatasIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'ECGDatas': '" + table.getLinkTarget(columnInfo.ECGDatasIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("symptoms")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'symptoms' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("symptoms") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'symptoms' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.symptomsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'symptoms' does support null values in the existing Realm file. Use corresponding boxed type for field 'symptoms' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("deviceID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'deviceID' in existing Realm file.");
        }
        // String fields are not required in this model, so their columns must be nullable; a
        // non-nullable deviceID column is reported as required.
        if (!table.isColumnNullable(columnInfo.deviceIDIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceID' is required. Either set @Required to field 'deviceID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("doubleSpeed")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'doubleSpeed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("doubleSpeed") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Boolean' for field 'doubleSpeed' in existing Realm file.");
        }
        // Boxed Boolean fields likewise need nullable columns; a non-nullable one would suit a
        // primitive boolean, as the message suggests.
        if (!table.isColumnNullable(columnInfo.doubleSpeedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'doubleSpeed' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'doubleSpeed' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isBasal")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isBasal' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isBasal") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Boolean' for field 'isBasal' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.isBasalIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isBasal' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'isBasal' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("telecardiologyToken")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'telecardiologyToken' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("telecardiologyToken") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'telecardiologyToken' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.telecardiologyTokenIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'telecardiologyToken' is required. Either set @Required to field 'telecardiologyToken' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("telecardiologyResponse")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'telecardiologyResponse' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("telecardiologyResponse") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'telecardiologyResponse' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.telecardiologyResponseIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'telecardiologyResponse' is required. Either set @Required to field 'telecardiologyResponse' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("telecardiologyURLUpload")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'telecardiologyURLUpload' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("telecardiologyURLUpload") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'telecardiologyURLUpload' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.telecardiologyURLUploadIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'telecardiologyURLUpload' is required. Either set @Required to field 'telecardiologyURLUpload' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("telecardiologyURLResult")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'telecardiologyURLResult' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("telecardiologyURLResult") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'telecardiologyURLResult' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.telecardiologyURLResultIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'telecardiologyURLResult' is required. Either set @Required to field 'telecardiologyURLResult' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("cardiocalmUUID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'cardiocalmUUID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cardiocalmUUID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'cardiocalmUUID' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.cardiocalmUUIDIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'cardiocalmUUID' is required. Either set @Required to field 'cardiocalmUUID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("telecardiologyColor")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'telecardiologyColor' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("telecardiologyColor") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'telecardiologyColor' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.telecardiologyColorIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'telecardiologyColor' does support null values in the existing Realm file. Use corresponding boxed type for field 'telecardiologyColor' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("telecardiologyStatus")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'telecardiologyStatus' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("telecardiologyStatus") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'telecardiologyStatus' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.telecardiologyStatusIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'telecardiologyStatus' does support null values in the existing Realm file. Use corresponding boxed type for field 'telecardiologyStatus' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("sentToTele")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sentToTele' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sentToTele") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Boolean' for field 'sentToTele' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.sentToTeleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sentToTele' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'sentToTele' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("patientHeight")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'patientHeight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("patientHeight") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'patientHeight' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.patientHeightIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'patientHeight' does support null values in the existing Realm file. Use corresponding boxed type for field 'patientHeight' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("patientWeight")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'patientWeight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("patientWeight") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'patientWeight' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.patientWeightIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'patientWeight' does support null values in the existing Realm file. Use corresponding boxed type for field 'patientWeight' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("patientSmokingLevel")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'patientSmokingLevel' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("patientSmokingLevel") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'patientSmokingLevel' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.patientSmokingLevelIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'patientSmokingLevel' does support null values in the existing Realm file. Use corresponding boxed type for field 'patientSmokingLevel' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("patientInfractionsLevel")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'patientInfractionsLevel' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("patientInfractionsLevel") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'patientInfractionsLevel' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.patientInfractionsLevelIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'patientInfractionsLevel' does support null values in the existing Realm file. Use corresponding boxed type for field 'patientInfractionsLevel' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("patientBloodPressure")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'patientBloodPressure' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("patientBloodPressure") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'patientBloodPressure' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.patientBloodPressureIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'patientBloodPressure' does support null values in the existing Realm file. Use corresponding boxed type for field 'patientBloodPressure' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("patientBloodLipids")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'patientBloodLipids' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("patientBloodLipids") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'patientBloodLipids' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.patientBloodLipidsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'patientBloodLipids' does support null values in the existing Realm file. Use corresponding boxed type for field 'patientBloodLipids' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("patientDiabeteLevel")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'patientDiabeteLevel' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("patientDiabeteLevel") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'patientDiabeteLevel' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.patientDiabeteLevelIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'patientDiabeteLevel' does support null values in the existing Realm file. Use corresponding boxed type for field 'patientDiabeteLevel' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("patientCardiacDiseases")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'patientCardiacDiseases' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("patientCardiacDiseases") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'patientCardiacDiseases' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.patientCardiacDiseasesIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'patientCardiacDiseases' is required. Either set @Required to field 'patientCardiacDiseases' or migrate using RealmObjectSchema.setNullable().");
        }
        // All 31 fields passed; the returned indexes are the ones the accessors and insert methods
        // use.
        return columnInfo;
    }

    /**
     * Table name for Exam, the same literal validateTable looks for.
     */
    public static String getTableName() {
        return "class_Exam";
    }

    /**
     * Returns the shared read-only list built in the static block, in column order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates an Exam row, or reuses the existing row with the same uuid when update is true, and
     * applies every field present in the JSON object. A key absent from the JSON leaves the field
     * as it was on an existing row, or as construction left it on a new one. Nested patient and
     * ECGDatas objects go through their own proxies with the same update flag. It creates and
     * writes rows, so it needs an open write transaction.
     */
    @SuppressWarnings("cast")
    public static Exam createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Collects the link fields the JSON sets itself, so their construction-time defaults are
        // skipped; it holds at most patient and ECGDatas.
        final List<String> excludeFields = new ArrayList<String>(2);
        Exam obj = null;
        if (update) {
            Table table = realm.getTable(Exam.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for an explicit null and for a missing key, so JSON
            // without uuid searches for the row whose key is null.
            if (json.isNull("uuid")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("uuid"));
            }
            // On a match, a proxy is bound to the existing row with defaults off and no excluded
            // fields, so construction writes nothing and only the JSON values below are applied.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // set and clear bracket the constructor in try/finally, so the context is
                    // emptied even when construction throws and is not picked up by the next proxy
                    // built on this thread.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Exam.class), false, Collections.<String> emptyList());
                    obj = new io.realm.ExamRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched.
        if (obj == null) {
            if (json.has("patient")) {
                excludeFields.add("patient");
            }
            if (json.has("ECGDatas")) {
                excludeFields.add("ECGDatas");
            }
            // Uses has, not isNull: a key present with null creates a row with a null uuid, while
            // a missing key throws. The third argument, true, lets defaults from Exam's
            // construction be written, except for the excluded links.
            if (json.has("uuid")) {
                if (json.isNull("uuid")) {
                    obj = (io.realm.ExamRealmProxy) realm.createObjectInternal(Exam.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.ExamRealmProxy) realm.createObjectInternal(Exam.class, json.getString("uuid"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'uuid'.");
            }
        }
        // On this managed proxy each write below runs the non-construction branch of its setter.
        final ExamRealmProxyInterface objProxy = (ExamRealmProxyInterface) obj;
        // getLong converts numeric JSON to long, and a value that cannot be converted throws
        // JSONException, which this method declares.
        if (json.has("dateExam")) {
            if (json.isNull("dateExam")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dateExam' to null.");
            } else {
                objProxy.realmSet$dateExam((long) json.getLong("dateExam"));
            }
        }
        if (json.has("priorityExam")) {
            if (json.isNull("priorityExam")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'priorityExam' to null.");
            } else {
                // getInt truncates through Number.intValue, so 72.9 in JSON stores 72. A JSON null
                // for any int field throws IllegalArgumentException instead.
                objProxy.realmSet$priorityExam((int) json.getInt("priorityExam"));
            }
        }
        if (json.has("BPM")) {
            if (json.isNull("BPM")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'BPM' to null.");
            } else {
                objProxy.realmSet$BPM((int) json.getInt("BPM"));
            }
        }
        if (json.has("PR")) {
            if (json.isNull("PR")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'PR' to null.");
            } else {
                objProxy.realmSet$PR((int) json.getInt("PR"));
            }
        }
        if (json.has("QRS")) {
            if (json.isNull("QRS")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'QRS' to null.");
            } else {
                objProxy.realmSet$QRS((int) json.getInt("QRS"));
            }
        }
        if (json.has("QT")) {
            if (json.isNull("QT")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'QT' to null.");
            } else {
                objProxy.realmSet$QT((int) json.getInt("QT"));
            }
        }
        if (json.has("QTC")) {
            if (json.isNull("QTC")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'QTC' to null.");
            } else {
                objProxy.realmSet$QTC((int) json.getInt("QTC"));
            }
        }
        if (json.has("RR")) {
            if (json.isNull("RR")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'RR' to null.");
            } else {
                objProxy.realmSet$RR((int) json.getInt("RR"));
            }
        }
        // A null patient clears the link; an object is created or updated through
        // PatientRealmProxy with the same update flag and then linked.
        if (json.has("patient")) {
            if (json.isNull("patient")) {
                objProxy.realmSet$patient(null);
            } else {
                // Built before the link is set, so the setter receives a managed Patient, as its
                // non-construction branch requires.
                com.obvarex.dheart.model.realm.models.Patient patientObj = PatientRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("patient"), update);
                objProxy.realmSet$patient(patientObj);
            }
        }
        // A non-null array replaces the list: it is cleared, then each element is created or
        // updated and appended in array order. An empty array leaves the list empty, and a JSON
        // null empties it through realmSet$ECGDatas(null).
        if (json.has("ECGDatas")) {
            if (json.isNull("ECGDatas")) {
                objProxy.realmSet$ECGDatas(null);
            } else {
                objProxy.realmGet$ECGDatas().clear();
                JSONArray array = json.getJSONArray("ECGDatas");
                for (int i = 0; i < array.length(); i++) {
                    SingleECGData item = SingleECGDataRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    // realmGet$ECGDatas returns the cached RealmList, so each add goes straight to
                    // the row's link list.
                    objProxy.realmGet$ECGDatas().add(item);
                }
            }
        }
        if (json.has("symptoms")) {
            if (json.isNull("symptoms")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'symptoms' to null.");
            } else {
                objProxy.realmSet$symptoms((int) json.getInt("symptoms"));
            }
        }
        // Nullable fields accept JSON null and store null; getString turns other values into text,
        // so 42 becomes "42".
        if (json.has("deviceID")) {
            if (json.isNull("deviceID")) {
                objProxy.realmSet$deviceID(null);
            } else {
                objProxy.realmSet$deviceID((String) json.getString("deviceID"));
            }
        }
        if (json.has("doubleSpeed")) {
            if (json.isNull("doubleSpeed")) {
                objProxy.realmSet$doubleSpeed(null);
            } else {
                // getBoolean also accepts the strings "true" and "false", ignoring case; any other
                // value throws JSONException.
                objProxy.realmSet$doubleSpeed((boolean) json.getBoolean("doubleSpeed"));
            }
        }
        if (json.has("isBasal")) {
            if (json.isNull("isBasal")) {
                objProxy.realmSet$isBasal(null);
            } else {
                objProxy.realmSet$isBasal((boolean) json.getBoolean("isBasal"));
            }
        }
        if (json.has("telecardiologyToken")) {
            if (json.isNull("telecardiologyToken")) {
                objProxy.realmSet$telecardiologyToken(null);
            } else {
                objProxy.realmSet$telecardiologyToken((String) json.getString("telecardiologyToken"));
            }
        }
        if (json.has("telecardiologyResponse")) {
            if (json.isNull("telecardiologyResponse")) {
                objProxy.realmSet$telecardiologyResponse(null);
            } else {
                objProxy.realmSet$telecardiologyResponse((String) json.getString("telecardiologyResponse"));
            }
        }
        if (json.has("telecardiologyURLUpload")) {
            if (json.isNull("telecardiologyURLUpload")) {
                objProxy.realmSet$telecardiologyURLUpload(null);
            } else {
                objProxy.realmSet$telecardiologyURLUpload((String) json.getString("telecardiologyURLUpload"));
            }
        }
        if (json.has("telecardiologyURLResult")) {
            if (json.isNull("telecardiologyURLResult")) {
                objProxy.realmSet$telecardiologyURLResult(null);
            } else {
                objProxy.realmSet$telecardiologyURLResult((String) json.getString("telecardiologyURLResult"));
            }
        }
        if (json.has("cardiocalmUUID")) {
            if (json.isNull("cardiocalmUUID")) {
                objProxy.realmSet$cardiocalmUUID(null);
            } else {
                objProxy.realmSet$cardiocalmUUID((String) json.getString("cardiocalmUUID"));
            }
        }
        // telecardiologyColor and telecardiologyStatus are ints and so reject JSON null, even
        // though the telecardiology strings around them accept it.
        if (json.has("telecardiologyColor")) {
            if (json.isNull("telecardiologyColor")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'telecardiologyColor' to null.");
            } else {
                objProxy.realmSet$telecardiologyColor((int) json.getInt("telecardiologyColor"));
            }
        }
        if (json.has("telecardiologyStatus")) {
            if (json.isNull("telecardiologyStatus")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'telecardiologyStatus' to null.");
            } else {
                objProxy.realmSet$telecardiologyStatus((int) json.getInt("telecardiologyStatus"));
            }
        }
        if (json.has("sentToTele")) {
            if (json.isNull("sentToTele")) {
                objProxy.realmSet$sentToTele(null);
            } else {
                objProxy.realmSet$sentToTele((boolean) json.getBoolean("sentToTele"));
            }
        }
        if (json.has("patientHeight")) {
            if (json.isNull("patientHeight")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'patientHeight' to null.");
            } else {
                objProxy.realmSet$patientHeight((int) json.getInt("patientHeight"));
            }
        }
        if (json.has("patientWeight")) {
            if (json.isNull("patientWeight")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'patientWeight' to null.");
            } else {
                objProxy.realmSet$patientWeight((int) json.getInt("patientWeight"));
            }
        }
        if (json.has("patientSmokingLevel")) {
            if (json.isNull("patientSmokingLevel")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'patientSmokingLevel' to null.");
            } else {
                objProxy.realmSet$patientSmokingLevel((int) json.getInt("patientSmokingLevel"));
            }
        }
        if (json.has("patientInfractionsLevel")) {
            if (json.isNull("patientInfractionsLevel")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'patientInfractionsLevel' to null.");
            } else {
                objProxy.realmSet$patientInfractionsLevel((int) json.getInt("patientInfractionsLevel"));
            }
        }
        if (json.has("patientBloodPressure")) {
            if (json.isNull("patientBloodPressure")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'patientBloodPressure' to null.");
            } else {
                objProxy.realmSet$patientBloodPressure((int) json.getInt("patientBloodPressure"));
            }
        }
        if (json.has("patientBloodLipids")) {
            if (json.isNull("patientBloodLipids")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'patientBloodLipids' to null.");
            } else {
                objProxy.realmSet$patientBloodLipids((int) json.getInt("patientBloodLipids"));
            }
        }
        if (json.has("patientDiabeteLevel")) {
            if (json.isNull("patientDiabeteLevel")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'patientDiabeteLevel' to null.");
            } else {
                objProxy.realmSet$patientDiabeteLevel((int) json.getInt("patientDiabeteLevel"));
            }
        }
        if (json.has("patientCardiacDiseases")) {
            if (json.isNull("patientCardiacDiseases")) {
                objProxy.realmSet$patientCardiacDiseases(null);
            } else {
                objProxy.realmSet$patientCardiacDiseases((String) json.getString("patientCardiacDiseases"));
            }
        }
        // Returns the managed proxy: the newly created row or the updated existing one.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new unmanaged Exam, then hands it to
     * copyToRealm. This method does not search for an existing row itself. Keys may arrive in any
     * order, unknown keys are skipped, and uuid must appear, possibly as null.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Exam createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Records whether the uuid name was read at all, so a missing key can be told from a null
        // one.
        boolean jsonHasPrimaryKey = false;
        // A plain Exam, not a proxy: the setters below run Exam's own methods, and nothing reaches
        // the Realm until copyToRealm.
        final Exam obj = new Exam();
        final ExamRealmProxyInterface objProxy = (ExamRealmProxyInterface) obj;
        // Consumes the opening brace; beginObject throws if the stream is positioned anywhere
        // else.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("uuid")) {
                jsonHasPrimaryKey = true;
                // peek is tested before reading because nextString cannot consume a null token;
                // skipValue consumes it instead.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$uuid(null);
                } else {
                    objProxy.realmSet$uuid((String) reader.nextString());
                }
            } else if (name.equals("dateExam")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is consumed before throwing. Nothing has been written to the Realm
                    // at this point, because the object is still unmanaged.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dateExam' to null.");
                } else {
                    // nextLong accepts integer literals and strings holding them; a fractional
                    // value such as 1.5 throws NumberFormatException.
                    objProxy.realmSet$dateExam((long) reader.nextLong());
                }
            } else if (name.equals("priorityExam")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'priorityExam' to null.");
                } else {
                    // nextInt throws NumberFormatException for a literal that is not exactly an
                    // int, such as 72.5, where the object-based importer's getInt would store 72.
                    objProxy.realmSet$priorityExam((int) reader.nextInt());
                }
            } else if (name.equals("BPM")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'BPM' to null.");
                } else {
                    objProxy.realmSet$BPM((int) reader.nextInt());
                }
            } else if (name.equals("PR")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'PR' to null.");
                } else {
                    objProxy.realmSet$PR((int) reader.nextInt());
                }
            } else if (name.equals("QRS")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'QRS' to null.");
                } else {
                    objProxy.realmSet$QRS((int) reader.nextInt());
                }
            } else if (name.equals("QT")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'QT' to null.");
                } else {
                    objProxy.realmSet$QT((int) reader.nextInt());
                }
            } else if (name.equals("QTC")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'QTC' to null.");
                } else {
                    objProxy.realmSet$QTC((int) reader.nextInt());
                }
            } else if (name.equals("RR")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'RR' to null.");
                } else {
                    objProxy.realmSet$RR((int) reader.nextInt());
                }
            } else if (name.equals("patient")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$patient(null);
                } else {
                    // The nested Patient is read from the same reader by PatientRealmProxy before
                    // it is attached.
                    com.obvarex.dheart.model.realm.models.Patient patientObj = PatientRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$patient(patientObj);
                }
            } else if (name.equals("ECGDatas")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$ECGDatas(null);
                } else {
                    // Installs a new empty list, then appends each element read from the array
                    // through the getter; an empty array leaves the list empty.
                    objProxy.realmSet$ECGDatas(new RealmList<SingleECGData>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        SingleECGData item = SingleECGDataRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$ECGDatas().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("symptoms")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'symptoms' to null.");
                } else {
                    objProxy.realmSet$symptoms((int) reader.nextInt());
                }
            } else if (name.equals("deviceID")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$deviceID(null);
                } else {
                    objProxy.realmSet$deviceID((String) reader.nextString());
                }
            } else if (name.equals("doubleSpeed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$doubleSpeed(null);
                } else {
                    objProxy.realmSet$doubleSpeed((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isBasal")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$isBasal(null);
                } else {
                    objProxy.realmSet$isBasal((boolean) reader.nextBoolean());
                }
            } else if (name.equals("telecardiologyToken")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$telecardiologyToken(null);
                } else {
                    objProxy.realmSet$telecardiologyToken((String) reader.nextString());
                }
            } else if (name.equals("telecardiologyResponse")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$telecardiologyResponse(null);
                } else {
                    objProxy.realmSet$telecardiologyResponse((String) reader.nextString());
                }
            } else if (name.equals("telecardiologyURLUpload")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$telecardiologyURLUpload(null);
                } else {
                    objProxy.realmSet$telecardiologyURLUpload((String) reader.nextString());
                }
            } else if (name.equals("telecardiologyURLResult")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$telecardiologyURLResult(null);
                } else {
                    objProxy.realmSet$telecardiologyURLResult((String) reader.nextString());
                }
            } else if (name.equals("cardiocalmUUID")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$cardiocalmUUID(null);
                } else {
                    objProxy.realmSet$cardiocalmUUID((String) reader.nextString());
                }
            } else if (name.equals("telecardiologyColor")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'telecardiologyColor' to null.");
                } else {
                    objProxy.realmSet$telecardiologyColor((int) reader.nextInt());
                }
            } else if (name.equals("telecardiologyStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'telecardiologyStatus' to null.");
                } else {
                    objProxy.realmSet$telecardiologyStatus((int) reader.nextInt());
                }
            } else if (name.equals("sentToTele")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$sentToTele(null);
                } else {
                    objProxy.realmSet$sentToTele((boolean) reader.nextBoolean());
                }
            } else if (name.equals("patientHeight")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'patientHeight' to null.");
                } else {
                    objProxy.realmSet$patientHeight((int) reader.nextInt());
                }
            } else if (name.equals("patientWeight")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'patientWeight' to null.");
                } else {
                    objProxy.realmSet$patientWeight((int) reader.nextInt());
                }
            } else if (name.equals("patientSmokingLevel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'patientSmokingLevel' to null.");
                } else {
                    objProxy.realmSet$patientSmokingLevel((int) reader.nextInt());
                }
            } else if (name.equals("patientInfractionsLevel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'patientInfractionsLevel' to null.");
                } else {
                    objProxy.realmSet$patientInfractionsLevel((int) reader.nextInt());
                }
            } else if (name.equals("patientBloodPressure")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'patientBloodPressure' to null.");
                } else {
                    objProxy.realmSet$patientBloodPressure((int) reader.nextInt());
                }
            } else if (name.equals("patientBloodLipids")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'patientBloodLipids' to null.");
                } else {
                    objProxy.realmSet$patientBloodLipids((int) reader.nextInt());
                }
            } else if (name.equals("patientDiabeteLevel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'patientDiabeteLevel' to null.");
                } else {
                    objProxy.realmSet$patientDiabeteLevel((int) reader.nextInt());
                }
            } else if (name.equals("patientCardiacDiseases")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$patientCardiacDiseases(null);
                } else {
                    objProxy.realmSet$patientCardiacDiseases((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped whole, nested objects and arrays included, so extra
                // JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Tested after the whole object is read, so a missing uuid is reported only after the
        // reader has passed the closing brace.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'uuid'.");
        }
        // Persists the assembled object and returns the managed result.
        return realm.copyToRealm(obj);
    }

    /**
     * Brings an Exam into this Realm. An object already managed by it is returned as it is, and an
     * object met earlier in the same operation comes from the cache. Any other object is copied
     * into a new row, or, when update is true and its uuid already exists, written over that row.
     */
    public static Exam copyOrUpdate(Realm realm, Exam object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A managed object from a Realm on another thread is refused. The thread test comes before
        // the path test, so such an object fails even when both Realms open the same file.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same file and same thread: the object is already in this Realm and is returned without
        // copying.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to their managed counterparts for the whole operation, so an
        // object reached twice, through a link or a list, maps to one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Exam) cachedRealmObject;
        } else {
            Exam realmObject = null;
            boolean canUpdate = update;
            // Looks up the source's uuid, using findFirstNull for a null key; no match turns the
            // update into a plain copy.
            if (canUpdate) {
                Table table = realm.getTable(Exam.class);
                long pkColumnIndex = table.getPrimaryKey();
                String value = ((ExamRealmProxyInterface) object).realmGet$uuid();
                long rowIndex = Table.NO_MATCH;
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    // The existing row gets a proxy and is cached before update runs, so a link
                    // cycle leading back to this object resolves to that proxy instead of
                    // recursing.
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Exam.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.ExamRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // update overwrites the found row; copy creates a new one and passes the caller's
            // update flag on to the linked objects.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new Exam row keyed by the source's uuid and copies every field across. Linked
     * objects come from the cache when present, otherwise from their proxies' copyOrUpdate with
     * the same update flag.
     */
    public static Exam copy(Realm realm, Exam newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Exam) cachedRealmObject;
        } else {
            // Defaults off and no excluded fields, so nothing from Exam's construction reaches the
            // row; every field is then set from the source.
            Exam realmObject = realm.createObjectInternal(Exam.class, ((ExamRealmProxyInterface) newObject).realmGet$uuid(), false, Collections.<String>emptyList());
            // Cached before any link is followed, so a cycle back to newObject returns this new
            // object instead of creating a second row with the same key.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ExamRealmProxyInterface realmObjectSource = (ExamRealmProxyInterface) newObject;
            ExamRealmProxyInterface realmObjectCopy = (ExamRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$dateExam(realmObjectSource.realmGet$dateExam());
            realmObjectCopy.realmSet$priorityExam(realmObjectSource.realmGet$priorityExam());
            realmObjectCopy.realmSet$BPM(realmObjectSource.realmGet$BPM());
            realmObjectCopy.realmSet$PR(realmObjectSource.realmGet$PR());
            realmObjectCopy.realmSet$QRS(realmObjectSource.realmGet$QRS());
            realmObjectCopy.realmSet$QT(realmObjectSource.realmGet$QT());
            realmObjectCopy.realmSet$QTC(realmObjectSource.realmGet$QTC());
            realmObjectCopy.realmSet$RR(realmObjectSource.realmGet$RR());

            // A null patient on the source explicitly clears the link on the new row.
            com.obvarex.dheart.model.realm.models.Patient patientObj = realmObjectSource.realmGet$patient();
            if (patientObj != null) {
                com.obvarex.dheart.model.realm.models.Patient cachepatient = (com.obvarex.dheart.model.realm.models.Patient) cache.get(patientObj);
                if (cachepatient != null) {
                    realmObjectCopy.realmSet$patient(cachepatient);
                } else {
                    realmObjectCopy.realmSet$patient(PatientRealmProxy.copyOrUpdate(realm, patientObj, update, cache));
                }
            } else {
                realmObjectCopy.realmSet$patient(null);
            }


            {
                // A null list on the source leaves the new row's list as created. Otherwise items
                // are appended in order, each taken from the cache or passed to
                // SingleECGDataRealmProxy.copyOrUpdate.
                RealmList<SingleECGData> ecGDatasList = ((ExamRealmProxyInterface) newObject).realmGet$ECGDatas();
                if (ecGDatasList != null) {
                    RealmList<SingleECGData> ECGDatasRealmList = realmObjectCopy.realmGet$ECGDatas();
                    for (int i = 0; i < ecGDatasList.size(); i++) {
                        SingleECGData item = ecGDatasList.get(i);
                        SingleECGData cacheitem = (SingleECGData) cache.get(item);
                        if (cacheitem != null) {
                            ECGDatasRealmList.add(cacheitem);
                        } else {
                            ECGDatasRealmList.add(SingleECGDataRealmProxy.copyOrUpdate(realm, item, update, cache));
                        }
                    }
                }
            }


            realmObjectCopy.realmSet$symptoms(realmObjectSource.realmGet$symptoms());
            realmObjectCopy.realmSet$deviceID(realmObjectSource.realmGet$deviceID());
            realmObjectCopy.realmSet$doubleSpeed(realmObjectSource.realmGet$doubleSpeed());
            realmObjectCopy.realmSet$isBasal(realmObjectSource.realmGet$isBasal());
            realmObjectCopy.realmSet$telecardiologyToken(realmObjectSource.realmGet$telecardiologyToken());
            realmObjectCopy.realmSet$telecardiologyResponse(realmObjectSource.realmGet$telecardiologyResponse());
            realmObjectCopy.realmSet$telecardiologyURLUpload(realmObjectSource.realmGet$telecardiologyURLUpload());
            realmObjectCopy.realmSet$telecardiologyURLResult(realmObjectSource.realmGet$telecardiologyURLResult());
            realmObjectCopy.realmSet$cardiocalmUUID(realmObjectSource.realmGet$cardiocalmUUID());
            realmObjectCopy.realmSet$telecardiologyColor(realmObjectSource.realmGet$telecardiologyColor());
            realmObjectCopy.realmSet$telecardiologyStatus(realmObjectSource.realmGet$telecardiologyStatus());
            realmObjectCopy.realmSet$sentToTele(realmObjectSource.realmGet$sentToTele());
            realmObjectCopy.realmSet$patientHeight(realmObjectSource.realmGet$patientHeight());
            realmObjectCopy.realmSet$patientWeight(realmObjectSource.realmGet$patientWeight());
            realmObjectCopy.realmSet$patientSmokingLevel(realmObjectSource.realmGet$patientSmokingLevel());
            realmObjectCopy.realmSet$patientInfractionsLevel(realmObjectSource.realmGet$patientInfractionsLevel());
            realmObjectCopy.realmSet$patientBloodPressure(realmObjectSource.realmGet$patientBloodPressure());
            realmObjectCopy.realmSet$patientBloodLipids(realmObjectSource.realmGet$patientBloodLipids());
            realmObjectCopy.realmSet$patientDiabeteLevel(realmObjectSource.realmGet$patientDiabeteLevel());
            realmObjectCopy.realmSet$patientCardiacDiseases(realmObjectSource.realmGet$patientCardiacDiseases());
            // Returns the managed copy.
            return realmObject;
        }
    }

    /**
     * Writes an Exam into a new row through native table calls, without building a proxy, and
     * returns that row's index. A uuid already present goes to throwDuplicatePrimaryKeyException,
     * so existing rows are not overwritten. Null values of nullable fields are not written, and a
     * null patient or ECGDatas leaves the link or list as the new row has it.
     */
    public static long insert(Realm realm, Exam object, Map<RealmModel, Long> cache) {
        // An object already managed by a Realm on the same path is not inserted again; its
        // existing row index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Exam.class);
        long tableNativePtr = table.getNativePtr();
        // The schema's stored ExamColumnInfo supplies the column indexes, so no name lookups
        // happen per object.
        ExamColumnInfo columnInfo = (ExamColumnInfo) realm.schema.getColumnInfo(Exam.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((ExamRealmProxyInterface) object).realmGet$uuid();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // No match creates the row with its key; a match goes to throwDuplicatePrimaryKeyException
        // instead of reusing the row.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before links are followed, so a linked object that points back to this one
        // reuses this row index.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.dateExamIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$dateExam(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.priorityExamIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$priorityExam(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.BPMIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$BPM(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.PRIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$PR(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.QRSIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$QRS(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.QTIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$QT(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.QTCIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$QTC(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.RRIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$RR(), false);

        // A patient already in the cache is linked by its recorded row index; otherwise it is
        // inserted first through PatientRealmProxy.insert, and the index it returns is linked.
        com.obvarex.dheart.model.realm.models.Patient patientObj = ((ExamRealmProxyInterface) object).realmGet$patient();
        if (patientObj != null) {
            Long cachepatient = cache.get(patientObj);
            if (cachepatient == null) {
                cachepatient = PatientRealmProxy.insert(realm, patientObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.patientIndex, rowIndex, cachepatient, false);
        }

        RealmList<SingleECGData> ecGDatasList = ((ExamRealmProxyInterface) object).realmGet$ECGDatas();
        if (ecGDatasList != null) {
            // Takes a native pointer to the new row's list and appends each item's row index,
            // inserting items not yet in the cache. The list is not cleared first, since the row
            // has just been created.
            long ECGDatasNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.ECGDatasIndex, rowIndex);
            for (SingleECGData ecGDataItem : ecGDatasList) {
                Long cacheItemIndexECGDatas = cache.get(ecGDataItem);
                if (cacheItemIndexECGDatas == null) {
                    cacheItemIndexECGDatas = SingleECGDataRealmProxy.insert(realm, ecGDataItem, cache);
                }
                LinkView.nativeAdd(ECGDatasNativeLinkViewPtr, cacheItemIndexECGDatas);
            }
        }

        Table.nativeSetLong(tableNativePtr, columnInfo.symptomsIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$symptoms(), false);
        // Nullable values are written only when non-null; for a null, the new row keeps whatever
        // the column holds on creation.
        String realmGet$deviceID = ((ExamRealmProxyInterface)object).realmGet$deviceID();
        if (realmGet$deviceID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceIDIndex, rowIndex, realmGet$deviceID, false);
        }
        Boolean realmGet$doubleSpeed = ((ExamRealmProxyInterface)object).realmGet$doubleSpeed();
        if (realmGet$doubleSpeed != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.doubleSpeedIndex, rowIndex, realmGet$doubleSpeed, false);
        }
        Boolean realmGet$isBasal = ((ExamRealmProxyInterface)object).realmGet$isBasal();
        if (realmGet$isBasal != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBasalIndex, rowIndex, realmGet$isBasal, false);
        }
        String realmGet$telecardiologyToken = ((ExamRealmProxyInterface)object).realmGet$telecardiologyToken();
        if (realmGet$telecardiologyToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyTokenIndex, rowIndex, realmGet$telecardiologyToken, false);
        }
        String realmGet$telecardiologyResponse = ((ExamRealmProxyInterface)object).realmGet$telecardiologyResponse();
        if (realmGet$telecardiologyResponse != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyResponseIndex, rowIndex, realmGet$telecardiologyResponse, false);
        }
        String realmGet$telecardiologyURLUpload = ((ExamRealmProxyInterface)object).realmGet$telecardiologyURLUpload();
        if (realmGet$telecardiologyURLUpload != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyURLUploadIndex, rowIndex, realmGet$telecardiologyURLUpload, false);
        }
        String realmGet$telecardiologyURLResult = ((ExamRealmProxyInterface)object).realmGet$telecardiologyURLResult();
        if (realmGet$telecardiologyURLResult != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyURLResultIndex, rowIndex, realmGet$telecardiologyURLResult, false);
        }
        String realmGet$cardiocalmUUID = ((ExamRealmProxyInterface)object).realmGet$cardiocalmUUID();
        if (realmGet$cardiocalmUUID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cardiocalmUUIDIndex, rowIndex, realmGet$cardiocalmUUID, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.telecardiologyColorIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$telecardiologyColor(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.telecardiologyStatusIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$telecardiologyStatus(), false);
        Boolean realmGet$sentToTele = ((ExamRealmProxyInterface)object).realmGet$sentToTele();
        if (realmGet$sentToTele != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.sentToTeleIndex, rowIndex, realmGet$sentToTele, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.patientHeightIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientHeight(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientWeightIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientWeight(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientSmokingLevelIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientSmokingLevel(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientInfractionsLevelIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientInfractionsLevel(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientBloodPressureIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientBloodPressure(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientBloodLipidsIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientBloodLipids(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientDiabeteLevelIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientDiabeteLevel(), false);
        String realmGet$patientCardiacDiseases = ((ExamRealmProxyInterface)object).realmGet$patientCardiacDiseases();
        if (realmGet$patientCardiacDiseases != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.patientCardiacDiseasesIndex, rowIndex, realmGet$patientCardiacDiseases, false);
        }
        // Returns the index of the row created for this object.
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, column info and key column are fetched once for all
     * objects. Objects already in the cache are skipped. Managed objects on this Realm's path are
     * only recorded in the cache, and any other object whose uuid already exists goes to
     * throwDuplicatePrimaryKeyException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Exam.class);
        long tableNativePtr = table.getNativePtr();
        ExamColumnInfo columnInfo = (ExamColumnInfo) realm.schema.getColumnInfo(Exam.class);
        long pkColumnIndex = table.getPrimaryKey();
        Exam object = null;
        while (objects.hasNext()) {
            object = (Exam) objects.next();
            // Skipping cached objects means an object listed twice in the iterator, or already
            // inserted as someone's link, yields one row and no duplicate-key error.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((ExamRealmProxyInterface) object).realmGet$uuid();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.dateExamIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$dateExam(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.priorityExamIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$priorityExam(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.BPMIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$BPM(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.PRIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$PR(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.QRSIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$QRS(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.QTIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$QT(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.QTCIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$QTC(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.RRIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$RR(), false);

                com.obvarex.dheart.model.realm.models.Patient patientObj = ((ExamRealmProxyInterface) object).realmGet$patient();
                if (patientObj != null) {
                    Long cachepatient = cache.get(patientObj);
                    if (cachepatient == null) {
                        cachepatient = PatientRealmProxy.insert(realm, patientObj, cache);
                    }
                    // The same link write as in the single-object insert, done through
                    // table.setLink instead of Table.nativeSetLink.
                    table.setLink(columnInfo.patientIndex, rowIndex, cachepatient, false);
                }

                RealmList<SingleECGData> ecGDatasList = ((ExamRealmProxyInterface) object).realmGet$ECGDatas();
                if (ecGDatasList != null) {
                    long ECGDatasNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.ECGDatasIndex, rowIndex);
                    for (SingleECGData ecGDataItem : ecGDatasList) {
                        Long cacheItemIndexECGDatas = cache.get(ecGDataItem);
                        if (cacheItemIndexECGDatas == null) {
                            cacheItemIndexECGDatas = SingleECGDataRealmProxy.insert(realm, ecGDataItem, cache);
                        }
                        LinkView.nativeAdd(ECGDatasNativeLinkViewPtr, cacheItemIndexECGDatas);
                    }
                }

                Table.nativeSetLong(tableNativePtr, columnInfo.symptomsIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$symptoms(), false);
                String realmGet$deviceID = ((ExamRealmProxyInterface) object).realmGet$deviceID();
                if (realmGet$deviceID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceIDIndex, rowIndex, realmGet$deviceID, false);
                }
                Boolean realmGet$doubleSpeed = ((ExamRealmProxyInterface) object).realmGet$doubleSpeed();
                if (realmGet$doubleSpeed != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.doubleSpeedIndex, rowIndex, realmGet$doubleSpeed, false);
                }
                Boolean realmGet$isBasal = ((ExamRealmProxyInterface) object).realmGet$isBasal();
                if (realmGet$isBasal != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isBasalIndex, rowIndex, realmGet$isBasal, false);
                }
                String realmGet$telecardiologyToken = ((ExamRealmProxyInterface) object).realmGet$telecardiologyToken();
                if (realmGet$telecardiologyToken != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyTokenIndex, rowIndex, realmGet$telecardiologyToken, false);
                }
                String realmGet$telecardiologyResponse = ((ExamRealmProxyInterface) object).realmGet$telecardiologyResponse();
                if (realmGet$telecardiologyResponse != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyResponseIndex, rowIndex, realmGet$telecardiologyResponse, false);
                }
                String realmGet$telecardiologyURLUpload = ((ExamRealmProxyInterface) object).realmGet$telecardiologyURLUpload();
                if (realmGet$telecardiologyURLUpload != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyURLUploadIndex, rowIndex, realmGet$telecardiologyURLUpload, false);
                }
                String realmGet$telecardiologyURLResult = ((ExamRealmProxyInterface) object).realmGet$telecardiologyURLResult();
                if (realmGet$telecardiologyURLResult != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyURLResultIndex, rowIndex, realmGet$telecardiologyURLResult, false);
                }
                String realmGet$cardiocalmUUID = ((ExamRealmProxyInterface) object).realmGet$cardiocalmUUID();
                if (realmGet$cardiocalmUUID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cardiocalmUUIDIndex, rowIndex, realmGet$cardiocalmUUID, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.telecardiologyColorIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$telecardiologyColor(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.telecardiologyStatusIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$telecardiologyStatus(), false);
                Boolean realmGet$sentToTele = ((ExamRealmProxyInterface) object).realmGet$sentToTele();
                if (realmGet$sentToTele != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.sentToTeleIndex, rowIndex, realmGet$sentToTele, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.patientHeightIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$patientHeight(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientWeightIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$patientWeight(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientSmokingLevelIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$patientSmokingLevel(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientInfractionsLevelIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$patientInfractionsLevel(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientBloodPressureIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$patientBloodPressure(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientBloodLipidsIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$patientBloodLipids(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientDiabeteLevelIndex, rowIndex, ((ExamRealmProxyInterface) object).realmGet$patientDiabeteLevel(), false);
                String realmGet$patientCardiacDiseases = ((ExamRealmProxyInterface) object).realmGet$patientCardiacDiseases();
                if (realmGet$patientCardiacDiseases != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.patientCardiacDiseasesIndex, rowIndex, realmGet$patientCardiacDiseases, false);
                }
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same uuid is overwritten instead of
     * rejected. Every column is written, nulls included. The patient link is cleared when absent,
     * and the ECGDatas list is emptied before refilling, so the row ends up mirroring the object.
     */
    public static long insertOrUpdate(Realm realm, Exam object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Exam.class);
        long tableNativePtr = table.getNativePtr();
        ExamColumnInfo columnInfo = (ExamColumnInfo) realm.schema.getColumnInfo(Exam.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((ExamRealmProxyInterface) object).realmGet$uuid();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only the no-match case creates a row; a found row is reused, which is the difference
        // from insert.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.dateExamIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$dateExam(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.priorityExamIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$priorityExam(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.BPMIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$BPM(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.PRIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$PR(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.QRSIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$QRS(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.QTIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$QT(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.QTCIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$QTC(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.RRIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$RR(), false);

        com.obvarex.dheart.model.realm.models.Patient patientObj = ((ExamRealmProxyInterface) object).realmGet$patient();
        if (patientObj != null) {
            Long cachepatient = cache.get(patientObj);
            if (cachepatient == null) {
                cachepatient = PatientRealmProxy.insertOrUpdate(realm, patientObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.patientIndex, rowIndex, cachepatient, false);
        } else {
            // A null patient clears any link the existing row had.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.patientIndex, rowIndex);
        }

        // The list is cleared even when the object's ECGDatas is null, so a null list empties it;
        // with items, the list ends holding exactly those, in order.
        long ECGDatasNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.ECGDatasIndex, rowIndex);
        LinkView.nativeClear(ECGDatasNativeLinkViewPtr);
        RealmList<SingleECGData> ecGDatasList = ((ExamRealmProxyInterface) object).realmGet$ECGDatas();
        if (ecGDatasList != null) {
            for (SingleECGData ecGDataItem : ecGDatasList) {
                Long cacheItemIndexECGDatas = cache.get(ecGDataItem);
                if (cacheItemIndexECGDatas == null) {
                    cacheItemIndexECGDatas = SingleECGDataRealmProxy.insertOrUpdate(realm, ecGDataItem, cache);
                }
                LinkView.nativeAdd(ECGDatasNativeLinkViewPtr, cacheItemIndexECGDatas);
            }
        }

        Table.nativeSetLong(tableNativePtr, columnInfo.symptomsIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$symptoms(), false);
        String realmGet$deviceID = ((ExamRealmProxyInterface)object).realmGet$deviceID();
        if (realmGet$deviceID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceIDIndex, rowIndex, realmGet$deviceID, false);
        } else {
            // Unlike insert, a null is written explicitly so an updated row loses its old
            // deviceID; the same pattern follows for every nullable field.
            Table.nativeSetNull(tableNativePtr, columnInfo.deviceIDIndex, rowIndex, false);
        }
        Boolean realmGet$doubleSpeed = ((ExamRealmProxyInterface)object).realmGet$doubleSpeed();
        if (realmGet$doubleSpeed != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.doubleSpeedIndex, rowIndex, realmGet$doubleSpeed, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.doubleSpeedIndex, rowIndex, false);
        }
        Boolean realmGet$isBasal = ((ExamRealmProxyInterface)object).realmGet$isBasal();
        if (realmGet$isBasal != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isBasalIndex, rowIndex, realmGet$isBasal, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isBasalIndex, rowIndex, false);
        }
        String realmGet$telecardiologyToken = ((ExamRealmProxyInterface)object).realmGet$telecardiologyToken();
        if (realmGet$telecardiologyToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyTokenIndex, rowIndex, realmGet$telecardiologyToken, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.telecardiologyTokenIndex, rowIndex, false);
        }
        String realmGet$telecardiologyResponse = ((ExamRealmProxyInterface)object).realmGet$telecardiologyResponse();
        if (realmGet$telecardiologyResponse != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyResponseIndex, rowIndex, realmGet$telecardiologyResponse, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.telecardiologyResponseIndex, rowIndex, false);
        }
        String realmGet$telecardiologyURLUpload = ((ExamRealmProxyInterface)object).realmGet$telecardiologyURLUpload();
        if (realmGet$telecardiologyURLUpload != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyURLUploadIndex, rowIndex, realmGet$telecardiologyURLUpload, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.telecardiologyURLUploadIndex, rowIndex, false);
        }
        String realmGet$telecardiologyURLResult = ((ExamRealmProxyInterface)object).realmGet$telecardiologyURLResult();
        if (realmGet$telecardiologyURLResult != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyURLResultIndex, rowIndex, realmGet$telecardiologyURLResult, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.telecardiologyURLResultIndex, rowIndex, false);
        }
        String realmGet$cardiocalmUUID = ((ExamRealmProxyInterface)object).realmGet$cardiocalmUUID();
        if (realmGet$cardiocalmUUID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cardiocalmUUIDIndex, rowIndex, realmGet$cardiocalmUUID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cardiocalmUUIDIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.telecardiologyColorIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$telecardiologyColor(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.telecardiologyStatusIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$telecardiologyStatus(), false);
        Boolean realmGet$sentToTele = ((ExamRealmProxyInterface)object).realmGet$sentToTele();
        if (realmGet$sentToTele != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.sentToTeleIndex, rowIndex, realmGet$sentToTele, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sentToTeleIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.patientHeightIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientHeight(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientWeightIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientWeight(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientSmokingLevelIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientSmokingLevel(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientInfractionsLevelIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientInfractionsLevel(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientBloodPressureIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientBloodPressure(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientBloodLipidsIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientBloodLipids(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.patientDiabeteLevelIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientDiabeteLevel(), false);
        String realmGet$patientCardiacDiseases = ((ExamRealmProxyInterface)object).realmGet$patientCardiacDiseases();
        if (realmGet$patientCardiacDiseases != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.patientCardiacDiseasesIndex, rowIndex, realmGet$patientCardiacDiseases, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.patientCardiacDiseasesIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same skipping rules as the batch insert: cached
     * objects are skipped, and managed objects on this Realm's path are only cached.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Exam.class);
        long tableNativePtr = table.getNativePtr();
        ExamColumnInfo columnInfo = (ExamColumnInfo) realm.schema.getColumnInfo(Exam.class);
        long pkColumnIndex = table.getPrimaryKey();
        Exam object = null;
        while (objects.hasNext()) {
            object = (Exam) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((ExamRealmProxyInterface) object).realmGet$uuid();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A found row is overwritten; this variant raises no duplicate-key error.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.dateExamIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$dateExam(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.priorityExamIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$priorityExam(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.BPMIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$BPM(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.PRIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$PR(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.QRSIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$QRS(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.QTIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$QT(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.QTCIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$QTC(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.RRIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$RR(), false);

                com.obvarex.dheart.model.realm.models.Patient patientObj = ((ExamRealmProxyInterface) object).realmGet$patient();
                if (patientObj != null) {
                    Long cachepatient = cache.get(patientObj);
                    if (cachepatient == null) {
                        cachepatient = PatientRealmProxy.insertOrUpdate(realm, patientObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.patientIndex, rowIndex, cachepatient, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.patientIndex, rowIndex);
                }

                // Clears the row's list before re-adding, as in the single-object version, so
                // repeated updates do not pile up duplicate links.
                long ECGDatasNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.ECGDatasIndex, rowIndex);
                LinkView.nativeClear(ECGDatasNativeLinkViewPtr);
                RealmList<SingleECGData> ecGDatasList = ((ExamRealmProxyInterface) object).realmGet$ECGDatas();
                if (ecGDatasList != null) {
                    for (SingleECGData ecGDataItem : ecGDatasList) {
                        Long cacheItemIndexECGDatas = cache.get(ecGDataItem);
                        if (cacheItemIndexECGDatas == null) {
                            cacheItemIndexECGDatas = SingleECGDataRealmProxy.insertOrUpdate(realm, ecGDataItem, cache);
                        }
                        LinkView.nativeAdd(ECGDatasNativeLinkViewPtr, cacheItemIndexECGDatas);
                    }
                }

                Table.nativeSetLong(tableNativePtr, columnInfo.symptomsIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$symptoms(), false);
                String realmGet$deviceID = ((ExamRealmProxyInterface)object).realmGet$deviceID();
                if (realmGet$deviceID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceIDIndex, rowIndex, realmGet$deviceID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deviceIDIndex, rowIndex, false);
                }
                Boolean realmGet$doubleSpeed = ((ExamRealmProxyInterface)object).realmGet$doubleSpeed();
                if (realmGet$doubleSpeed != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.doubleSpeedIndex, rowIndex, realmGet$doubleSpeed, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.doubleSpeedIndex, rowIndex, false);
                }
                Boolean realmGet$isBasal = ((ExamRealmProxyInterface)object).realmGet$isBasal();
                if (realmGet$isBasal != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isBasalIndex, rowIndex, realmGet$isBasal, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isBasalIndex, rowIndex, false);
                }
                String realmGet$telecardiologyToken = ((ExamRealmProxyInterface)object).realmGet$telecardiologyToken();
                if (realmGet$telecardiologyToken != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyTokenIndex, rowIndex, realmGet$telecardiologyToken, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.telecardiologyTokenIndex, rowIndex, false);
                }
                String realmGet$telecardiologyResponse = ((ExamRealmProxyInterface)object).realmGet$telecardiologyResponse();
                if (realmGet$telecardiologyResponse != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyResponseIndex, rowIndex, realmGet$telecardiologyResponse, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.telecardiologyResponseIndex, rowIndex, false);
                }
                String realmGet$telecardiologyURLUpload = ((ExamRealmProxyInterface)object).realmGet$telecardiologyURLUpload();
                if (realmGet$telecardiologyURLUpload != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyURLUploadIndex, rowIndex, realmGet$telecardiologyURLUpload, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.telecardiologyURLUploadIndex, rowIndex, false);
                }
                String realmGet$telecardiologyURLResult = ((ExamRealmProxyInterface)object).realmGet$telecardiologyURLResult();
                if (realmGet$telecardiologyURLResult != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.telecardiologyURLResultIndex, rowIndex, realmGet$telecardiologyURLResult, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.telecardiologyURLResultIndex, rowIndex, false);
                }
                String realmGet$cardiocalmUUID = ((ExamRealmProxyInterface)object).realmGet$cardiocalmUUID();
                if (realmGet$cardiocalmUUID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cardiocalmUUIDIndex, rowIndex, realmGet$cardiocalmUUID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cardiocalmUUIDIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.telecardiologyColorIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$telecardiologyColor(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.telecardiologyStatusIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$telecardiologyStatus(), false);
                Boolean realmGet$sentToTele = ((ExamRealmProxyInterface)object).realmGet$sentToTele();
                if (realmGet$sentToTele != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.sentToTeleIndex, rowIndex, realmGet$sentToTele, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sentToTeleIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.patientHeightIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientHeight(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientWeightIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientWeight(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientSmokingLevelIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientSmokingLevel(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientInfractionsLevelIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientInfractionsLevel(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientBloodPressureIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientBloodPressure(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientBloodLipidsIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientBloodLipids(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.patientDiabeteLevelIndex, rowIndex, ((ExamRealmProxyInterface)object).realmGet$patientDiabeteLevel(), false);
                String realmGet$patientCardiacDiseases = ((ExamRealmProxyInterface)object).realmGet$patientCardiacDiseases();
                if (realmGet$patientCardiacDiseases != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.patientCardiacDiseasesIndex, rowIndex, realmGet$patientCardiacDiseases, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.patientCardiacDiseasesIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged Exam from a managed one, following links down to maxDepth. Links beyond
     * that depth come back null. The cache keeps one unmanaged object per managed object, so
     * shared or cyclic references stay shared in the copy.
     */
    public static Exam createDetachedCopy(Exam realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null source, the result is null; the patient of an Exam
        // copied at maxDepth therefore comes back null through the recursive call with
        // currentDepth + 1.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Exam unmanagedObject;
        // Example: an Exam first copied at depth 3 and met again at depth 1 was filled with less
        // reach, so the same instance is refilled from depth 1 and its minDepth set to 1. Met
        // again at depth 2 or deeper, it is returned directly.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Exam)cachedObject.object;
            } else {
                unmanagedObject = (Exam)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new Exam();
            // Cached before the fields are filled, so a cycle back to this Exam returns the object
            // in progress instead of recursing without end.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ExamRealmProxyInterface unmanagedCopy = (ExamRealmProxyInterface) unmanagedObject;
        ExamRealmProxyInterface realmSource = (ExamRealmProxyInterface) realmObject;
        // uuid is copied like any other field, because the target is a plain Exam and this call
        // does not reach the proxy's primary-key setter.
        unmanagedCopy.realmSet$uuid(realmSource.realmGet$uuid());
        unmanagedCopy.realmSet$dateExam(realmSource.realmGet$dateExam());
        unmanagedCopy.realmSet$priorityExam(realmSource.realmGet$priorityExam());
        unmanagedCopy.realmSet$BPM(realmSource.realmGet$BPM());
        unmanagedCopy.realmSet$PR(realmSource.realmGet$PR());
        unmanagedCopy.realmSet$QRS(realmSource.realmGet$QRS());
        unmanagedCopy.realmSet$QT(realmSource.realmGet$QT());
        unmanagedCopy.realmSet$QTC(realmSource.realmGet$QTC());
        unmanagedCopy.realmSet$RR(realmSource.realmGet$RR());

        // Deep copy of patient
        unmanagedCopy.realmSet$patient(PatientRealmProxy.createDetachedCopy(realmSource.realmGet$patient(), currentDepth + 1, maxDepth, cache));

        // Deep copy of ECGDatas
        if (currentDepth == maxDepth) {
            // At the depth limit the list is set to null rather than to an empty list, which
            // distinguishes a list that was not followed from one that was empty.
            unmanagedCopy.realmSet$ECGDatas(null);
        } else {
            // Below the limit a new unmanaged list is installed and filled with detached copies
            // one level deeper. With maxDepth 1 and a start at depth 0, the items are copied at
            // depth 1.
            RealmList<SingleECGData> managedListECGDatas = ((ExamRealmProxyInterface) realmObject).realmGet$ECGDatas();
            RealmList<SingleECGData> unmanagedListECGDatas = new RealmList<SingleECGData>();
            unmanagedCopy.realmSet$ECGDatas(unmanagedListECGDatas);
            int nextDepth = currentDepth + 1;
            int size = managedListECGDatas.size();
            for (int i = 0; i < size; i++) {
                SingleECGData item = SingleECGDataRealmProxy.createDetachedCopy(managedListECGDatas.get(i), nextDepth, maxDepth, cache);
                unmanagedListECGDatas.add(item);
            }
        }
        unmanagedCopy.realmSet$symptoms(realmSource.realmGet$symptoms());
        unmanagedCopy.realmSet$deviceID(realmSource.realmGet$deviceID());
        unmanagedCopy.realmSet$doubleSpeed(realmSource.realmGet$doubleSpeed());
        unmanagedCopy.realmSet$isBasal(realmSource.realmGet$isBasal());
        unmanagedCopy.realmSet$telecardiologyToken(realmSource.realmGet$telecardiologyToken());
        unmanagedCopy.realmSet$telecardiologyResponse(realmSource.realmGet$telecardiologyResponse());
        unmanagedCopy.realmSet$telecardiologyURLUpload(realmSource.realmGet$telecardiologyURLUpload());
        unmanagedCopy.realmSet$telecardiologyURLResult(realmSource.realmGet$telecardiologyURLResult());
        unmanagedCopy.realmSet$cardiocalmUUID(realmSource.realmGet$cardiocalmUUID());
        unmanagedCopy.realmSet$telecardiologyColor(realmSource.realmGet$telecardiologyColor());
        unmanagedCopy.realmSet$telecardiologyStatus(realmSource.realmGet$telecardiologyStatus());
        unmanagedCopy.realmSet$sentToTele(realmSource.realmGet$sentToTele());
        unmanagedCopy.realmSet$patientHeight(realmSource.realmGet$patientHeight());
        unmanagedCopy.realmSet$patientWeight(realmSource.realmGet$patientWeight());
        unmanagedCopy.realmSet$patientSmokingLevel(realmSource.realmGet$patientSmokingLevel());
        unmanagedCopy.realmSet$patientInfractionsLevel(realmSource.realmGet$patientInfractionsLevel());
        unmanagedCopy.realmSet$patientBloodPressure(realmSource.realmGet$patientBloodPressure());
        unmanagedCopy.realmSet$patientBloodLipids(realmSource.realmGet$patientBloodLipids());
        unmanagedCopy.realmSet$patientDiabeteLevel(realmSource.realmGet$patientDiabeteLevel());
        unmanagedCopy.realmSet$patientCardiacDiseases(realmSource.realmGet$patientCardiacDiseases());

        // Returns the unmanaged copy, a separate object that does not follow later changes to the
        // row.
        return unmanagedObject;
    }

    /**
     * Overwrites every field except uuid on the existing managed Exam with the values of
     * newObject, and returns the managed object. Links are resolved through the cache first,
     * otherwise through copyOrUpdate with update true, so linked objects are updated as well
     * rather than duplicated.
     */
    static Exam update(Realm realm, Exam realmObject, Exam newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ExamRealmProxyInterface realmObjectTarget = (ExamRealmProxyInterface) realmObject;
        ExamRealmProxyInterface realmObjectSource = (ExamRealmProxyInterface) newObject;
        // Every scalar field is set even when unchanged, so each one is a row write.
        realmObjectTarget.realmSet$dateExam(realmObjectSource.realmGet$dateExam());
        realmObjectTarget.realmSet$priorityExam(realmObjectSource.realmGet$priorityExam());
        realmObjectTarget.realmSet$BPM(realmObjectSource.realmGet$BPM());
        realmObjectTarget.realmSet$PR(realmObjectSource.realmGet$PR());
        realmObjectTarget.realmSet$QRS(realmObjectSource.realmGet$QRS());
        realmObjectTarget.realmSet$QT(realmObjectSource.realmGet$QT());
        realmObjectTarget.realmSet$QTC(realmObjectSource.realmGet$QTC());
        realmObjectTarget.realmSet$RR(realmObjectSource.realmGet$RR());

        com.obvarex.dheart.model.realm.models.Patient patientObj = realmObjectSource.realmGet$patient();
        if (patientObj != null) {
            com.obvarex.dheart.model.realm.models.Patient cachepatient = (com.obvarex.dheart.model.realm.models.Patient) cache.get(patientObj);
            if (cachepatient != null) {
                realmObjectTarget.realmSet$patient(cachepatient);
            } else {
                realmObjectTarget.realmSet$patient(PatientRealmProxy.copyOrUpdate(realm, patientObj, true, cache));
            }
        } else {
            // A null patient on the source clears the target's link.
            realmObjectTarget.realmSet$patient(null);
        }

        RealmList<SingleECGData> ecGDatasList = realmObjectSource.realmGet$ECGDatas();
        RealmList<SingleECGData> ecGDatasRealmList = realmObjectTarget.realmGet$ECGDatas();
        // The target list is cleared before refilling, so it ends with exactly the source's items
        // in order; a null source list leaves it empty.
        ecGDatasRealmList.clear();
        if (ecGDatasList != null) {
            for (int i = 0; i < ecGDatasList.size(); i++) {
                SingleECGData ecGDatasItem = ecGDatasList.get(i);
                // Items already brought in during this operation are reused from the cache rather
                // than copied again.
                SingleECGData cacheECGDatas = (SingleECGData) cache.get(ecGDatasItem);
                if (cacheECGDatas != null) {
                    ecGDatasRealmList.add(cacheECGDatas);
                } else {
                    ecGDatasRealmList.add(SingleECGDataRealmProxy.copyOrUpdate(realm, ecGDatasList.get(i), true, cache));
                }
            }
        }

        realmObjectTarget.realmSet$symptoms(realmObjectSource.realmGet$symptoms());
        realmObjectTarget.realmSet$deviceID(realmObjectSource.realmGet$deviceID());
        realmObjectTarget.realmSet$doubleSpeed(realmObjectSource.realmGet$doubleSpeed());
        realmObjectTarget.realmSet$isBasal(realmObjectSource.realmGet$isBasal());
        realmObjectTarget.realmSet$telecardiologyToken(realmObjectSource.realmGet$telecardiologyToken());
        realmObjectTarget.realmSet$telecardiologyResponse(realmObjectSource.realmGet$telecardiologyResponse());
        realmObjectTarget.realmSet$telecardiologyURLUpload(realmObjectSource.realmGet$telecardiologyURLUpload());
        realmObjectTarget.realmSet$telecardiologyURLResult(realmObjectSource.realmGet$telecardiologyURLResult());
        realmObjectTarget.realmSet$cardiocalmUUID(realmObjectSource.realmGet$cardiocalmUUID());
        realmObjectTarget.realmSet$telecardiologyColor(realmObjectSource.realmGet$telecardiologyColor());
        realmObjectTarget.realmSet$telecardiologyStatus(realmObjectSource.realmGet$telecardiologyStatus());
        realmObjectTarget.realmSet$sentToTele(realmObjectSource.realmGet$sentToTele());
        realmObjectTarget.realmSet$patientHeight(realmObjectSource.realmGet$patientHeight());
        realmObjectTarget.realmSet$patientWeight(realmObjectSource.realmGet$patientWeight());
        realmObjectTarget.realmSet$patientSmokingLevel(realmObjectSource.realmGet$patientSmokingLevel());
        realmObjectTarget.realmSet$patientInfractionsLevel(realmObjectSource.realmGet$patientInfractionsLevel());
        realmObjectTarget.realmSet$patientBloodPressure(realmObjectSource.realmGet$patientBloodPressure());
        realmObjectTarget.realmSet$patientBloodLipids(realmObjectSource.realmGet$patientBloodLipids());
        realmObjectTarget.realmSet$patientDiabeteLevel(realmObjectSource.realmGet$patientDiabeteLevel());
        realmObjectTarget.realmSet$patientCardiacDiseases(realmObjectSource.realmGet$patientCardiacDiseases());
        return realmObject;
    }

    /**
     * Lists every field in column order; for an invalid object it returns only "Invalid object"
     * without reading the row. Links are summarised: patient as the word Patient or null, ECGDatas
     * by its size, for example RealmList<SingleECGData>[3].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Exam = proxy[");
        stringBuilder.append("{uuid:");
        stringBuilder.append(realmGet$uuid() != null ? realmGet$uuid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateExam:");
        stringBuilder.append(realmGet$dateExam());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{priorityExam:");
        stringBuilder.append(realmGet$priorityExam());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{BPM:");
        stringBuilder.append(realmGet$BPM());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{PR:");
        stringBuilder.append(realmGet$PR());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{QRS:");
        stringBuilder.append(realmGet$QRS());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{QT:");
        stringBuilder.append(realmGet$QT());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{QTC:");
        stringBuilder.append(realmGet$QTC());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{RR:");
        stringBuilder.append(realmGet$RR());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{patient:");
        stringBuilder.append(realmGet$patient() != null ? "Patient" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ECGDatas:");
        // Calling realmGet$ECGDatas here creates and caches the list wrapper if it has not been
        // built yet.
        stringBuilder.append("RealmList<SingleECGData>[").append(realmGet$ECGDatas().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{symptoms:");
        stringBuilder.append(realmGet$symptoms());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceID:");
        stringBuilder.append(realmGet$deviceID() != null ? realmGet$deviceID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{doubleSpeed:");
        stringBuilder.append(realmGet$doubleSpeed() != null ? realmGet$doubleSpeed() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isBasal:");
        stringBuilder.append(realmGet$isBasal() != null ? realmGet$isBasal() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{telecardiologyToken:");
        stringBuilder.append(realmGet$telecardiologyToken() != null ? realmGet$telecardiologyToken() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{telecardiologyResponse:");
        stringBuilder.append(realmGet$telecardiologyResponse() != null ? realmGet$telecardiologyResponse() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{telecardiologyURLUpload:");
        stringBuilder.append(realmGet$telecardiologyURLUpload() != null ? realmGet$telecardiologyURLUpload() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{telecardiologyURLResult:");
        stringBuilder.append(realmGet$telecardiologyURLResult() != null ? realmGet$telecardiologyURLResult() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cardiocalmUUID:");
        stringBuilder.append(realmGet$cardiocalmUUID() != null ? realmGet$cardiocalmUUID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{telecardiologyColor:");
        stringBuilder.append(realmGet$telecardiologyColor());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{telecardiologyStatus:");
        stringBuilder.append(realmGet$telecardiologyStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sentToTele:");
        stringBuilder.append(realmGet$sentToTele() != null ? realmGet$sentToTele() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{patientHeight:");
        stringBuilder.append(realmGet$patientHeight());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{patientWeight:");
        stringBuilder.append(realmGet$patientWeight());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{patientSmokingLevel:");
        stringBuilder.append(realmGet$patientSmokingLevel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{patientInfractionsLevel:");
        stringBuilder.append(realmGet$patientInfractionsLevel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{patientBloodPressure:");
        stringBuilder.append(realmGet$patientBloodPressure());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{patientBloodLipids:");
        stringBuilder.append(realmGet$patientBloodLipids());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{patientDiabeteLevel:");
        stringBuilder.append(realmGet$patientDiabeteLevel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{patientCardiacDiseases:");
        stringBuilder.append(realmGet$patientCardiacDiseases() != null ? realmGet$patientCardiacDiseases() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives the static methods and other proxies access to this object's Realm and row; they read
     * it to test which Realm and row an object belongs to.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the Realm path, table name and row index, the same three values equals compares, so
     * equal proxies hash alike. With path hash p, table hash t and row index 5, the result is 31 *
     * (31 * (31 * 17 + p) + t) + 5 = 506452 + 961p + 31t, wrapped to int.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by xoring its halves; for an index below 2^32 the
        // high half is 0, so the index itself is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class and refer to the same row index of the
     * same table in Realms with the same path. Two distinct proxy objects for one row, or proxies
     * from two Realm instances on one file, therefore compare equal. Field values are not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a plain Exam never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        ExamRealmProxy aExam = (ExamRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aExam.proxyState.getRealm$realm().getPath();
        // Null-aware comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aExam.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indexes are compared last, after path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aExam.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
