// Stand-in for the platform's PDF writer behind android.graphics.pdf.PdfDocument (Skia's PDF back end,
// native code that Robolectric does not run): each page's canvas draws on a bitmap of the page, at
// RESOLUTION times its size in points, and writeTo hands the pages to iText, one image per PDF page of
// the page's size.
package com.obvarex.dheart.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    /**
     * Pages are drawn at 2 pixels per point, which is 144 per inch, while the platform writes
     * vector content with no such resolution limit.
     */
    private static final int RESOLUTION = 2;

    private final List<PdfDocument.PageInfo> mPages = new ArrayList<PdfDocument.PageInfo>();
    private final List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
    private PdfDocument.Page mCurrentPage;
    private boolean mClosed;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (mClosed || mCurrentPage != null) {
            throw new IllegalStateException(mClosed ? "document is closed!" : "Previous page not finished!");
        }
        Bitmap bitmap = Bitmap.createBitmap(pageInfo.getPageWidth() * RESOLUTION, pageInfo.getPageHeight() * RESOLUTION,
                Bitmap.Config.ARGB_8888);
        // Paper: what the page leaves undrawn stays white.
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(RESOLUTION, RESOLUTION);
        Rect content = pageInfo.getContentRect();
        canvas.clipRect(content);
        canvas.translate(content.left, content.top);
        mBitmaps.add(bitmap);
        mCurrentPage = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        return mCurrentPage;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        if (page != mCurrentPage) {
            throw new IllegalStateException("invalid page");
        }
        mPages.add(page.getInfo());
        ReflectionHelpers.setField(page, "mCanvas", null);
        mCurrentPage = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (mClosed || mCurrentPage != null) {
            throw new IllegalStateException(mClosed ? "document is closed!" : "Current page not finished!");
        }
        Document document = new Document();
        try {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            writer.setCloseStream(false);
            for (int i = 0; i < mPages.size(); i++) {
                Bitmap bitmap = mBitmaps.get(i);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                document.setPageSize(new Rectangle(mPages.get(i).getPageWidth(), mPages.get(i).getPageHeight()));
                document.setMargins(0, 0, 0, 0);
                if (i == 0) {
                    document.open();
                } else {
                    document.newPage();
                }
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                byte[] rgb = new byte[pixels.length * 3];
                for (int p = 0; p < pixels.length; p++) {
                    rgb[3 * p] = (byte) Color.red(pixels[p]);
                    rgb[3 * p + 1] = (byte) Color.green(pixels[p]);
                    rgb[3 * p + 2] = (byte) Color.blue(pixels[p]);
                }
                // Each page becomes one RGB image stretched over the page, so unlike the
                // platform's output the PDF holds no text or vector shapes that a reader could
                // select or search.
                Image image = Image.getInstance(width, height, 3, 8, rgb);
                image.scaleAbsolute(mPages.get(i).getPageWidth(), mPages.get(i).getPageHeight());
                image.setAbsolutePosition(0, 0);
                document.add(image);
            }
            document.close();
        } catch (DocumentException e) {
            throw new IOException(e);
        }
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return Collections.unmodifiableList(mPages);
    }

    @Implementation
    protected void close() {
        for (Bitmap bitmap : mBitmaps) {
            bitmap.recycle();
        }
        mBitmaps.clear();
        mClosed = true;
    }
}
