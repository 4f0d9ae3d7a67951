/*
 * Runs a two-stage background upload of locally stored files over Wi-Fi: first every exam JSON
 * file in the exam upload folder, then every positioning photo. startUploads launches one task per
 * valid exam file and tracks each in a list. Each task's success or cancel callback removes it,
 * and the callback that empties the list starts the photo pass, which works the same way with its
 * own list. A failed upload clears the relevant list instead. The singleton is the delegate for
 * every task, and task callbacks update the lists on the main thread.
 */
package com.obvarex.dheart.managers.Upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Network.API.UploadExam.ExamUploadTask;
import com.obvarex.dheart.managers.Network.API.UploadExam.ExamUploadTaskDelegate;
import com.obvarex.dheart.managers.Network.API.UploadPhoto.PhotoUploadTask;
import com.obvarex.dheart.managers.Network.API.UploadPhoto.PhotoUploadTaskDelegate;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class UploadManager implements ExamUploadTaskDelegate, PhotoUploadTaskDelegate {

    private static String TAG = "UPLOADER";

    /**
     * Exam tasks still in flight. An entry is removed when its callback arrives, and an error
     * replaces the whole list with an empty one.
     */
    private ArrayList<ExamUploadTask> listOfExamTasks;
    private ArrayList<PhotoUploadTask> listPhotoOfTasks;

    /**
     * Set true when a pass starts and false when its list empties or an upload fails; it is
     * static, so every instance shares it.
     */
    private static boolean isUploading;

    /**
     * Eagerly created singleton that every upload task calls back into.
     */
    private static UploadManager ourInstance = new UploadManager();

    public static UploadManager sharedInstance() {
        return ourInstance;
    }

    /**
     * Only a connected Wi-Fi network allows uploads; mobile data alone returns false.
     */
    public static boolean canUpload() {
        ConnectivityManager connManager = (ConnectivityManager) DHeartApplication.getDHeartContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    /**
     * Returns the file text only if JSONObject accepts it. Otherwise the file is deleted from disk
     * and null is returned, so startUploadExams skips it and the file is never retried.
     */
    public static String loadJSONFromFile(File file) {
        try {

            InputStream inputStream = new FileInputStream(file);

            String jsonString = convertStreamToString(inputStream);

            // Trying to parse just to be sure json is fine
            if(jsonString != null)
                new JSONObject(jsonString);

            return jsonString;

        } catch (Exception ex) {
            // cleaning not well formed JSON
            file.delete();
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the first file in the exam upload folder whose name contains taskName and returns
     * false if none matches. Because the task name is the full file name, the file itself matches,
     * but a longer name that contains it, such as "x_a.json" for "a.json", also matches if it is
     * listed first.
     */
    public static boolean deleteFileAfterUploadWithID(String taskName) {
        File directory = FileManager.pathForExamUpload();

        // get all the files from a directory
        File[] fList = directory.listFiles();
        File fileFind = null;
        for (File file : fList) {
            if(file.getName().contains(taskName)){
                fileFind = file;
                break;
            }
        }
        if (fileFind != null) {
            return fileFind.delete();
        }
        return false;
    }

    /**
     * Uses the same substring match as the exam version, but in the positioning photo upload
     * folder.
     */
    public static boolean deleteAnonymousPhotoAfterUploadWithID(String taskName){
        File directory = FileManager.pathForPositioningPhotoUploadFolder();

        // get all the files from a directory
        File[] fList = directory.listFiles();
        File fileFind = null;
        for (File file : fList) {
            if(file.getName().contains(taskName)){
                fileFind = file;
                break;
            }
        }
        if (fileFind != null) {
            return fileFind.delete();
        }
        return false;
    }

    /**
     * Reads line by line and appends "\n" after each line, so "\r\n" endings become "\n" and a
     * final newline is always added. Closing the reader also closes the given stream.
     */
    public static String convertStreamToString(java.io.InputStream is)
            throws Exception {

        BufferedReader reader = new BufferedReader(new InputStreamReader(
                is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }

        reader.close();

        return sb.toString();
    }

    /**
     * Entry point for uploads; photos follow through the exam callbacks rather than being started
     * here.
     */
    public void startUploads() throws IOException {
        startUploadExams();
    }

    /**
     * Photos start here only when no exam file is left to upload. Otherwise they are started from
     * the exam task callbacks.
     */
    private void startUploadExams() throws IOException {

        // Without Wi-Fi nothing starts and isUploading keeps its previous value.
        if(!canUpload()) return;
        isUploading = true;
        Log.w(TAG, "---------START UPLOAD EXAM CHECK-------- ");

        // get all the files from a directory
        File[] fList = FileManager.pathForExamUpload().listFiles();

        // Builds a fresh list for each pass, so tasks from an earlier pass no longer count toward
        // completion.
        listOfExamTasks = new ArrayList<>();
        Log.w(TAG, String.format("anonymous exams to upload: %d", fList.length));
        for (File file : fList){
            String jsonString = loadJSONFromFile(file);
            if(jsonString != null){

                // The file name becomes the task name, which later locates both the file to delete
                // and the list entry to remove. On AsyncTask's default serial executor, these
                // uploads run one after another rather than in parallel.
                ExamUploadTask task = new ExamUploadTask(this, file.getName());
                // keep track of the running upload
                listOfExamTasks.add(task);
                // launch upload
                task.execute(jsonString);
            }
        }

        // No exam to upload, we can start uploading the snapshot of the positioning
        if(listOfExamTasks.size() == 0){

            // If every file was invalid or the folder is empty, no task callback will ever start
            // the photos, so they start here.
            isUploading = false;
            Log.w(TAG, "---------UPLOAD EXAM FINISH: NO EXAM TO UPLOAD-------- ");
            startUploadPhoto();
        }
    }

    private void startUploadPhoto() throws IOException {

        if(!canUpload()) return;
        isUploading = true;
        Log.w(TAG, "---------START UPLOAD PHOTO CHECK-------- ");

        // get all the files from a directory
        File[] fList = FileManager.pathForPositioningPhotoUploadFolder().listFiles();

        listPhotoOfTasks = new ArrayList<>();
        Log.w(TAG, String.format("anonymous photos to upload: %d", fList.length));
        // Each photo is read whole into memory and Base64-encoded without line breaks. An
        // IOException from loadFile ends the loop and propagates, while tasks already launched
        // keep running.
        for (File file : fList){

            // read file in byte, convert to Base64
            String photoString = Base64.encodeToString(loadFile(file), Base64.NO_WRAP);

            // Each task gets the ID token stored for the logged-in user's email at the moment it
            // is launched.
            PhotoUploadTask task = new PhotoUploadTask(this, file.getName());

            // keep track of the running upload
            listPhotoOfTasks.add(task);
            // launch upload
            task.execute(photoString, PreferencesManager.getIDTokenForEmail(RealmManager.loggedUserEmail()));
        }

        // The folder is empty, nothing to upload
        if(fList.length == 0){

            // Unlike the exam pass, completion here checks the folder rather than the list, since
            // every listed file gets a task.
            isUploading = false;
            Log.w(TAG, "---------UPLOAD PHOTO FINISH: NO PHOTO TO UPLOAD-------- ");
        }
    }

    /**
     * Allocates an array of file.length() bytes cast to int and reads until the array is full or
     * the stream ends. Ending short, for example 1000 bytes read of 1024, throws an IOException.
     */
    private static byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        long length = file.length();
        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        if (offset < bytes.length) {
            throw new IOException("Could not completely read file "
                    + file.getName());
        }

        is.close();
        return bytes;
    }

    /**
     * Removes the first task whose name equals taskName. A name not in the list, as after an error
     * reset, removes nothing, and isUploading is cleared once the list is empty.
     */
    private void checkIfPhotoListIsFinished(String taskName){
        if(listPhotoOfTasks != null){
            for (Iterator<PhotoUploadTask> iter = listPhotoOfTasks.iterator(); iter.hasNext(); ) {
                PhotoUploadTask task = iter.next();
                if (task.getTaskName().equals(taskName)){
                    Log.d(TAG, String.format("Anonymous photo upload file with id %s removed", taskName));
                    iter.remove();
                    break;
                }
            }

            if(listPhotoOfTasks.size() == 0)
                isUploading = false;

            Log.d(TAG, "anonymous photo upload finished");
        }

    }

    /**
     * Runs after each exam finishes or is canceled. The call that empties the list starts the
     * photo pass.
     */
    private void checkIfExamListIsFinished(String taskName) throws IOException {
        // After taskErrorUploadExams resets the list, any later exam callback finds it empty and
        // starts the photo pass. For example, with three exams, an error on the first and a
        // success on the second starts photos at the second callback. The third callback then
        // starts them again with a fresh photo list.
        if(listOfExamTasks != null) {
            for (Iterator<ExamUploadTask> iter = listOfExamTasks.iterator(); iter.hasNext(); ) {
                ExamUploadTask task = iter.next();
                if (task.getTaskName().equals(taskName)){
                    Log.d(TAG, String.format("Anonymous upload file with id %s removed", taskName));
                    iter.remove();
                    break;
                }
            }

            if(listOfExamTasks.size() == 0)
                isUploading = false;

            Log.d(TAG, "anonymous upload finished");

            // start upload photo once the last exam task is done
            if(listOfExamTasks.size() == 0)
                startUploadPhoto();
        }

    }

    @Override
    public void taskExamUploadCanceled(String taskName) {
        try {
            // A canceled exam counts as finished for sequencing, and its file stays on disk for
            // the next pass.
            checkIfExamListIsFinished(taskName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void proceedWithOthersExams(String taskName) {
        try {
            // Success is handled the same way as cancel; the task has already deleted the uploaded
            // file.
            checkIfExamListIsFinished(taskName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void taskErrorUploadExams(String taskName) {
        // Any failed exam drops tracking of all remaining exam tasks and does not itself start the
        // photo pass. The failed file stays on disk for a later pass.
        listOfExamTasks = new ArrayList<>();
        isUploading = false;
        Log.d(TAG, "anonymous upload finished");
    }

    @Override
    public void taskPhotoUploadCanceled(String taskName) {
        // Cancel and success both just remove the task; on success the task has already deleted
        // the photo.
        checkIfPhotoListIsFinished(taskName);
    }

    @Override
    public void proceedWithOthersPhoto(String taskName) {
        checkIfPhotoListIsFinished(taskName);
    }

    @Override
    public void taskErrorUploadPhoto(String taskName) {
        // Drops tracking of the remaining photo tasks, so their later callbacks find nothing to
        // remove.
        listPhotoOfTasks = new ArrayList<>();
        isUploading = false;
        Log.d(TAG, "anonymous photo upload finished");
    }
}
