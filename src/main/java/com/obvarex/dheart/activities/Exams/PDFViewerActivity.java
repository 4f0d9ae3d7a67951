/*
 * Displays the PDF report of one exam and lets the user share that file through the system
 * chooser. onCreate loads the exam by the UUID in the intent and picks the telecardiology PDF or
 * the plain one, depending on whether the intent carries a telecardiology extra, then renders its
 * bytes. shareExam later uses the same exam and flag to find the file path.
 */
package com.obvarex.dheart.activities.Exams;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.github.barteksc.pdfviewer.PDFView;

import io.realm.Realm;

import java.io.File;

public class PDFViewerActivity extends AppCompatActivity {

    private static final int SHARE_REQUEST_CODE = 666;

    private boolean forTelecardiology;
    private PDFView pdfView;
    private File shareFile;
    private Exam exam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        // Registers this screen with the application as the one currently shown.
        DHeartApplication.setCurrentForegroundActivity(this);

        pdfView = (PDFView) findViewById(R.id.pdfView);

        // An exam must be set
        String examUUID = getIntent().getStringExtra("examUUID");
        Realm realm = RealmManager.getRealmDataInstance();
        exam = RealmManager.getExamWithUUID(realm, examUUID);
        // Only the presence of the extra counts; its value is never read.
        forTelecardiology = getIntent().hasExtra("telecardiology");

        if (exam != null) {
            byte[] data = null;
            if (forTelecardiology) {
                data = FileManager.openTelecardiologyPDFOnDiskOfExam(exam);
            } else {
                data = FileManager.openPDFOnDiskOfExam(exam);
            }
            // With no exam or no data on disk, the view stays empty.
            if (data != null) {
                pdfView.fromBytes(data)
                        .load();
            }
        }

        realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the share_exam item handled below.
        getMenuInflater().inflate(R.menu.ecg_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.share_exam:
                shareExam();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void shareExam() {
        // Nothing to share when no exam was found for the UUID.
        if (exam == null) {
            return;
        }

        // Must match the choice made in onCreate so the shared file is the one on screen.
        String filePath = forTelecardiology ? exam.pathForTelecardiologyPDF().getAbsolutePath() : exam.pathForPDF().getAbsolutePath();

        shareFile = new File(filePath);
        // The file goes out as a content URI from the FileProvider whose authority is held in a
        // string resource, and the read-permission flag lets the receiving app open it.
        Uri contentUri = FileProvider.getUriForFile(this, getString(R.string.dheart_file_provider), shareFile);
        Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                .setType(getString(R.string.pdf_type))
                .setStream(contentUri)
                .setChooserTitle(getString(R.string.share_title))
                .createChooserIntent()
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // When no activity can handle the chooser, the error is only logged and nothing is shared.
        try {
            startActivityForResult(shareIntent, SHARE_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

}
