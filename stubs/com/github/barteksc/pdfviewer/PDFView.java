// Stand-in for barteksc's PDFView (com.github.barteksc.pdfviewer): loads a PDF from bytes. Pages
// cannot be rendered here (PdfRenderer has no implementation under Robolectric), so the view reads
// the document with iText and shows how many pages it has, or why it could not be read.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;

public class PDFView extends RelativeLayout {

    private final TextView mStatus;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStatus = new TextView(context);
        mStatus.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mStatus, params);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public class Configurator {

        private final byte[] mBytes;

        private Configurator(byte[] bytes) {
            mBytes = bytes;
        }

        public void load() {
            try {
                PdfReader reader = new PdfReader(mBytes);
                int pages = reader.getNumberOfPages();
                reader.close();
                mStatus.setText(pages == 1 ? "PDF document, 1 page" : "PDF document, " + pages + " pages");
            } catch (IOException e) {
                mStatus.setText("Cannot open the PDF document: " + e.getMessage());
            }
        }
    }
}
