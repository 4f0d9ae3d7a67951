// Stand-in for the platform's print spooler behind android.print.PrintManager (a system service that
// Robolectric does not run): print() asks the app's PrintDocumentAdapter for a layout with the given
// attributes, then for all pages, written into a file <cache>/print/<job name>.pdf, as the spooler
// does before it sends a job to a printer. The printed files are kept in order.
package com.obvarex.dheart.host;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(PrintManager.class)
public class ShadowPrintManager {

    private static final List<File> sPrinted = new ArrayList<File>();

    @RealObject
    private PrintManager mRealManager;

    /** The files printed so far, oldest first. */
    public static List<File> getPrinted() {
        return sPrinted;
    }

    @Implementation
    protected PrintJob print(String printJobName, final PrintDocumentAdapter adapter, final PrintAttributes attributes) {
        Context context = ReflectionHelpers.getField(mRealManager, "mContext");
        File folder = new File(context.getCacheDir(), "print");
        folder.mkdirs();
        final File file = new File(folder, printJobName + ".pdf");
        final CancellationSignal cancellation = new CancellationSignal();

        adapter.onStart();
        // The layout and the write run at once, with no print dialog. The attributes reach
        // onLayout exactly as the app gave them, null included, while the platform fills them in
        // from the printer the user picks.
        adapter.onLayout(null, attributes, cancellation, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final ParcelFileDescriptor destination;
                try {
                    destination = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, destination, cancellation,
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                close(destination);
                                sPrinted.add(file);
                                adapter.onFinish();
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                close(destination);
                                adapter.onFinish();
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                adapter.onFinish();
            }

            @Override
            public void onLayoutCancelled() {
                adapter.onFinish();
            }
        }, new Bundle());
        // The platform returns a PrintJob that tracks the job; this stub returns null.
        return null;
    }

    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
