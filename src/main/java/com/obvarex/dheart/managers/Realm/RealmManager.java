/*
 * Central access point to the app's three Realm databases. The first is an unencrypted user store
 * (user.realm) that holds accounts and paired devices. The second is an encrypted per-account data
 * store, named after the logged-in user's uuid, that holds patients, exams and ECG samples. The
 * third is an encrypted store of telecardiology results keyed by token. The logged-in state lives
 * as a flag on User rows, and the data store can only be opened once some user carries it, because
 * its file name and key come from that user's uuid and stored password. Methods that open a Realm
 * themselves close it at the end of their normal path, while methods taking a Realm parameter
 * leave its lifecycle to the caller.
 */
package com.obvarex.dheart.managers.Realm;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.Cognito.CognitoManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.models.Device;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.model.realm.models.SingleECGData;
import com.obvarex.dheart.model.realm.models.TelecardiologyResult;
import com.obvarex.dheart.model.realm.models.User;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.RealmModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper; the private constructor keeps it from being instantiated. The string
 * constants serve as JSON keys for server payloads. Some of them, such as USER_EMAIL, USER_LOGGED,
 * EXAM_DATE, EXAM_UUID and DEVICE_USER, are also used as Realm field names in the queries and
 * sorts below.
 */
public class RealmManager {

		/**
		 * Keys of the account JSON. USER_DATA names an optional nested object; when it is present,
		 * createUserWithData reads the profile fields from it instead of from the top level.
		 */
		public static String USER_DATA = "user_data";
		public static String USER_UUID = "uuid";
		public static String USER_EMAIL = "email";
		public static String USER_PASSWORD = "password";
		public static String USER_CONFIRM_PASSWORD = "confirm_password";
		public static String USER_FIRSTNAME ="first_name";
		public static String USER_LASTNAME = "last_name";
		public static String USER_GENDER = "gender";
		public static String USER_BIRTHDAY = "birthday";
		public static String USER_ADDRESS = "address";
		public static String USER_CITY = "city";
		public static String USER_PHONE = "phone";
		public static String USER_COUNTRY = "country";
		public static String USER_PROFESSION = "profession";
		public static String USER_ELECTRODES_LEFT = "electrodes_left";
		public static String USER_FREE_EXAMS = "free_exams";
		/**
		 * Credits are read from the top-level payload object in createUserWithData, never from the
		 * nested user_data object, unlike the free-exam and electrode counts.
		 */
		public static String USER_PAID_EXAMS = "credits";
		/**
		 * Also the Realm field name of the logged flag; loginUserWithData clears it on every
		 * stored User before setting it on one.
		 */
		public static String USER_LOGGED = "logged";
		public static String USER_POSTALCODE = "postal_code";
		public static String USER_ENCRYPTION_KEY = "encryption_key";
		public static String USER_ANONYMOUS_UUID = "user_uuid";
		public static String USER_DOCTOR = "is_doctor";
		public static String USER_SECONDARY_EMAIL = "secondary_email";

		/**
		 * Agreement keys are looked up in the user_agreements object when the payload has one,
		 * otherwise in the same object as the profile fields.
		 */
		public static String USER_AGREEMENTS = "user_agreements";
		public static String USER_AGREEMENTS_READ = "signup_read";
		public static String USER_AGREEMENTS_MARKETING = "signup_marketing";
		public static String USER_AGREEMENTS_THIRDS = "signup_thirds";
		public static String USER_AGREEMENTS_TELEMEDICO_READ = "signup_tele_read";
		public static String USER_AGREEMENTS_TELEMEDICO_THIRDS = "signup_tele_thirds";
		public static String USER_AGREEMENTS_POSITIONING_READ = "photo_read";
		public static String USER_AGREEMENTS_POSITIONING_ALLOW_USE = "photo_use";

		/**
		 * The patient and ECG-sample keys in the groups below are not read anywhere in this class.
		 */
		public static String PATIENT_USER = "self_patient";
		public static String PATIENT_FIRSTNAME ="first_name";
		public static String PATIENT_LASTNAME = "last_name";
		public static String PATIENT_GENDER = "gender";
		public static String PATIENT_BIRTHDAY = "birthday";
		public static String PATIENT_ADDRESS = "address";
		public static String PATIENT_CITY = "city";
		public static String PATIENT_PHONE = "phone";
		public static String PATIENT_COUNTRY = "country";
		public static String PATIENT_PROFESSION = "profession";
		public static String PATIENT_POSTALCODE = "postal_code";
		public static String PATIENT_HEIGHT = "height";
		public static String PATIENT_WEIGHT = "weight";
		public static String PATIENT_AGE = "age";
		public static String PATIENT_SMOKING = "smoking";
		public static String PATIENT_SPORT = "sportLevel";
		public static String PATIENT_DIABETE = "diabete";
		public static String PATIENT_INFRACTIONS = "infractions";
		public static String PATIENT_PRESSURE = "pressure";
		public static String PATIENT_BLOOD_LIPIDS = "bloodLipids";
		public static String PATIENT_MEDICATIONS = "medications";
		public static String PATIENT_ANONYMOUS_UUID = "uuid";
		public static String PATIENT_CARDIAC_DISEASES = "cardiacDiseasesString";
		public static String PATIENT_SECONDARY_EMAIL = "secondary_email";

		/**
		 * EXAM_DATE and EXAM_UUID double as Realm field names for the exam queries and sorts
		 * below; EXAM_DATE and EXAM_PRIORITY are also the JSON keys read in createExamWithData.
		 */
		public static String EXAM_ANONYMOUS_UUID = "uuid";
		public static String EXAM_UPLOAD_DATA = "patient";
		public static String EXAM_UPLOAD_ECG = "ecg";
		public static String EXAM_DATE = "dateExam";
		public static String EXAM_BPM = "BPM";
		public static String EXAM_UUID = "uuid";
		public static String EXAM_PRIORITY = "priorityExam";
		public static String EXAM_SYMPTOMS = "symptoms";

		public static String ECG_SINGLE_DATA_ECG1 = "ecgData1";
		public static String ECG_SINGLE_DATA_ECG2 = "ecgData2";
		public static String ECG_SINGLE_DATA_ECG3 = "ecgData3";
		public static String ECG_SINGLE_DATA_ECG4 = "ecgData4";
		public static String ECG_SINGLE_DATA_AVR = "ecgDataAVR";
		public static String ECG_SINGLE_DATA_AVL = "ecgDataAVL";
		public static String ECG_SINGLE_DATA_AVF = "ecgDataAVF";
		public static String ECG_SINGLE_DATA_D1 = "ecgDataD1";
		public static String ECG_SINGLE_DATA_D2 = "ecgDataD2";
		public static String ECG_SINGLE_DATA_D3 = "ecgDataD3";
		public static String ECG_SINGLE_DATA_V2 = "ecgDataV2";
		public static String ECG_SINGLE_DATA_V5 = "ecgDataV5";

		/**
		 * DEVICE_USER is the Device field holding the owning user's uuid; saveDevice sets it and
		 * getDeviceForUser queries it.
		 */
		public static String DEVICE_NAME = "name";
		public static String DEVICE_USER = "user";
		public static String DEVICE_ADDRESS = "address";
		public static String DEVICE_FW = "firmwareRevision";
		public static String DEVICE_HW = "hardwareRevision";
		public static String DEVICE_SN = "serialNumber";
		public static String DEVICE_UUID = "uuid";

		/**
		 * Key of the nested account object in the login response, which loginUserWithData extracts
		 * before storing.
		 */
		public static String JSON_USER = "user";

		private RealmManager() {
		}

		// *********  Realm User  *********

		// Get user realm for logging or other verifications
		public static Realm getRealmUserInstance() {
				// Opens the user store; the caller must close the returned instance.
				return Realm.getInstance(getDHeartRealmUserConfiguration());
		}

		/**
		 * Schema version 3 holding only User and Device through UserRealmModule. No encryption key
		 * is set, so the stored password that the data store needs to derive its key is readable
		 * from this file alone.
		 */
		private static RealmConfiguration getDHeartRealmUserConfiguration() {
				return new RealmConfiguration.Builder()
						.name("user.realm")
						.schemaVersion(3)
						.modules(new UserRealmModule())
						.migration(new RealmMigration() {
								// Every step checks hasField before adding, so the same body
								// upgrades a file from any older version, and running it twice
								// changes nothing; oldVersion and newVersion are never consulted.
								// Boolean.class creates nullable boolean columns, so existing rows
								// read the new agreement flags as null rather than false.
								@Override
								public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

										// Add new fields if missing.
										if (!realm.getSchema().get("User").hasField("country")) {
												realm.getSchema().get("User").addField("country", String.class);
										}

										if (!realm.getSchema().get("User").hasField("profession")) {
												realm.getSchema().get("User").addField("profession", String.class);
										}

										// Add agreement fields
										if(!realm.getSchema().get("User").hasField("agreementsRead")) {
												realm.getSchema().get("User").addField("agreementsRead", Boolean.class);
										}

										if(!realm.getSchema().get("User").hasField("agreementsMarketing")) {
												realm.getSchema().get("User").addField("agreementsMarketing", Boolean.class);
										}

										if(!realm.getSchema().get("User").hasField("agreementsThirds")) {
												realm.getSchema().get("User").addField("agreementsThirds", Boolean.class);
										}

										if(!realm.getSchema().get("User").hasField("agreementsPositioningRead")) {
												realm.getSchema().get("User").addField("agreementsPositioningRead", Boolean.class);
										}

										if(!realm.getSchema().get("User").hasField("agreementsPositioningAllowUse")) {
												realm.getSchema().get("User").addField("agreementsPositioningAllowUse", Boolean.class);
										}

										if(!realm.getSchema().get("User").hasField("agreementsTelemedicoRead")) {
												realm.getSchema().get("User").addField("agreementsTelemedicoRead", Boolean.class);
										}

										if(!realm.getSchema().get("User").hasField("agreementsTelemedicoThirds")) {
												realm.getSchema().get("User").addField("agreementsTelemedicoThirds", Boolean.class);
										}
								}

								// Realm refuses to reopen an already open file with a
								// configuration that differs from the open one, and configuration
								// equality includes the migration object. A constant hash and an
								// equals that matches any RealmMigration let the configurations
								// rebuilt on each call compare equal.
								@Override
								public int hashCode() {
										return 1;
								}

								@Override
								public boolean equals(Object o) {
										return o instanceof RealmMigration;
								}
						})
						.build();
		}



		// *********  Realm TelecardiologyResults  *********

		// Separate Realm for the telecardiology results
		// Get realm for the telecardiology result items
		public static Realm getRealmTelecardiologyResultInstance() {
				// Opens telecardiology.realm, which holds only TelecardiologyResult rows; the
				// caller closes it.
				return Realm.getInstance(getDHeartRealmTelecardiologyConfiguration());
		}


		private static RealmConfiguration getDHeartRealmTelecardiologyConfiguration() {
				// The key is a fixed string built into the app rather than derived per user, so
				// every account on the device shares this store. Its bytes come from getBytes with
				// the platform default charset, and Realm accepts only a 64-byte key.
				String key = "TELECARDIOLOGY_REALM_KEY_PLACEHOLDERXXXXXXXXXXXXXXXXXXXXXXXXXXXX";
				byte[] keyBytes = key.getBytes();
				return new RealmConfiguration.Builder()
						.name("telecardiology.realm")
						.schemaVersion(0)
						.modules(new TelecardiologyRealmModule()) // Creates schema version 0
						.encryptionKey(keyBytes)
						.migration(new RealmMigration() {
								// Version 0 has nothing to migrate; the empty migration and the
								// equals/hashCode pair exist only so that rebuilt configurations
								// compare equal, as in the user store.
								@Override
								public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

								}

								@Override
								public int hashCode() {
										return 0;
								}

								@Override
								public boolean equals(Object o) {
										return o instanceof RealmMigration;
								}
						})
						.build();
		}


		// *********  Realm Data  *********

		// Get realm for the application with the actual user
		public static Realm getRealmDataInstance() {
				// The file name and key both derive from the logged-in user's uuid and stored
				// password. A null configuration means no key could be obtained, and most
				// data-store helpers below treat a null Realm as "do nothing".
				RealmConfiguration config = getDHeartRealmDataConfiguration(loggedUserUuid(), loggedUserPassword());
				if (config == null) {
						return null;
				}

				return Realm.getInstance(config);
		}

		/**
		 * Builds the per-account store '<uuid>.realm' at schema version 1, holding Exam, Patient
		 * and SingleECGData through DataRealmModule and encrypted with the key FileManager returns
		 * for this uuid and password. Returns null instead of a configuration when no key is
		 * available.
		 */
		private static RealmConfiguration getDHeartRealmDataConfiguration(String filename, String password) {

				byte[] keyBytes = FileManager.getKeyForUser(filename, password);
				if (keyBytes == null) {
						return null;
				}

				return new RealmConfiguration.Builder()
						.name(filename + ".realm")
						.schemaVersion(1)
						.modules(new DataRealmModule())
						.encryptionKey(keyBytes)
						.migration(new RealmMigration() {
								// Version 1 adds the Patient country and profession text fields;
								// each add is guarded by hasField, so repeating the step has no
								// effect.
								@Override
								public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

										// Add new fields if missing.
										if (!realm.getSchema().get("Patient").hasField("country")) {
												realm.getSchema().get("Patient").addField("country", String.class);
										}

										if (!realm.getSchema().get("Patient").hasField("profession")) {
												realm.getSchema().get("Patient").addField("profession", String.class);
										}
								}

								@Override
								public int hashCode() {
										return 1;
								}

								@Override
								public boolean equals(Object o) {
										return o instanceof RealmMigration;
								}
						})
						.build();
		}

		/**
		 * Copies the logged user's encrypted data file byte for byte into the backup folder as
		 * 'backup_<uuid>.dhb', so the copy stays readable only with that account's key. Returns
		 * the destination file, or null when the copy throws.
		 */
		public static File backup() {
				File src = null;
				try {
						src = new File(DHeartApplication.getDHeartContext().getFilesDir(), loggedUserUuid() + ".realm");
						File dest = new File(FileManager.pathForBackupFolder(), "backup_" + loggedUserUuid() + ".dhb");

						// FileUtils.copyFile overwrites an earlier backup of the same account.
						FileUtils.copyFile(src, dest);
						return dest;
				} catch (IOException e) {
						e.printStackTrace();
						return null;
				}
		}

		/**
		 * Restores a backup chosen through a content URI over the data file of the account named
		 * in the backup's display name. Example: display name 'backup_abc.dhb' becomes 'abc', so
		 * 'abc.realm' is replaced while 'abc_old.realm' holds the previous file during the copy.
		 * Returns false when the resolved paths leave the files folder, when no data file with
		 * that name exists, or when copying fails.
		 */
		public static boolean restore(Uri backupFile, Context context) {

				// Open backup with provided URI
				ContentResolver resolver = context.getContentResolver();

				String backupFilename;
				// The cursor is read once, for its display-name column only; that name alone
				// decides which account's file gets overwritten.
				Cursor c = resolver.query(backupFile, null, null, null, null);
				int nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				c.moveToFirst();
				backupFilename = c.getString(nameIndex);
				backupFilename = backupFilename.replaceAll("backup_", "");
				backupFilename = backupFilename.replaceAll(".dhb", "");
				c.close();

				File data = new File(DHeartApplication.getDHeartContext().getFilesDir(), backupFilename + ".realm");
				File data_previous = new File(DHeartApplication.getDHeartContext().getFilesDir(), backupFilename + "_old.realm");
				File filesDir = DHeartApplication.getDHeartContext().getFilesDir();
				// Canonical-path check: a display name whose path segments resolve outside the
				// app's files folder is rejected before any file is touched.
				if (!isInsideFolder(filesDir, data) || !isInsideFolder(filesDir, data_previous)) {
						return false;
				}
				InputStream is = null;
				OutputStream os = null;
				try {
						is = resolver.openInputStream(backupFile);

						// Only an existing account file may be replaced, so a backup never creates
						// a data file for an account not already on this device.
						if (!data.exists()) {
								is.close();
								return false;
						}

						// Copy current user realm into another file
						if (data_previous.exists()) {
								data_previous.delete();
						}
						// The current file is moved aside first so that the catch block can put it
						// back if the copy fails.
						data.renameTo(data_previous);
						data.delete();

						// Rename user realm into original name
						os = new FileOutputStream(data);
						//Copy the bits from instream to Outstream
						byte[] buf = new byte[1024];
						int len;
						while ((len = is.read(buf)) != -1) {
								os.write(buf, 0, len);
						}

						is.close();
						os.close();

						// After a successful copy the moved-aside file is discarded, so nothing of
						// the replaced data is kept.
						if (data_previous.exists()) {
								data_previous.delete();
						}

						return true;

				} catch (Exception e) {
						e.printStackTrace();
						IOUtils.closeQuietly(is);
						IOUtils.closeQuietly(os);

						// Restore old data
						if (data_previous.exists()) {
								data.delete();
								data_previous.renameTo(data);
								data_previous.delete();
						}
				}
				return false;
		}

		/**
		 * Returns true only when the file's canonical path lies below the folder. Appending the
		 * separator keeps a sibling such as '/data/files2/x' from matching '/data/files'. An
		 * IOException while resolving either path counts as outside.
		 */
		private static boolean isInsideFolder(File folder, File file) {
				try {
						String base = folder.getCanonicalPath();
						String path = file.getCanonicalPath();
						return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
				} catch (IOException e) {
						return false;
				}
		}

		// *********  Initializers  *********

		public static User createUserWithData(Realm realm, JSONObject userData, String email) throws JSONException {

				// Merges a JSON payload into the User identified by email, creating the user when
				// absent, inside its own transaction. Callers therefore must not already be in a
				// write transaction on this realm, because Realm rejects nested transactions. A
				// null email falls back to the logged user's address.
				if (email == null) {
						email = loggedUserEmail();
				}

				boolean createdRealmHere = false;

				// A realm opened here is closed before returning; a realm supplied by the caller
				// stays open.
				if (realm == null) {
						createdRealmHere = true;
						// If no realm instance is provided, create one.
						realm = getRealmUserInstance();
				}

				if (realm == null) {
						return null;
				}

				realm.beginTransaction();

				// Email is the lookup key; the uuid primary key is only taken from the payload
				// when the user is first created.
				User user = realm.where(User.class).equalTo(USER_EMAIL, email).findFirst();
				if (user == null) {

						// The primary key comes from the payload's uuid when present, otherwise
						// null is passed. The anonymous-upload uuid is random and set only on
						// creation, so later logins keep the same value.
						String uuid = null;
						if (userData.has(USER_UUID)) {
								uuid = userData.getString(USER_UUID);
						}

						user = realm.createObject(User.class, uuid);
						user.setEmail(email);
						String uuidUserForAnonymousUpload = UUID.randomUUID().toString();
						user.setUuidUserForAnonymousUpload(uuidUserForAnonymousUpload);
				}

				// Add this user's password
				if (userData.has(USER_PASSWORD)) {
						user.setPassword(userData.getString(USER_PASSWORD));
				}

				// Get user json object
				JSONObject JSONUser = null;
				// Two payload shapes are accepted. With a user_data object, the profile fields
				// come from it and the logged flag is reset; without one, the profile fields are
				// read from the top level of the payload.
				if (userData.has(USER_DATA)) {
						JSONUser = userData.getJSONObject(USER_DATA);
						// Reset the logged state when a user_data object is provided
						user.setLogged(false);
				}
				else {
						JSONUser = userData;
				}

				if (JSONUser.has(USER_FIRSTNAME)) {
						user.setFirstName(JSONUser.getString(USER_FIRSTNAME));
				}
				if (JSONUser.has(USER_LASTNAME)) {
						user.setLastName(JSONUser.getString(USER_LASTNAME));
				}
				if (JSONUser.has(USER_BIRTHDAY)) {
						user.setBirthday(JSONUser.getLong(USER_BIRTHDAY));
				}
				if (JSONUser.has(USER_GENDER)) {
						user.setGender(JSONUser.getInt(USER_GENDER));
				}
				if (JSONUser.has(USER_DOCTOR)) {
						user.setDoctor(JSONUser.getBoolean(USER_DOCTOR));
				}
				if (JSONUser.has(USER_CITY)) {
						user.setCity(JSONUser.getString(USER_CITY));
				}
				if (JSONUser.has(USER_ADDRESS)) {
						user.setAddress(JSONUser.getString(USER_ADDRESS));
				}
				if (JSONUser.has(USER_PHONE)) {
						user.setPhone(JSONUser.getString(USER_PHONE));
				}
				if (JSONUser.has(USER_COUNTRY)) {
						user.setCountry(JSONUser.getString(USER_COUNTRY));
				}
				if (JSONUser.has(USER_PROFESSION)) {
						user.setProfession(JSONUser.getString(USER_PROFESSION));
				}
				if (JSONUser.has(USER_POSTALCODE)) {
						user.setPostalCode(JSONUser.getString(USER_POSTALCODE));
				}
				if (JSONUser.has(USER_SECONDARY_EMAIL)) {
						user.setSecondaryEmail(JSONUser.getString(USER_SECONDARY_EMAIL));
				}
				// Free exams, paid credits and electrodes fall back to 0 when their key is absent,
				// so a payload without them clears any stored count. The other fields keep their
				// old value when missing.
				if (JSONUser.has(USER_FREE_EXAMS)) {
						user.setFreeExamLeft(JSONUser.getInt(USER_FREE_EXAMS));
				}
				else {
						user.setFreeExamLeft(0);
				}
				if (userData.has(USER_PAID_EXAMS)) {
						user.setPaidExamLeft(userData.getInt(USER_PAID_EXAMS));
				}
				else {
						user.setPaidExamLeft(0);
				}
				if (JSONUser.has(USER_ELECTRODES_LEFT)) {
						user.setElectrodesLeft(JSONUser.getInt(USER_ELECTRODES_LEFT));
				}
				else {
						user.setElectrodesLeft(0);
				}
				// From here on JSONUser points to the agreements object when there is one;
				// otherwise the agreement keys are read from the same object as the profile
				// fields.
				if (userData.has(USER_AGREEMENTS)) {
						JSONUser = userData.getJSONObject(USER_AGREEMENTS);
				}
				if (JSONUser.has(USER_AGREEMENTS_READ)) {
						user.setAgreementsRead(JSONUser.getBoolean(USER_AGREEMENTS_READ));
				}
				if (JSONUser.has(USER_AGREEMENTS_MARKETING)) {
						user.setAgreementsMarketing(JSONUser.getBoolean(USER_AGREEMENTS_MARKETING));
				}
				if (JSONUser.has(USER_AGREEMENTS_THIRDS)) {
						user.setAgreementsThirds(JSONUser.getBoolean(USER_AGREEMENTS_THIRDS));
				}
				if (JSONUser.has(USER_AGREEMENTS_TELEMEDICO_READ)) {
						user.setAgreementsTelemedicoRead(JSONUser.getBoolean(USER_AGREEMENTS_TELEMEDICO_READ));
				}
				if (JSONUser.has(USER_AGREEMENTS_TELEMEDICO_THIRDS)) {
						user.setAgreementsTelemedicoThirds(JSONUser.getBoolean(USER_AGREEMENTS_TELEMEDICO_THIRDS));
				}
				if (JSONUser.has(USER_AGREEMENTS_POSITIONING_READ)) {
						user.setAgreementsPositioningRead(JSONUser.getBoolean(USER_AGREEMENTS_POSITIONING_READ));
				}
				if (JSONUser.has(USER_AGREEMENTS_POSITIONING_ALLOW_USE)) {
						user.setAgreementsPositioningAllowUse(JSONUser.getBoolean(USER_AGREEMENTS_POSITIONING_ALLOW_USE));
				}

				// The user was found or created in this realm, so it is already managed here when
				// this runs.
				realm.copyToRealmOrUpdate(user);

				realm.commitTransaction();

				// If realm was created here, close it.
				if (createdRealmHere) {
						realm.close();
				}

				return user;
		}


		/**
		 * Stores the server's account data, if given, and then makes this email the only logged-in
		 * user. realm is expected to be a user-store instance on the current thread. When userData
		 * is null, the user must already exist locally, since the logged flag is set on the found
		 * object.
		 */
		public static User loginUserWithData(Realm realm, String email, String password, JSONObject userData) {

				if (realm == null) {
						return null;
				}

				User user = realm.where(User.class).equalTo(USER_EMAIL, email).findFirst();

				if (userData != null){
						try {
								// Add the user password to the object to save
								JSONObject userJSON = userData.getJSONObject(JSON_USER).put(USER_PASSWORD, password);
								// Add exam credits left to the object to save
								userJSON.put(USER_PAID_EXAMS, userData.optInt(USER_PAID_EXAMS));
								// Runs before the transaction below opens, since
								// createUserWithData begins and commits its own. A failure here is
								// only logged, and the previously found user is kept.
								user = createUserWithData(realm, userJSON, email);

						} catch (Exception e){
								e.printStackTrace();
						}
				}

				realm.beginTransaction();
				// On the same thread, Realm returns the already open instance for an equal
				// user-store configuration, so these writes fall inside the transaction begun on
				// realm; close only releases this extra reference.
				Realm usersRealm = getRealmUserInstance();
				for (User lUser : usersRealm.where(User.class).findAll()) {
						lUser.setLogged(false);
				}
				user.setLogged(true);
				realm.commitTransaction();
				usersRealm.close();

				// Only accounts explicitly marked as non-doctor get a self patient, and a null
				// doctor flag skips this step. createSelfPatient opens the data store, which
				// relies on the logged flag committed just above.
				if (user.isDoctor() != null && !user.isDoctor()) {
						createSelfPatient(user);
				}

				return user;
		}

		// *********  User  *********

		public static User loggedUser(Realm realm) {

				// Returns the first User flagged as logged in within the given user-store realm,
				// or null when no user is flagged or realm is null.
				if (realm == null) {
						return null;
				}

				return realm.where(User.class).equalTo(USER_LOGGED, true).findFirst();
		}

		/**
		 * Opens and closes its own user-store instance and returns an empty string when nobody is
		 * logged in; the uuid and password helpers below work the same way.
		 */
		public static String loggedUserEmail() {

				Realm realm = getRealmUserInstance();
				String output = "";

				User user = realm.where(User.class).equalTo(USER_LOGGED, true).findFirst();
				if (user != null) {
						output = user.getEmail();
				}
				realm.close();
				return output;
		}


		public static String loggedUserUuid() {

				Realm realm = getRealmUserInstance();
				String output = "";

				User user = realm.where(User.class).equalTo(USER_LOGGED, true).findFirst();
				if (user != null) {
						output = user.getUuid();
				}
				realm.close();
				return output;
		}

		public static String loggedUserPassword() {

				Realm realm = getRealmUserInstance();
				String output = "";

				User user = realm.where(User.class).equalTo(USER_LOGGED, true).findFirst();
				if (user != null) {
						output = user.getPassword();
				}
				realm.close();
				return output;
		}

		/**
		 * A null doctor flag counts as not a doctor.
		 */
		public static boolean loggedUserIsDoctor() {

				Realm realm = getRealmUserInstance();
				boolean isDoctor = false;

				User user = realm.where(User.class).equalTo(USER_LOGGED, true).findFirst();
				if (user != null) {
						isDoctor = user.isDoctor() != null && user.isDoctor();
				}
				realm.close();
				return isDoctor;
		}

		/**
		 * Clears the logged flag on every stored user, remembering the email of the logged one
		 * (the last one seen if several were flagged). It also drops the key FileManager keeps in
		 * cacheFileKey.
		 */
		public static void logoutUser(boolean clearLastEmailLogged) {

				Realm realm = getRealmUserInstance();
				realm.beginTransaction();

				String email = null;
				for (User lUser : realm.where(User.class).findAll()) {
						if (lUser.isLogged()) {
								email = lUser.getEmail();
						}
						lUser.setLogged(false);
				}
				realm.commitTransaction();

				FileManager.cacheFileKey = null;

				// Cognito sign-out happens only when a logged user was found and the pool returns
				// a user for that email; the last-logged email preference is cleared only in that
				// same case, and only when asked.
				if (email != null && CognitoManager.getPool() != null && CognitoManager.getPool().getUser(email) != null) {
						CognitoManager.getPool().getUser(email).signOut();
						if (clearLastEmailLogged) {
								PreferencesManager.setLastEmailLogged("");
						}
				}

				realm.close();
		}

		/**
		 * Overwrites the paid credit count of the logged user; a logged user must exist, since the
		 * result of loggedUser is used directly.
		 */
		public static void updateUserExamNumber(int examsLeft) {
				Realm realm = getRealmUserInstance();
				realm.beginTransaction();

				User user = loggedUser(realm);
				user.setPaidExamLeft(examsLeft);

				realm.commitTransaction();
				realm.close();
		}

		// *********  Patient *********

		public static void updatePatientWithData(Patient patient, JSONObject patientData) throws JSONException {

				// Applies the JSON through the patient's own setter inside a data-store
				// transaction; does nothing when the data store cannot be opened.
				Realm realm = getRealmDataInstance();
				if (realm == null) {
						return;
				}
				realm.beginTransaction();

				patient.setPatientFromJSON(patientData);
				realm.copyToRealmOrUpdate(patient);

				realm.commitTransaction();
				realm.close();
		}

		public static Patient createPatientWithData(Realm realm, JSONObject patientData) throws JSONException {

				// Creates a patient with a random uuid primary key. The caller owns realm and it
				// is left open, so the returned object stays usable.
				if (realm == null) {
						return null;
				}
				realm.beginTransaction();

				Patient patient = realm.createObject(Patient.class, UUID.randomUUID().toString());
				patient.setPatientFromJSON(patientData);

				realm.commitTransaction();
				return patient;
		}

		/**
		 * Creates or refreshes the single patient row marked selfPatient, mirroring the account's
		 * profile fields. An existing self patient keeps its uuid and every field not set here.
		 */
		public static void createSelfPatient(User user) {

				Realm realm = getRealmDataInstance();
				if(realm == null) {
						return;
				}

				realm.beginTransaction();

				Patient patient = getSelfPatient(realm);
				if (patient == null) {
						patient = realm.createObject(Patient.class, UUID.randomUUID().toString());
				}

				patient.setFirstName(user.getFirstName());
				patient.setLastName(user.getLastName());
				patient.setBirthday(user.getBirthday());
				patient.setAddress(user.getAddress());
				patient.setPostalCode(user.getPostalCode());
				patient.setCity(user.getCity());
				patient.setPhone(user.getPhone());
				patient.setCountry(user.getCountry());
				patient.setProfession(user.getProfession());
				patient.setGender(user.getGender());
				patient.setSecondaryEmail(user.getSecondaryEmail());
				patient.setSelfPatient(true);
				realm.copyToRealmOrUpdate(patient);

				realm.commitTransaction();
				realm.close();
		}

		/**
		 * All patients in the given data store; each store holds one account's data, so no user
		 * filter is applied.
		 */
		public static RealmResults<Patient> allPatientsForLoggedUser(Realm realm) {

				if (realm == null) {
						return null;
				}
				return realm.where(Patient.class).findAll();
		}

		public static Patient getSelfPatient(Realm realm) {

				if (realm == null) {
						return null;
				}
				return realm.where(Patient.class).equalTo("selfPatient", true).findFirst();
		}

		/**
		 * Returns an empty string when the data store cannot be opened, but null when it opens and
		 * has no self patient.
		 */
		public static String getSelfPatientUuid() {

				Realm realm = getRealmDataInstance();
				if(realm == null) {
						return "";
				}

				String selfPatientUuid = null;
				Patient selfPatient = realm.where(Patient.class).equalTo("selfPatient", true).findFirst();
				if (selfPatient != null) {
						selfPatientUuid = selfPatient.getUuid();
				}
				realm.close();

				return selfPatientUuid;
		}

		/**
		 * Removes the patient's exams, matched through the linked patient's uuid, and then the
		 * patient, all in one transaction. A null patient still opens and commits an empty
		 * transaction.
		 */
		public static void deletePatient(Patient patient) {

				Realm realm = getRealmDataInstance();
				if(realm == null) {
						return;
				}

				realm.beginTransaction();
				if (patient != null) {
						RealmResults<Exam> examsPatient = realm.where(Exam.class).equalTo("patient.uuid", patient.getUuid()).findAllSorted(EXAM_DATE, Sort.DESCENDING);
						examsPatient.deleteAllFromRealm();
						patient.deleteFromRealm();
				}
				realm.commitTransaction();
				realm.close();
		}

		/**
		 * Stores the remote patient id on the local patient; an unknown local uuid is ignored
		 * without error.
		 */
		public static void updatePatientWithCardiocalmUUID(String patientUUID, String cardiocalmPatientUUID) {
				Realm realm = getRealmDataInstance();
				if (realm == null) {
						return;
				}
				Patient patient = getPatientWithUUID(realm, patientUUID);
				if (patient != null) {
						realm.beginTransaction();
						patient.setCardiocalmPatientUUID(cardiocalmPatientUUID);
						realm.commitTransaction();
				}
				realm.close();
		}

		public static Patient getPatientWithUUID(Realm realm, String uuid) {

				if (realm == null) {
						return null;
				}
				return realm.where(Patient.class).equalTo("uuid", uuid).findFirst();
		}


		// *********  Exam  *********

		public static void createExamWithData(JSONObject examData, Patient patient) {
				// Creates an exam with a random uuid for the given patient, copying date and
				// priority only when present. A JSON type error is logged and the exam is still
				// saved, without the field from the failing key onward.
				Realm realm = getRealmDataInstance();
				if(realm == null) {
						return;
				}
				realm.beginTransaction();

				Exam exam = realm.createObject(Exam.class, UUID.randomUUID().toString()); // Create a new object
				try {
						if (examData.has(EXAM_DATE)) {
								exam.setDateExam(examData.getLong(EXAM_DATE));
						}
						if (examData.has(EXAM_PRIORITY)) {
								exam.setPriorityExam(examData.getInt(EXAM_PRIORITY));
						}
				} catch(JSONException e) {
						e.printStackTrace();
				}
				exam.setPatient(patient);
				realm.copyToRealmOrUpdate(exam);

				realm.commitTransaction();
				realm.close();
		}

		/**
		 * Looks up an exam by its uuid field; returns null when no exam matches.
		 */
		public static Exam getExamWithUUID(Realm realm, String uuid) {

				if (realm == null) {
						return null;
				}
				return realm.where(Exam.class).equalTo(EXAM_UUID, uuid).findFirst();
		}

		/**
		 * Every exam in the store, newest first by exam date.
		 */
		public static RealmResults<Exam> allExamsForLoggedUser(Realm realm) {

				if (realm == null) {
						return null;
				}
				return realm.where(Exam.class).findAllSorted(EXAM_DATE, Sort.DESCENDING);
		}

	/**
	 * Exams of one patient dated strictly before dateExam, newest first. Example: dates 100, 200
	 * and 300 with dateExam 300 give 200, then 100.
	 */
	public static RealmResults<Exam> sortedDescendingExamsForPatientBeforeDate(Realm realm, Patient patient, long dateExam) {

		if (realm == null) {
			return null;
		}

		return realm.where(Exam.class).equalTo("patient.uuid", patient.getUuid()).lessThan("dateExam", dateExam).findAllSorted(EXAM_DATE, Sort.DESCENDING);
	}

	/**
	 * Exams of every patient dated strictly after dateExam, newest first.
	 */
	public static RealmResults<Exam> sortedDescendingExamsAfterDate(Realm realm, long dateExam) {

			if (realm == null) {
					return null;
			}

			return realm.where(Exam.class).greaterThan("dateExam", dateExam).findAllSorted(EXAM_DATE, Sort.DESCENDING);
	}

		/**
		 * Upserts the exam by primary key and appends it to its patient's exam list, both inside
		 * one transaction.
		 */
		public static void saveExam(Exam exam) {
				Realm realm = getRealmDataInstance();
				if(realm == null) {
						return;
				}
				realm.beginTransaction();

				realm.copyToRealmOrUpdate(exam);
				exam.getPatient().getExams().add(exam);

				realm.commitTransaction();
				realm.close();
		}

		/**
		 * Deletes the exam's PDF file outside the transaction, then the exam row. The caller keeps
		 * realm open, and the exam must be managed by it.
		 */
		public static void deleteExam(Realm realm, Exam exam) {

				if (realm == null) {
						return;
				}

				if (exam.pathForPDF().exists()) {
						exam.pathForPDF().delete();
				}

				realm.beginTransaction();
				exam.deleteFromRealm();
				realm.commitTransaction();
		}

		// *********  Exam - Telecardiology - Minimum Data Set  *********

		// Get information about data uploaded for (telecardiology) review.
		public static boolean currentUserHasMinimumDataSetForTelecardiology(Patient currentExamPatient, Exam currentExam) {

				// A doctor with the triage-or-single preference set qualifies without previous exams.
				boolean triageForProf = loggedUserIsDoctor() && PreferencesManager.getTriageOrSingleForProf(loggedUserEmail());

				// The data store is opened after the preference check, since loggedUserIsDoctor
				// and loggedUserEmail each open and close the user store on their own.
				Realm realm = getRealmDataInstance();
				if(realm == null) {
						return false;
				}

				// Only exams of the same patient dated before the current one are considered, so a
				// later exam never qualifies the current one.
				RealmResults<Exam> exams = sortedDescendingExamsForPatientBeforeDate(realm, currentExamPatient, currentExam.getDateExam());
				boolean hasTriage = false;
				// A triage match is an earlier, complete, non-basal exam other than the current
				// one.
				for (Exam exam : exams) {

						// Find current exam triage with another exam triage.
						if (!exam.getUuid().equalsIgnoreCase(currentExam.getUuid()) && exam.isCompleteForTelecardiology()) {
								if (!exam.getBasal()) {
										hasTriage = true;
										break;
								}
						}
				}
				boolean hasBasal = false;
				// Needs a complete basal exam among the same earlier exams. Example: earlier exams
				// {basal complete, non-basal complete} give true; {basal complete} alone gives
				// false unless the doctor preference applies.
				for (Exam exam : exams) {
						// Find exam basal for the selected patient
						if (exam.getBasal() && exam.isCompleteForTelecardiology()) {
								hasBasal = true;
								break;
						}
				}

				// Close the realm
				realm.close();

				return triageForProf || (hasTriage && hasBasal);
		}


		// *********  Exam - Telecardiology - Related  *********

		public static void addTelecardiologyInitialDataToExam(String originalExamUuid, final String teleUuid, final String teleURLUpload) {

				// Records the telecardiology token and upload URL on the exam with
				// originalExamUuid; the exam is fetched from the same instance that then runs the
				// transaction.
				Realm realm = getRealmDataInstance();
				if(realm == null) {
						return;
				}
				final Exam examToUpdate = getExamWithUUID(realm, originalExamUuid);

				realm.executeTransaction(new Realm.Transaction() {
						@Override
						public void execute(Realm realm) {
								examToUpdate.setTelecardiologyToken(teleUuid);
								examToUpdate.setTelecardiologyURLUpload(teleURLUpload);
						}
				});

				realm.close();
		}

		/**
		 * Stores the remote exam id on the local exam, in the same way as the token above.
		 */
		public static void addCardiocalmExamUUIDToExam(String examUuid, final String cardiocalmExamUUID) {

				Realm realm = getRealmDataInstance();
				if(realm == null) {
						return;
				}
				final Exam examToUpdate = getExamWithUUID(realm, examUuid);

				realm.executeTransaction(new Realm.Transaction() {
						@Override
						public void execute(Realm realm) {
								examToUpdate.setCardiocalmUUID(cardiocalmExamUUID);
						}
				});

				realm.close();
		}

		/**
		 * Sets the sent-to-telecardiology flag; an unknown uuid leaves everything unchanged.
		 */
		public static void updateSentToTeleOfExam(final boolean isSentToTele, String uuid) {
				Realm realm = getRealmDataInstance();
				if(realm == null) {
						return;
				}
				final Exam currentExam = getExamWithUUID(realm, uuid);
				if (currentExam != null) {
						realm.executeTransaction(new Realm.Transaction() {
								@Override
								public void execute(Realm realm) {
										currentExam.setSentToTele(isSentToTele);
								}
						});
				}
				realm.close();
		}

		// *********  Exam - Data  *********

		public static void savePQRSTToExam(final Exam exam, final int[] PQRST) {

				// Needs at least six values; with fewer, nothing is written. Indexes 0 to 4 hold
				// PR, QRS, RR, QT and QTc. BPM is derived from RR as 1000/RR*60 in float math
				// truncated to int, e.g. RR 800 gives 75. An RR of 0 or less leaves BPM as it was.
				// The exam must be managed by this thread's data store.
				Realm realm = getRealmDataInstance();
				realm.executeTransaction(new Realm.Transaction() {
						@Override
						public void execute(Realm realm) {
								if (PQRST.length >= 6) {
										exam.setPR(PQRST[0]);
										exam.setQRS(PQRST[1]);
										exam.setRR(PQRST[2]);
										if(PQRST[2]>0) exam.setBPM((int)(1000f/PQRST[2]*60f));
										exam.setQT(PQRST[3]);
										exam.setQTC(PQRST[4]);
								}
						}
				});
				realm.close();
		}

	/**
	 * Copies the ECG samples into the data store and attaches the list, BPM and device id to the
	 * exam in one transaction; the exam must be managed by this thread's data store.
	 */
	public static void saveECGDatasToRealm(final RealmList<SingleECGData> ecgDatas, final int BPM, final Exam exam, final String deviceID) {

		Realm realm = getRealmDataInstance();
		if(realm == null) {
			return;
		}

		realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {

        realm.copyToRealm(ecgDatas);
        exam.setECGDatas(ecgDatas);
        exam.setBPM(BPM);
        exam.setDeviceID(deviceID);
      }
    });

		realm.close();
	}

	/**
	 * Upserts the device into the user store by primary key, tags it with the logged user's uuid
	 * and links it as that user's device. A logged user must exist.
	 */
	public static void saveDevice(final Device deviceToSave) {

		Realm realm = getRealmUserInstance();
		realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				User loggedUser = realm.where(User.class).equalTo(USER_LOGGED, true).findFirst();

						Device savedDevice = realm.copyToRealmOrUpdate(deviceToSave);
						savedDevice.setUser(loggedUser.getUuid());

						loggedUser.setDevice(savedDevice);

			}
		});
		realm.close();
	}

	/**
	 * Finds the device tagged with the given user uuid in a user-store realm.
	 */
	public static Device getDeviceForUser(Realm realm, String user) {

		if (realm == null) {
			return null;
		}

		return realm.where(Device.class).equalTo(DEVICE_USER, user).findFirst();
	}

	/**
	 * Deletes the logged user's device row and clears the link; the second loggedUser call queries
	 * again after the delete.
	 */
	public static void deassociateDeviceFromUser() {

		Realm realm = getRealmUserInstance();
		realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				Device currentDevice = loggedUser(realm).getDevice();
				if (currentDevice != null) {
					currentDevice.deleteFromRealm();
				}
				loggedUser(realm).setDevice(null);
			}
		});
		realm.close();
	}


		// *********  Exam - Telecardiology - Result  *********

		public static void createTelecardiologyResult(String token, int telecardiologyColor, String teleURLResult) {
				// Stores a new, unopened result with the telecardiology token as primary key. A
				// token already present makes createObject throw, because Realm rejects a
				// duplicate primary key.
				Realm realm = getRealmTelecardiologyResultInstance();
				TelecardiologyResult result;
				realm.beginTransaction();
				result = realm.createObject(TelecardiologyResult.class, token); // Create a new object
				result.setTelecardiologyColor(telecardiologyColor);
				result.setTelecardiologyURL(teleURLResult);
				result.setAlreadyOpened(false);
				realm.commitTransaction();
				realm.close();
		}

		/**
		 * All results in the telecardiology store, across every account on the device.
		 */
		public static RealmResults<TelecardiologyResult> getAllTelecardiologyResult(Realm realm) {
				if (realm == null) {
						return null;
				}
				return realm.where(TelecardiologyResult.class).findAll();
		}

		/**
		 * The result must belong to this thread's telecardiology store, since it is deleted inside
		 * that store's transaction. Null input is ignored.
		 */
		public static void deleteTelecardiologyResult(final TelecardiologyResult telecardiologyResult) {

				// Delete the given telecardiology result
				if (telecardiologyResult != null) {

						Realm realm = getRealmTelecardiologyResultInstance();
						// Make sure that adding or removing objects always happens on a write transaction.
						realm.executeTransaction(new Realm.Transaction() {
								@Override
								public void execute(Realm realm) {
										telecardiologyResult.deleteFromRealm();
								}
						});
						realm.close();
				}
		}

		/**
		 * Matches uuid against the telecardiology token field.
		 */
		public static TelecardiologyResult getTelecardiologyResultWithUUID(Realm realm, String uuid) {
			if (realm == null) {
					return null;
			}
			return realm.where(TelecardiologyResult.class).equalTo("telecardiologyToken", uuid).findFirst();
		}

		/**
		 * Joins the data store's exams with the telecardiology store's results by token, ignoring
		 * case, in newest-exam-first order. A result is added once per exam carrying its token, so
		 * two exams sharing a token list it twice. The returned objects live in
		 * realmTelecardiologyResult, which the caller keeps open while using them.
		 */
		public static ArrayList<TelecardiologyResult> getTelecardiologyResultsForLoggedUser(Realm realmPacient, Realm realmTelecardiologyResult) {

				if (realmPacient == null) {
						return null;
				}

				RealmResults<TelecardiologyResult> teleResults = getAllTelecardiologyResult(realmTelecardiologyResult);
				RealmResults<Exam> exams = allExamsForLoggedUser(realmPacient);

				ArrayList<TelecardiologyResult> outputArray = new ArrayList<>();
				for (Exam exam : exams) {
						if (exam.getTelecardiologyToken() != null) {
								for (TelecardiologyResult teleResult : teleResults) {
										if (teleResult.getTelecardiologyToken().equalsIgnoreCase(exam.getTelecardiologyToken())) {
												outputArray.add(teleResult);
										}
								}
						}
				}

				return outputArray;
		}

		/**
		 * Copies colour and result URL from the telecardiology store onto exams that have a token
		 * but no result URL yet. An exam already holding a URL is never overwritten, and only the
		 * first matching result is used. Both stores are opened and closed here.
		 */
		public static void copyTelecardiologyResultsToExamsForLoggedUser() {
				Realm realmPacient = getRealmDataInstance();
				if(realmPacient == null) {
						return;
				}
				Realm realmTelecardiologyResult = getRealmTelecardiologyResultInstance();
				RealmResults<TelecardiologyResult> teleResults = getAllTelecardiologyResult(realmTelecardiologyResult);
				RealmResults<Exam> exams = allExamsForLoggedUser(realmPacient);

				realmPacient.beginTransaction();
				for (Exam exam : exams) {
						if (exam.getTelecardiologyToken() != null && (exam.getTelecardiologyURLResult() == null || exam.getTelecardiologyURLResult().isEmpty())) {
								for (TelecardiologyResult teleResult : teleResults) {
										if (teleResult.getTelecardiologyToken().equalsIgnoreCase(exam.getTelecardiologyToken())) {
												exam.setTelecardiologyColor(teleResult.getTelecardiologyColor());
												exam.setTelecardiologyURLResult(teleResult.getTelecardiologyURL());
												realmPacient.copyToRealmOrUpdate(exam);
												break;
										}
								}
						}
				}
				realmPacient.commitTransaction();
				realmPacient.close();
				realmTelecardiologyResult.close();
		}

		/**
		 * Filters the joined results down to those not yet opened. It opens and closes its own
		 * telecardiology store, while realmPacient stays with the caller.
		 */
		public static ArrayList<TelecardiologyResult> getUnreadTeleResultForLoggedUser(Realm realmPacient) {

				if (realmPacient == null) {
						return null;
				}

				Realm realmTelecardiologyResult = RealmManager.getRealmTelecardiologyResultInstance();
				ArrayList<TelecardiologyResult> teleResults = getTelecardiologyResultsForLoggedUser(realmPacient, realmTelecardiologyResult);

				// Keep only the results not opened yet
				ArrayList<TelecardiologyResult> outputArray = new ArrayList<>();
				if (teleResults.size() > 0) {
						for (TelecardiologyResult teleResult : teleResults) {

								if (!teleResult.isAlreadyOpened()) {
										outputArray.add(teleResult);
								}
						}
				}

				realmTelecardiologyResult.close();

				return outputArray;
		}

		/**
		 * Counts exams whose telecardiology status is completed but not downloaded; with no data
		 * store the count is 0.
		 */
		public static int getNotOpenedExams() {
			Realm realm = getRealmDataInstance();
			RealmResults<Exam> exams = allExamsForLoggedUser(realm);

			int newExams = 0;

			if (exams != null) {
				for (Exam exam : exams) {
					if (exam.getCurrentExamTelecardiologyStatus() == Exam.ExamTeleStatus.COMPLETED_NOT_DOWNLOADED) {
						newExams++;
					}
				}
			}

			if (realm != null) {
				realm.close();
			}
			return newExams;
		}

		// *********  Used for Realm module  *********

		// * User *

		@RealmModule(classes = {User.class, Device.class})
		public static class UserRealmModule {}

		// * Telecardiology *

		@RealmModule(classes = {TelecardiologyResult.class})
		public static class TelecardiologyRealmModule {}

		// * Data *

		@RealmModule(classes = {Exam.class, Patient.class, SingleECGData.class})
		public static class DataRealmModule {}
}
