/*
 * Builds one PDF per exam for a queue of exam UUIDs, one exam at a time. startCreateExams drops
 * UUIDs that already appear in a file name in the PDF folder. generatePDF then launches one
 * PDFGeneration task per page for the exam at the head of the queue. PDFGenerationTaskCompleted
 * merges the page files into the exam's PDF, deletes the parts and reports to the delegate.
 * checkIfListIsFinished then removes that exam and either starts the next one or ends the batch.
 * The static flags are shared with callers: isGenerating blocks a second batch, and stoppedByUser
 * ends the batch after the current exam.
 */
package com.obvarex.dheart.managers.File.BackgroundTasks.MultiplePDFGeneration;

import android.util.Log;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.File.BackgroundTasks.PDFGeneration.GeneratePDFParams;
import com.obvarex.dheart.managers.File.BackgroundTasks.PDFGeneration.PDFGeneration;
import com.obvarex.dheart.managers.File.BackgroundTasks.PDFGeneration.PDFTaskDelegate;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.utilities.Const;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSmartCopy;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class MultiplePDFGenerationManager implements PDFTaskDelegate{

    /*
     * Constants
     */
    private static String TAG = "PDF Generation";

    /**
     * Created eagerly; sharedInstance only swaps the delegate, so the most recent caller's
     * delegate receives every callback.
     */
    private static MultiplePDFGenerationManager ourInstance = new MultiplePDFGenerationManager();
    /**
     * Index 0 is the exam being generated; an entry is removed only after its merge step has run.
     */
    private ArrayList<String> listOfTasks;
    public static boolean isGenerating = false;
    public static boolean stoppedByUser = false;

    /*
     * DELEGATE
     */
    private MultiplePDFGeneratorDelegate delegate;

    /*
     * SINGLETON
     */
    public static MultiplePDFGenerationManager sharedInstance(MultiplePDFGeneratorDelegate delegate){
        ourInstance.delegate = delegate;
        return ourInstance;
    }

    /*
     * PUBLIC METHODS
     */
    public void startCreateExams(ArrayList<String> examUUIDs) {
        // A call made while a batch is running is ignored, and its UUIDs are not queued.
        if (isGenerating)
            return;

        stoppedByUser = false;
        isGenerating = true;

        Log.w(TAG, "---------START GENERATING PDF-------- ");

        // 1. Fill list of tasks
        listOfTasks = new ArrayList<>();

        // first check to which exams PDF already exists
        File folder = FileManager.pathForPDFFolder();
        File[] listOfFiles = folder.listFiles();

        for (String examUUID:examUUIDs) {

            boolean pdfExistsForExam = false;
            for (File file : listOfFiles) {
                // Matching is by substring of the file name, so any file whose name contains the
                // UUID counts as an existing PDF.
                if (file.getName().contains(examUUID))
                {
                    pdfExistsForExam = true;
                    break;
                }
            }

            if(!pdfExistsForExam){
                listOfTasks.add(examUUID);
            }
        }

        // When nothing is left to build, the flag is cleared and no delegate callback is made.
        if (listOfTasks.size() == 0)
        {
            isGenerating = false;
        }
        else {
            // 2. Start first task
            generatePDF();
        }
    }

    /*
     * PRIVATE METHODS
     */
    private void generatePDF(){
        Realm realm = RealmManager.getRealmUserInstance();
        Realm realmData = RealmManager.getRealmDataInstance();

        // Uses the logged user's device serial number, or the no-device string when the user has
        // no device.
        String serialNumber = RealmManager.loggedUser(realm).getDevice() != null ? RealmManager.loggedUser(realm).getDevice().getSerialNumber():DHeartApplication.getDHeartContext().getString(R.string.no_device_connected);
        // Example: data covering 30 seconds (30 × dataFreq samples) gives 30/12 = 2.5, which
        // rounds to 3 pages; data under 6 seconds rounds to 0 and is raised to 1.
        int nrOfPages = Math.max(Math.round(RealmManager.getExamWithUUID(realmData, listOfTasks.get(0)).getECGDatas().size() / ( Const.dataFreq * 12.0f) ), 1);
        // one PDF page per 12 seconds of data (rounded), at least one page

        for (int i = 0 ; i < nrOfPages; i++) {

            Log.d(TAG, "Generate PDF page " + i);

            // Each page is its own asynchronous task; the last flag is true only for the final
            // page index.
            new PDFGeneration(this).execute(new GeneratePDFParams(listOfTasks.get(0), null, serialNumber, i, i == nrOfPages-1));
        }
        // The Realms are closed right after the tasks are launched; the tasks receive only the
        // UUID and the values computed here.
        realm.close();
        realmData.close();
    }

    private void checkIfListIsFinished(String taskUUID){
        // Stopping only logs here; it takes effect below, once the current exam has been removed.
        if (MultiplePDFGenerationManager.stoppedByUser)
        {
            Log.w(TAG, "STOPPED BY USER");
        }

        if (listOfTasks != null) {
            Iterator<String> iterator = listOfTasks.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                // Only the first queued entry containing taskUUID is removed on each call.
                if (item.contains(taskUUID)) {
                    iterator.remove();
                    break;
                }
                System.gc();
            }
            // stoppedByUser ends the batch even when exams remain, and is reported as a false
            // success flag.
            if (listOfTasks.size() == 0 || MultiplePDFGenerationManager.stoppedByUser) {
                isGenerating = false;

                // Called without a null test, so a delegate must have been set through
                // sharedInstance.
                delegate.pdfGenerationEndWithSuccess(!stoppedByUser);

                System.gc();
            } else {
                generatePDF();
            }
        }
    }

    @Override
    public void PDFGenerationTaskCompleted(boolean status, String examUUID) {

        Realm realmData = RealmManager.getRealmDataInstance();

        // The exam is taken from the head of the queue, while examUUID is the value that is
        // reported and removed afterwards.
        Exam exam = RealmManager.getExamWithUUID(realmData, listOfTasks.get(0));

        // Uses the same formula as generatePDF, so the merge reads exactly the part files that
        // were requested.
        int nrOfPages = Math.max(Math.round(exam.getECGDatas().size() / ( Const.dataFreq * 12.0f) ), 1);

        // MERGE ALL PDF FILES INTO ONE
        try {
            Document document = new Document();
            // The merged output goes to the exam's final PDF path; the parts are read from
            // pathForPDF(i) for each page index.
            PdfCopy copy = new PdfSmartCopy(document, new FileOutputStream(exam.pathForPDF()));
            document.open();
            for (int i = 0 ; i < nrOfPages; i++) {
                String path = exam.pathForPDF(i).getAbsolutePath();

                Log.d(TAG, "Merge file " + path);

                PdfReader reader = new PdfReader(path);
                copy.addDocument(reader);
                reader.close();
                document.newPage();
            }
            document.close();

            // DELETE PDF PARTS
            for (int i = 0 ; i < nrOfPages; i++) {
                // Parts are deleted only after the merged document is closed; if the merge throws,
                // this loop is skipped and the parts stay on disk.
                String path = exam.pathForPDF(i).getAbsolutePath();

                Log.d(TAG, "Delete file " + path);

                File fileToDelete = new File(path);
                fileToDelete.delete();
            }

        }
        catch (Exception e) {
            // A merge failure leaves no merged file and is reported to the delegate as a failure;
            // the queue still advances.
            e.printStackTrace();
            exam.pathForPDF().delete();
            status = false;
        }

        realmData.close();

        if (delegate != null)
            delegate.singlePDFGenerated(status,examUUID);

        // Runs whether the merge succeeded or not, so a failed exam still leaves the queue.
        checkIfListIsFinished(examUUID);
    }
}
