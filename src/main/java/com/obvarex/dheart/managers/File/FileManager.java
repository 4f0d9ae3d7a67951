/*
 * Stores the app's files in subfolders of the app's private files directory, and creates each
 * subfolder the first time it is asked for. The files are exam PDFs, telecardiology result PDFs,
 * ECG chart and avatar images, encrypted per-user keys, Realm database files and their encrypted
 * restore copies, anonymous exam upload JSON, OTA files, and face-positioning resources and
 * photos. Most file names are a "yyyy_MM_dd_HH_mm_ss_" timestamp plus a user id, email or exam
 * uuid. Most lookups and deletes find a file again by checking whether its path contains that id.
 * The static cacheFileKey holds the user key once getKeyForUser has decrypted it from the key file
 * that saveKeyForUser writes, and makeRestoreCopyOfRealmForUserID needs that key to encrypt the
 * Realm copy. Most I/O failures are caught, printed, and turned into a false or null result.
 */
package com.obvarex.dheart.managers.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.model.realm.models.SingleECGData;
import com.obvarex.dheart.utilities.Const;
import com.obvarex.dheart.utilities.CryptoUtils;
import com.obvarex.dheart.utilities.Utils;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.core.Point;

/**
 * A static helper: it has no instance state, and the only shared state is cacheFileKey.
 */
public class FileManager {

    /**
     * Holds the decrypted user key after the first successful getKeyForUser call; later calls
     * return it whatever email or password they pass. Setting it to null makes the next call read
     * and decrypt the key file again. saveKeyForUser does not update it.
     */
    public static byte[] cacheFileKey;

    //Exam
    public static boolean examPDFAlreadyOnDisk(Exam exam){
        // Returns true only when the exam supplies a path and a file exists there; a null path
        // counts as "not on disk".
        File pdfFile = exam.pathForPDF();
        return pdfFile != null && pdfFile.exists();
    }

    public static boolean examTelecardiologyPDFAlreadyOnDisk(Exam exam){
        File pdfFile = exam.pathForTelecardiologyPDF();
        return pdfFile != null && pdfFile.exists();
    }

    /**
     * Writes the document to the PDF folder under the exam's nameForPDF() and closes the document
     * afterwards, so the caller must not write or add pages to it again. Returns true only when
     * every step completes.
     */
    public static boolean savePDFOnDisk(PdfDocument documentPDF, Exam exam) {
        FileOutputStream output;
        try {
            String fileName = exam.nameForPDF();
            File file = new File(pathForPDFFolder(), fileName);
            output = new FileOutputStream(file);

            //Write the Document
            documentPDF.writeTo(output);
            documentPDF.close();
            output.close();
            output.flush();

            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decodes the Base64 text and writes the raw bytes as the exam's telecardiology PDF in the
     * TELECARDIOLOGY_RESULTS folder, replacing any file of that name.
     */
    public static boolean saveTelecardiologyPDFOnDisk(Exam exam, String base64String) {
        FileOutputStream output;
        try {
            String fileName = exam.nameForTelecardiologyPDF();
            File file = new File(pathForPDFTelecardiologyFolder(), fileName);
            // Android's Base64.decode throws IllegalArgumentException on malformed input; that
            // exception is not caught here, so it reaches the caller instead of returning false.
            byte[] decodedString = Base64.decode(base64String, Base64.DEFAULT);

            output = new FileOutputStream(file);

            //Write the Document
            output.write(decodedString);
            output.close();
            output.flush();

            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a buffer sized from File.length(). For a missing file that length is 0, so the
     * method returns an empty array, because the FileNotFoundException is an IOException and is
     * caught.
     */
    public static byte[] openPDFOnDiskOfExam(Exam exam){

        File filePDF = exam.pathForPDF();

        // The (int) cast limits the buffer to files under 2 GB.
        byte[] fileBytes = new byte[(int) filePDF.length()];

        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(filePDF));
            buf.read(fileBytes, 0, fileBytes.length);
            buf.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileBytes;
    }

    public static byte[] openTelecardiologyPDFOnDiskOfExam(Exam exam){

        File filePDF = exam.pathForTelecardiologyPDF();

        byte[] fileBytes = new byte[(int) filePDF.length()];

        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(filePDF));
            buf.read(fileBytes, 0, fileBytes.length);
            buf.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileBytes;
    }

    /**
     * Looks up each uuid in the data Realm. Returns false on the first exam whose PDF file is
     * missing. Uuids with no matching exam are skipped, so an empty list or unknown uuids give
     * true.
     */
    public static boolean allExamsHasPDF(ArrayList<String> examsUuids){
        Realm realm = RealmManager.getRealmUserInstance();
        Realm realmData = RealmManager.getRealmDataInstance();
        realm.close();

        for (String uuid:examsUuids) {
            Exam e = realmData.where(Exam.class).equalTo("uuid", uuid).findFirst();
            // Closes the data Realm before returning early, as at the normal return, so no
            // instance stays open.
            if(e != null && !e.pathForPDF().exists()){
                realmData.close();
                return false;
            }
        }

        realmData.close();
        return true;
    }

    //Save restore
    public static boolean makeRestoreCopyOfRealmForUserID(String loggedUserId) {

        // Removes earlier restore files of this user before a new copy is written.
        deleteRestoreForUser(loggedUserId);

        // With forceNew false this returns the user's existing .realm file. When none is found it
        // returns a fresh timestamped path that does not exist, and the method then returns false.
        File pathRealm = pathForRealmFile(loggedUserId, false);

        if (pathRealm.exists()) {
            byte[] realmBytes = new byte[(int) pathRealm.length()];
            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(pathRealm));
                buf.read(realmBytes, 0, realmBytes.length);
                buf.close();

                // encrypt binaries
                Realm realm = RealmManager.getRealmUserInstance();
                // Encrypts the Realm bytes with the user's decrypted key, Base64 text without line
                // breaks, as the password. If no key can be read, the call fails inside this try
                // block and the method returns false.
                byte[] encryptedBytes = CryptoUtils.encryptBytes(Base64.encodeToString(getKeyForUser(loggedUserId, RealmManager.loggedUserPassword()), Base64.NO_WRAP), realmBytes);
                realm.close();

                if (encryptedBytes != null) {

                    // createPathForRestoreRealmFile empties the whole RESTORE folder, including
                    // other users' files, and returns a new timestamped .dhb path.
                    File pathRestore = createPathForRestoreRealmFile(loggedUserId);
                    FileOutputStream fo = new FileOutputStream(pathRestore, false);
                    fo.write(encryptedBytes);
                    fo.close();

                    if (pathRestore.exists()) {

                        // Reads the written file back. True is returned only when that read
                        // finishes without an IOException; the bytes read are not used further.
                        byte[] restoreBytes = new byte[(int) pathRestore.length()];

                        try {
                            BufferedInputStream bufRestore = new BufferedInputStream(new FileInputStream(pathRestore));
                            bufRestore.read(restoreBytes, 0, restoreBytes.length);
                            bufRestore.close();

                            return true;

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    //Image
    public static void saveECGImage(Bitmap imageBitmap, String uuidExam){
        // A null bitmap returns before anything is deleted, so the exam keeps its existing image.
        if(imageBitmap == null){
            return;
        }

        // Deletes every image of this exam in every zoom mode. Afterwards only the new image is
        // left, tagged with the zoom mode current at save time.
        deleteECGImageForExam(uuidExam);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 100; the returned bytes are written as they are.
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] imgBytes =  bytes.toByteArray();

        // For example, saving for uuid "abc" in ZOOM_5 mode gives the timestamp, then "abc", then
        // the ZOOM_5 suffix resource string, then ".jpg". getZoomModeForFileName later reads the
        // mode back from that suffix. Two saves within the same second produce the same name, and
        // the second overwrites the first.
        String fileName = DateFormat.format("yyyy_MM_dd_HH_mm_ss_", new Date()).toString()
                + uuidExam
                + getZoomModeStringForFileName()
                + ".jpg";

        File imageFile = new File(pathForImagesFolder(), fileName);
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(new File(imageFile.getAbsolutePath()), false);
            fo.write(imgBytes);
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Maps the logged-in user's zoom preference to the resource string that saveECGImage puts in
     * file names; any mode not listed falls to the no-zoom string.
     */
    public static String getZoomModeStringForFileName(){
        Const.ZoomECG mode = PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail());

        String result;
        switch (mode){
            case ZOOM_5:
                result = DHeartApplication.getDHeartContext().getString(R.string.gain_zoom_5_filename);
                break;
            case ZOOM_20:
                result = DHeartApplication.getDHeartContext().getString(R.string.gain_zoom_20_filename);
                break;
            case NO_ZOOM:
            default:
                result = DHeartApplication.getDHeartContext().getString(R.string.gain_no_zoom_filename);
                break;
        }

        return result;
    }
    public static Const.ZoomECG getZoomModeForFileName(String path){

        // Checks the ZOOM_5 string first and then the ZOOM_20 string. Any path containing neither
        // is treated as NO_ZOOM, the same mode that the default branch of
        // getZoomModeStringForFileName writes.
        if(path.contains(DHeartApplication.getDHeartContext().getString(R.string.gain_zoom_5_filename))){
            return Const.ZoomECG.ZOOM_5;
        }else if(path.contains(DHeartApplication.getDHeartContext().getString(R.string.gain_zoom_20_filename))){
            return Const.ZoomECG.ZOOM_20;
        }

        return Const.ZoomECG.NO_ZOOM;
    }
    /**
     * Returns the decoded image of the exam only if it was saved in the zoom mode the user has
     * now; an image from another mode yields null.
     */
    public static Bitmap getImageECGForExam(String uuidExam){

        File[] filesList = pathForImagesFolder().listFiles();

        File result = null;

        //Check if there is one imagem for the exam in the ZoomMode.
        for (File f:filesList) {
            // The zoom preference is read again for every file. If several files match, the last
            // one in listFiles() order wins, and that order is not defined.
            if(f.getAbsolutePath().contains(uuidExam) && PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail()) == getZoomModeForFileName(f.getAbsolutePath())){
                result = f;
            }
        }

        if(result != null){
            return BitmapFactory.decodeFile(result.getAbsolutePath());
        }

        return null;
    }
    /**
     * Uses the same match rule as getImageECGForExam but stops at the first hit. Returns true
     * exactly when that method would find a file.
     */
    public static boolean examHasChartECGImage(String uuidExam){
        File[] filesList = pathForImagesFolder().listFiles();

        for (File f:filesList) {
            if(f.getAbsolutePath().contains(uuidExam) && PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail()) == getZoomModeForFileName(f.getAbsolutePath())){
                return true;
            }
        }

        return false;
    }
    public static void deleteOlderExamECGImage() {

        File[] arrayOfFile = pathForImagesFolder().listFiles();

        for (File f : arrayOfFile) {
            // Age is measured from the file's last-modified time.
            long diff = (new java.util.Date()).getTime() - new Date(f.lastModified()).getTime();
            // Integer division truncates. A file 10 days and 23 hours old gives 10 and is kept; it
            // is deleted only from 11 full days on.
            long diffDays = diff / 1000 / 60 / 60 / 24;
            if (diffDays > 10) {
                f.delete();
            }
        }
    }

    //Avatar
    public static void saveAvatar(Bitmap imageBitmap, String loggedUserId){
        // A null bitmap returns before the old avatar is deleted.
        if(imageBitmap == null){
            return;
        }

        // Removes every earlier avatar whose path contains the user id, so getAvatarForUser finds
        // only the new one.
        deleteAvatarForUser(loggedUserId);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bytes are JPEG-encoded. BitmapFactory decodes by content, so getAvatarForUser reads
        // them back whatever the file extension.
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] imgBytes =  bytes.toByteArray();

        String fileName = DateFormat.format("yyyy_MM_dd_HH_mm_ss_", new Date()).toString()
                + loggedUserId
                + ".png";

        File imageFile = new File(pathForAvatarFolder(), fileName);
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(new File(imageFile.getAbsolutePath()), false);
            fo.write(imgBytes);
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Returns the last file in listing order whose path contains the id, decoded, or null when
     * none matches.
     */
    public static Bitmap getAvatarForUser(String loggedUserId){
        File[] filesList = pathForAvatarFolder().listFiles();

        File result = null;

        //Check if there is any avatar in filesList
        for (File f:filesList) {
            if(f.getAbsolutePath().contains(loggedUserId)){
                result = f;
            }
        }

        if(result != null){
            return BitmapFactory.decodeFile(result.getAbsolutePath());
        }

        return null;
    }

    //Delete
    public static void deleteAvatarForUser(String loggedUserId){
        // Deletes every avatar file whose absolute path contains the id, not only names that equal
        // it.
        File[] filesList = pathForAvatarFolder().listFiles();

        for (File f:filesList) {
            if(f.getAbsolutePath().contains(loggedUserId)){
                f.delete();
            }
        }
    }
    public static void deleteECGImageForExam(String uuidExam){
        File[] filesList = pathForImagesFolder().listFiles();

        for (File f:filesList) {
            // Removes the exam's images in all zoom modes; saveECGImage relies on this before
            // writing.
            if(f.getAbsolutePath().contains(uuidExam)){
                f.delete();
            }
        }
    }
    /**
     * Cleans the PDF folder in one pass.
     */
    public static void deleteAllPDFs(){
        File[] filesList = pathForPDFFolder().listFiles();

        // Counted once before the loop. Deletions inside the loop do not lower it, so the size
        // rule stays the same for every file.
        int totalLength = filesList.length;

        for (File f:filesList) {
            long diff = (new java.util.Date()).getTime() - new Date(f.lastModified()).getTime();
            long diffDays = diff / 1000 / 60 / 60 / 24;
            // With more than 100 files, every file is deleted whatever its age. For example, 101
            // files removes all of them, while 100 files removes only those at least 11 full days
            // old.
            if (diffDays > 10 || totalLength > 100) {
                f.delete();
            }
        }
    }
    public static void deletePDForExam(String uuidExam){
        File[] filesList = pathForPDFFolder().listFiles();

        for (File f:filesList) {
            if(f.getAbsolutePath().contains(uuidExam)){
                f.delete();
            }
        }
    }
    /**
     * Deletes every file in the BACKUP folder whose path contains the id.
     */
    public static void deleteBackupForUser(String loggedUserId){
        File[] filesList = pathForBackupFolder().listFiles();

        for (File f:filesList) {
            if(f.getAbsolutePath().contains(loggedUserId)){
                f.delete();
            }
        }
    }
    public static void deleteRestoreForUser(String loggedUserId){
        File[] filesList = pathForRestoreFolder().listFiles();

        for (File f:filesList) {
            if(f.getAbsolutePath().contains(loggedUserId)){
                f.delete();
            }
        }
    }
    /**
     * Deletes the first top-level file in the files directory whose path contains the email and
     * whose text after the last dot contains "realm". Returns true once that delete has been
     * tried.
     */
    public static boolean deleteRealmForUser(String email) {

        File[] filesList = DHeartApplication.getDHeartContext().getFilesDir().listFiles();

        for (File f : filesList) {
            if (f.getAbsolutePath().contains(email) && getFileExt(f.getAbsolutePath()).contains("realm")) {
                // Skips any path containing BACKUP, RESTORE or SECURE, so key and restore files
                // are never removed here.
                if(folderWithFileToDelete(f)){
                    f.delete();
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Removes only the first file in SECURE whose path contains the email. Returns true after the
     * delete call, whatever that call returned.
     */
    public static boolean deleteSharedKeyForUser(String email) {

        File[] filesList = pathForSecureFolder().listFiles();

        for (File f : filesList) {
            if (f.getAbsolutePath().contains(email)) {
                f.delete();
                return true;
            }
        }

        return false;
    }

    //Secure Integration
    public static boolean saveKeyForUser(String sharedKeyBase64, String email, String loggedUserPassword){

        try{
            // The old key file is deleted before the new one is encrypted. If encryption then
            // fails, the user has no key file and the method returns false.
            deleteSharedKeyForUser(email);

            // The key file name is the email plus ".dheartsecure"; getKeyForUser and
            // getKeyAsStringForUser read the same name.
            File file = new File(pathForSecureFolder(), email + ".dheartsecure");

            byte[] sharedKey = Base64.decode(sharedKeyBase64, Base64.DEFAULT);

            // The Base64-decoded shared key is encrypted with the user's password before it is
            // stored.
            byte[] encryptedShared = CryptoUtils.encryptBytes(loggedUserPassword, sharedKey);
            FileOutputStream fo;
            if (encryptedShared != null) {

                try {
                    fo = new FileOutputStream(file, false);
                    fo.write(encryptedShared);
                    fo.close();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return false;
    }
    public static byte[] getKeyForUser(String email, String loggedUserPassword){

        // A cached key is returned without checking which user or password it belongs to.
        if(cacheFileKey != null){
            return cacheFileKey;
        }

        File file = new File(pathForSecureFolder(), email + ".dheartsecure");

        if(file.exists()) {

            // The buffer is sized from the file length; the whole encrypted key is expected to
            // arrive in one read.
            byte[] sharedKeyBytes = new byte[(int) file.length()];

            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(sharedKeyBytes, 0, sharedKeyBytes.length);
                buf.close();

                byte[] keyBytes = Base64.decode(loggedUserPassword, Base64.DEFAULT);

                // Only a non-null result caches anything. A failed decrypt leaves the cache null,
                // so the next call tries again.
                cacheFileKey = CryptoUtils.decryptBytes(loggedUserPassword, sharedKeyBytes);

                return cacheFileKey;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Works like getKeyForUser but never reads or sets the cache. It returns the decrypted bytes
     * as a UTF-8 string, or null when the file is missing or decryption fails.
     */
    public static String getKeyAsStringForUser(String email, String loggedUserPassword){

        File file = new File(pathForSecureFolder(), email + ".dheartsecure");

        if(file.exists()) {

            byte[] sharedKeyBytes = new byte[(int) file.length()];

            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(sharedKeyBytes, 0, sharedKeyBytes.length);
                buf.close();

                byte[] result = CryptoUtils.decryptBytes(loggedUserPassword, sharedKeyBytes);

                if(result != null){

                    return new String(result, "UTF-8");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    //Anonymous exam upload
    public static boolean createExamUploadFileForExam(Exam exam){

        // Builds a JSON object with the user's anonymous uuid, EXAM_UPLOAD_DATA holding patient
        // facts, and EXAM_UPLOAD_ECG holding exam data. The object is written to UPLOAD/<exam
        // uuid>.dhtstats. Returns true only when that write succeeds.
        JSONObject obj = new JSONObject();
        JSONObject dataWrapper = new JSONObject();
        JSONObject ecgWrapper = new JSONObject();

        Patient patient = exam.getPatient();

        try {
            // The patient's anonymous uuid is sent, not the patient's own identifiers.
            dataWrapper.put(RealmManager.PATIENT_ANONYMOUS_UUID, patient.getUuidPatientForAnonymousData());
            dataWrapper.put(RealmManager.PATIENT_GENDER, patient.getGender());
            dataWrapper.put(RealmManager.PATIENT_WEIGHT, patient.getWeight());
            dataWrapper.put(RealmManager.PATIENT_HEIGHT, patient.getHeight());
            dataWrapper.put(RealmManager.PATIENT_SMOKING, patient.getSmokingLevel());
            dataWrapper.put(RealmManager.PATIENT_INFRACTIONS, patient.getInfractionsLevel());
            dataWrapper.put(RealmManager.PATIENT_PRESSURE, patient.getBloodPressure());
            dataWrapper.put(RealmManager.PATIENT_BLOOD_LIPIDS, patient.getBloodLipids());
            dataWrapper.put(RealmManager.PATIENT_DIABETE, patient.getDiabeteLevel());

            // Medications and cardiac diseases are added only when they are non-empty, so the key
            // is absent rather than empty.
            if(patient.getMedications() != null && !patient.getMedications().equals("")){
                dataWrapper.put(RealmManager.PATIENT_MEDICATIONS, patient.getMedications());
            }
            if(patient.getCardiacDiseasesString() != null && !patient.getCardiacDiseasesString().equals("")){
                dataWrapper.put(RealmManager.PATIENT_CARDIAC_DISEASES, patient.getCardiacDiseasesString());
            }
            //Only the first character of the postal code is kept
            if(patient.getPostalCode() != null && patient.getPostalCode().length() > 2){
                // For example, "12345" becomes "1000". A code of 2 characters or fewer is left out
                // entirely.
                dataWrapper.put(RealmManager.PATIENT_POSTALCODE, patient.getPostalCode().substring(0,1) + "000");
            }


            // A birthday of 0 is treated as unset, and no age is sent.
            if(patient.getBirthday() != 0) {

                Date birthdayDate = new Date(patient.getBirthday());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(birthdayDate);

                Calendar now = Calendar.getInstance();
                // Only calendar years are compared. A patient born in December and checked in
                // January of the next year counts as 1. An age of 0 or less is left out.
                int diff = now.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);

                if (diff > 0) {
                    dataWrapper.put(RealmManager.PATIENT_AGE, diff);
                }
            }

            //Get user
            Realm realm = RealmManager.getRealmUserInstance();

            // Opens the user Realm only long enough to read the logged-in user's anonymous upload
            // uuid.
            obj.put(RealmManager.USER_ANONYMOUS_UUID, RealmManager.loggedUser(realm).getUuidUserForAnonymousUpload());

            realm.close();

            obj.put(RealmManager.EXAM_UPLOAD_DATA, dataWrapper);

            ecgWrapper.put(RealmManager.EXAM_DATE, exam.getDateExam());
            ecgWrapper.put(RealmManager.EXAM_BPM, exam.getBPM());
            ecgWrapper.put(RealmManager.EXAM_SYMPTOMS, exam.getSymptoms());

            //ECGs

            ArrayList<Float> listECG1 = new ArrayList<>();
            // Each list gathers one channel: one value per SingleECGData sample, kept in sample
            // order.
            ArrayList<Float> listECG2 = new ArrayList<>();
            ArrayList<Float> listECG3= new ArrayList<>();
            ArrayList<Float> listECG4 = new ArrayList<>();

            ArrayList<Float> listECGD1 = new ArrayList<>();
            ArrayList<Float> listECGD2 = new ArrayList<>();
            ArrayList<Float> listECGD3 = new ArrayList<>();

            ArrayList<Float> listECGV2 = new ArrayList<>();
            ArrayList<Float> listECGV5 = new ArrayList<>();

            ArrayList<Float> listAVF = new ArrayList<>();
            ArrayList<Float> listAVL = new ArrayList<>();
            ArrayList<Float> listAVR = new ArrayList<>();

            // All twelve lists have the same length, one entry per stored sample.
            for (SingleECGData singleECGData: exam.getECGDatas()) {

                listECG1.add(singleECGData.getEcgData1());
                listECG2.add(singleECGData.getEcgData2());
                listECG3.add(singleECGData.getEcgData3());
                listECG4.add(singleECGData.getEcgData4());

                listECGD1.add(singleECGData.getDataD1());
                listECGD2.add(singleECGData.getDataD2());
                listECGD3.add(singleECGData.getDataD3());

                listECGV2.add(singleECGData.getDataV2());
                listECGV5.add(singleECGData.getDataV5());

                listAVF.add(singleECGData.getDataAVF());
                listAVR.add(singleECGData.getDataAVR());
                listAVL.add(singleECGData.getDataAVL());

            }

            // Each channel is packed as big-endian 4-byte floats and then Base64-encoded. With
            // Base64.DEFAULT the text contains line breaks, which the receiver must accept. For
            // example, 3 samples give 12 bytes, or 16 Base64 characters.
            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_ECG1, Base64.encodeToString(FloatArray2ByteArray(listECG1.toArray(new Float[listECG1.size()])), Base64.DEFAULT));
            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_ECG2, Base64.encodeToString(FloatArray2ByteArray(listECG2.toArray(new Float[listECG2.size()])), Base64.DEFAULT));
            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_ECG3, Base64.encodeToString(FloatArray2ByteArray(listECG3.toArray(new Float[listECG3.size()])), Base64.DEFAULT));
            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_ECG4, Base64.encodeToString(FloatArray2ByteArray(listECG4.toArray(new Float[listECG4.size()])), Base64.DEFAULT));

            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_D1, Base64.encodeToString(FloatArray2ByteArray(listECGD1.toArray(new Float[listECGD1.size()])), Base64.DEFAULT));
            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_D2, Base64.encodeToString(FloatArray2ByteArray(listECGD2.toArray(new Float[listECGD2.size()])), Base64.DEFAULT));
            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_D3, Base64.encodeToString(FloatArray2ByteArray(listECGD3.toArray(new Float[listECGD3.size()])), Base64.DEFAULT));

            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_V2, Base64.encodeToString(FloatArray2ByteArray(listECGV2.toArray(new Float[listECGV2.size()])), Base64.DEFAULT));
            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_V5, Base64.encodeToString(FloatArray2ByteArray(listECGV5.toArray(new Float[listECGV5.size()])), Base64.DEFAULT));

            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_AVR, Base64.encodeToString(FloatArray2ByteArray(listAVR.toArray(new Float[listAVR.size()])), Base64.DEFAULT));
            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_AVF, Base64.encodeToString(FloatArray2ByteArray(listAVF.toArray(new Float[listAVF.size()])), Base64.DEFAULT));
            ecgWrapper.put(RealmManager.ECG_SINGLE_DATA_AVL, Base64.encodeToString(FloatArray2ByteArray(listAVL.toArray(new Float[listAVL.size()])), Base64.DEFAULT));

            //END ECGs

            ecgWrapper.put(RealmManager.EXAM_ANONYMOUS_UUID, exam.getUuid());

            // The exam's own uuid is sent under EXAM_ANONYMOUS_UUID.
            obj.put(RealmManager.EXAM_UPLOAD_ECG, ecgWrapper);

            // Creating File
            File file = new File(pathForExamUpload(), exam.getUuid() + ".dhtstats");

            try {
                // FileWriter replaces any earlier upload file for the same exam.
                Writer w = new BufferedWriter(new FileWriter(file));
                w.write(obj.toString());
                w.close();
                return true;
            } catch (Exception e) {
                // A write failure is only logged; control falls through to the final return false.
                System.err.println("Error: " + e);
            }
            // END Creating File

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return false;

    }

    /**
     * Packs each value as a 4-byte IEEE float in ByteBuffer's default big-endian order, so n
     * values give 4n bytes. A null element throws while unboxing.
     */
    public static byte[] FloatArray2ByteArray(Float[] values){
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);

        for (Float value : values){
            buffer.putFloat(value);
        }

        return buffer.array();
    }

    /**
     * Packs each value as a 2-byte little-endian integer worth thousandths, so n values give 2n
     * bytes.
     */
    public static byte[] FloatArray2ByteArrayInt(Float[] values){
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        for (Float value : values){

            // Multiplying by 1000 and casting truncates toward zero. For example, 1.2345 becomes
            // 1234, stored as bytes 0xD2, 0x04.
            int valueInt = (int) (value * 1000);

            // Only the low 16 bits are kept. Values outside about ±32.767 wrap: 40.0 gives 40000,
            // which is stored as -25536.
            buffer.putShort((short)valueInt);
        }

        return buffer.array();
    }

    //Folders
    public static File pathForExamUpload(){
        // java.io.File resolves the leading slash against the parent, so this is the same UPLOAD
        // folder that pathForBackupCreation writes .dhb files into.
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "/UPLOAD");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    /**
     * This and the other folder helpers call mkdir only when the folder is missing, and return the
     * File whether or not mkdir succeeded.
     */
    public static File pathForImagesFolder(){
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "IMAGES");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    public static File pathForAvatarFolder(){
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "AVATAR");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    /**
     * Holds the per-user encrypted key files. Realm cleanup helpers skip any path containing
     * "SECURE".
     */
    public static File pathForSecureFolder(){
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "SECURE");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    public static File pathForBackupFolder(){

        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "BACKUP");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    public static File pathForRestoreFolder(){

        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "RESTORE");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    /**
     * Shared by savePDFOnDisk, deleteAllPDFs and deletePDForExam.
     */
    public static File pathForPDFFolder(){
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "PDF");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    public static File pathForPDFTelecardiologyFolder(){
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "TELECARDIOLOGY_RESULTS");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    public static File pathForOTAFolder(){
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "OTA");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    public static File pathForPositioningFolder(){
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "POSITIONING");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    public static File pathForPositioningPhotoFolder(){
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "POSITIONING_PHOTO");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }

    public static File pathForPositioningPhotoUploadFolder(){
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "POSITIONING_PHOTO_UPLOAD");

        if (!dir.exists()){
            dir.mkdir();
        }

        return dir;
    }
    /**
     * Unlike the other folders, this one lies on shared external storage, not in the app's private
     * files directory.
     */
    public static File pathForDHeartPublicSubfolder(){
        File dir = new File(Environment.getExternalStorageDirectory(), "DHeart");

        if (!dir.exists()){
            // mkdir's result is ignored, so the returned folder may not exist.
            dir.mkdir();
        }

        return dir;

    }

    //Positioning
    public static boolean savePositioningPhoto(Bitmap bitmap, String userEmail){
        // Saves the user's positioning photo as JPEG under a fixed name, so each save replaces the
        // last one.
        if(bitmap == null){
            return false;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] imgBytes =  bytes.toByteArray();

        // The file name is just the email plus ".jpeg", with no timestamp, so each user has at
        // most one such photo.
        String fileName = userEmail + ".jpeg";

        File imageFile = new File(pathForPositioningPhotoFolder(), fileName);
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(new File(imageFile.getAbsolutePath()), false);
            fo.write(imgBytes);
            fo.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Writes the bitmap as JPEG at path/filename, replacing any file there. Returns false for a
     * null bitmap or on any exception.
     */
    public static boolean writeBitmap(Bitmap bitmap, String path, String filename){

        if(bitmap == null){
            return false;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] imgBytes =  bytes.toByteArray();

        File imageFile = new File(path, filename);
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(new File(imageFile.getAbsolutePath()), false);
            fo.write(imgBytes);
            fo.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Matches on the bare file name rather than the full path. Deletes only the first match and
     * returns that delete's result.
     */
    public static boolean deletePositioningPhoto(String fileName){

        File[] filesList = pathForPositioningPhotoFolder().listFiles();

        for (File f : filesList) {
            if (f.getName().contains(fileName)) {
                return f.delete();
            }
        }

        return false;
    }
    /**
     * Each call writes a new timestamped JPEG to the upload folder, then stores the detected
     * points in the file's EXIF data.
     */
    public static boolean savePositioningPhotoForUpload(Bitmap bitmap, String userEmail, Point[] detectedPoints){
        if(bitmap == null){
            return false;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] imgBytes =  bytes.toByteArray();

        String fileName = DateFormat.format("yyyy_MM_dd_HH_mm_ss_", new Date()).toString()
                + userEmail
                + ".png";

        File imageFile = new File(pathForPositioningPhotoUploadFolder(), fileName);
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(new File(imageFile.getAbsolutePath()), false);
            fo.write(imgBytes);
            fo.close();

            //Write points to Exif
            Utils.writePositioningPointsToExif(imageFile, detectedPoints);

            // If writing the EXIF data throws, the method returns false, but the image file it has
            // already written stays on disk.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //OTA
    public static File pathForOTAFile(String fileName){
        // pathForOTAFolder already creates the folder, so the second mkdir check finds nothing to
        // do.
        File otaFolder = pathForOTAFolder();

        if (!otaFolder.exists()){
            otaFolder.mkdir();
        }

        // With a name, returns that path inside the OTA folder without creating the file.
        if(fileName != null) {
            return new File(otaFolder, fileName);
        }else{

            // With a null name, returns the first file in listing order, which is not defined, or
            // null when the folder is empty.
            if(pathForOTAFolder().listFiles().length > 0) {
                return pathForOTAFolder().listFiles()[0];
            }else{
                return null;
            }
        }
    }

    //Realm
    public static File pathForBackupCreation(String loggedUserId){

        // Returns a new timestamped .dhb path in UPLOAD for a backup. The file itself is not
        // created here.
        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "UPLOAD");

        if (!dir.exists()){
            dir.mkdir();
        }

        String fileName = DateFormat.format("yyyy_MM_dd_HH_mm_ss_", new Date()).toString()
                + loggedUserId
                + ".dhb";

        return new File(dir, fileName);

    }
    /**
     * With forceNew false, returns the last top-level .realm file in the files directory whose
     * path contains the user id. With forceNew true, files containing the id are deleted first, at
     * the top level and in its folders other than BACKUP, RESTORE and SECURE. When nothing is
     * kept, a new timestamped path is returned without creating the file.
     */
    public static File pathForRealmFile(String loggedUserId, boolean forceNew){

        // Stays null unless a kept file is found, which happens only with forceNew false.
        File file = null;

        // Only the top level of the files directory is listed for matches; subfolders are entered
        // only on the delete path.
        File[] filesList = DHeartApplication.getDHeartContext().getFilesDir().listFiles();

        //Check if there is any dataRealm in filesList
        for (File f:filesList) {

            // Later matches overwrite earlier ones, so the file returned depends on listFiles()
            // order.
            if(!forceNew) {
                if(f.getAbsolutePath().contains(loggedUserId) && getFileExt(f.getAbsolutePath()).equals("realm") && !f.getAbsolutePath().contains("BACKUP") && !f.getAbsolutePath().contains("RESTORE") && !f.getAbsolutePath().contains("SECURE")){
                    file = f;
                }
            }else{
                // Any top-level file whose path contains the id is removed, whatever its
                // extension.
                if(!f.isDirectory()){

                    if(f.getAbsolutePath().contains(loggedUserId)){
                        f.delete();
                    }

                }else {

                    //Avoid deleting files in the BACKUP/RESTORE/SECURE folders
                    if (folderWithFileToDelete(f)) {
                        // Only direct children are removed; nested subfolders are not searched.
                        File[] folderFiles = f.listFiles();

                        for (File ff : folderFiles) {
                            if (ff.getAbsolutePath().contains(loggedUserId)) {
                                ff.delete();
                            }
                        }
                    }

                }
            }
        }

        // The new name ends in ".realm", so a later call with forceNew false finds it by extension
        // once Realm has created it.
        if(file == null){
            String fileName = DateFormat.format("yyyy_MM_dd_HH_mm_ss_", new Date()).toString()
                    + loggedUserId
                    + ".realm";

            file = new File(DHeartApplication.getDHeartContext().getFilesDir(), fileName);
        }

        return file;
    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole string
     * comes back.
     */
    public static String getFileExt(String fileName) {
        // Callers pass absolute paths, so a dot in a folder name that is followed by no later dot
        // is part of the result.
        return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
    }
    /**
     * True when the path names none of the BACKUP, RESTORE or SECURE folders, the folders whose
     * files the Realm cleanup must keep.
     */
    private static boolean folderWithFileToDelete(File file){
        return !file.getAbsolutePath().contains("BACKUP") && !file.getAbsolutePath().contains("RESTORE") && !file.getAbsolutePath().contains("SECURE");
    }
    /**
     * Empties RESTORE of every file, for all users, so only one restore copy exists at a time.
     * Then returns a new timestamped .dhb path that is not yet created.
     */
    public static File createPathForRestoreRealmFile(String loggedUserId) {

        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "RESTORE");

        if (!dir.exists()){
            dir.mkdir();
        }else{
            // Only plain files are expected here; the delete result is ignored.
            File[] files = dir.listFiles();
            for (File f: files) {
                f.delete();
            }
        }

        String fileName = DateFormat.format("yyyy_MM_dd_HH_mm_ss_", new Date()).toString()
                + loggedUserId
                + ".dhb";

        return new File(dir, fileName);
    }
    /**
     * Returns null when RESTORE had to be created. Otherwise returns the last matching file in
     * listing order, or null when none matches.
     */
    public static File pathForRestoreRealmFile(String loggedUserId) {

        File dir = new File(DHeartApplication.getDHeartContext().getFilesDir(), "RESTORE");

        if (!dir.exists()){
            dir.mkdir();
        }else{

            File file = null;

            File[] filesList = dir.listFiles();

            //Check if there is any dataRealm in filesList
            for (File f:filesList) {
                // Matches the id anywhere in the absolute path.
                if(f.getAbsolutePath().contains(loggedUserId)){
                    file = f;
                }
            }

            return file;

        }

        return null;
    }
    /**
     * Only the first entry of the files-directory listing is checked. A matching Realm file at any
     * other position gives null.
     */
    public static File pathForCurrentRealmFile(String currentRealmName) {

        File[] filesList = DHeartApplication.getDHeartContext().getFilesDir().listFiles();

        if(filesList.length > 0 && filesList[0].getAbsolutePath().contains(currentRealmName) && getFileExt(filesList[0].getAbsolutePath()).equals("realm")){
            return  filesList[0];
        }else{
            return  null;
        }

    }

    //OTA
    public static void deleteOTAFiles(){
        // Deletes every entry in the OTA folder; deletion results are ignored.
        File[] otaFiles = pathForOTAFolder().listFiles();

        for(File file : otaFiles){
            file.delete();
        }
    }

    //Positioning
    public static boolean copyPositioningFilesToDevice(){

        // Copies seven raw resources into POSITIONING in order and stops at the first failure,
        // because each later copy runs only while result is still true.
        boolean result = copyFiletoInternalStorage(R.raw.haarcascade_frontalface_alt, "haarcascade_frontalface_alt.xml");
        if(result){
            result = copyFiletoInternalStorage(R.raw.haarcascade_frontalface_default, "haarcascade_frontalface_default.xml");
        }
        if(result){
            result = copyFiletoInternalStorage(R.raw.haarcascade_eye_tree_eyeglasses, "haarcascade_eye_tree_eyeglasses.xml");
        }
        if(result){
            result = copyFiletoInternalStorage(R.raw.haarcascade_eye, "haarcascade_eye.xml");
        }
        if(result){
            result = copyFiletoInternalStorage(R.raw.haarcascade_lefteye_2splits, "haarcascade_lefteye_2splits.xml");
        }
        if(result){
            result = copyFiletoInternalStorage(R.raw.haarcascade_righteye_2splits, "haarcascade_righteye_2splits.xml");
        }
        if(result){
            result = copyFiletoInternalStorage(R.raw.logo_dheart_positioning, "logo_dheart_positioning.png");
        }

        // Logged at warning level whatever the outcome.
        Log.w("COPY RESOURCES", String.format("RESOURCE COPY WITH SUCCESS: %b", result));

        return result;

    }

    /**
     * Copies one raw resource into the POSITIONING folder under outputName, replacing any earlier
     * copy, and returns true once both streams are closed.
     */
    private static boolean copyFiletoInternalStorage(int resourceId, String outputName){
        if(!DHeartApplication.getDHeartContext().getFilesDir().exists()){
            DHeartApplication.getDHeartContext().getFilesDir().mkdir();
        }

        // Despite its name, this variable holds the folder; the file path is built from it below.
        File outFile = pathForPositioningFolder();

        InputStream myInput;
        FileOutputStream myOutput;
        try {

            // openRawResource signals an unknown id with an unchecked exception, which the catches
            // below do not handle.
            myInput = DHeartApplication.getDHeartContext().getResources().openRawResource(resourceId);

            // Path of the destination file
            File pathFile = new File(outFile + "/" + outputName);

            // Open the destination file as the output stream
            myOutput = new FileOutputStream(pathFile, false);

            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            try {
                // read returns -1 at the end of the stream, which ends the loop. Each chunk is up
                // to 1024 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
            } catch (Throwable e) {
                // Close the streams
                myInput.close();

                myOutput.close();

                // On a failure during copying, both streams are closed and false is returned; the
                // partly written file stays on disk.
                return false;
            }

            // Close the streams
            myInput.close();

            myOutput.close();

            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached when opening the output or closing a stream throws.
        return false;
    }

    /**
     * True when any file name in the positioning photo folder contains the logged-in user's uuid
     * from RealmManager.
     */
    public static boolean alreadyPositionedUser(){

        File[] filesList = pathForPositioningPhotoFolder().listFiles();

        for (File f:filesList) {
            if(f.getName().contains(RealmManager.loggedUserUuid())){
                return true;
            }
        }

        return false;
    }

}
