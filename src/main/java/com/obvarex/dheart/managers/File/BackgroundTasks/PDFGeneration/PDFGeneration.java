/*
 * Renders one page of an exam's ECG as a landscape PDF page on an AsyncTask. onPreExecute, which
 * runs on the UI thread, reads the ECG zoom preference into the static vertical-scale fields,
 * sizes an off-screen LineChart to the millimetre-grid background bitmap and inflates the page
 * layout. doInBackground loads the exam from Realm, builds four label strings, configures the
 * chart and fills eight lead data sets with the page's slice of samples. onPostExecute fills the
 * labels, overlays the chart on the background, draws the layout into a PdfDocument page and
 * writes it to the exam's per-page file, then frees the bitmaps and, only for the last page,
 * notifies the delegate. The phases share state through instance fields, and the static scale
 * fields are shared by every instance.
 */
package com.obvarex.dheart.managers.File.BackgroundTasks.PDFGeneration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.SingleECGData;
import com.obvarex.dheart.utilities.Const;
import com.obvarex.dheart.utilities.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class PDFGeneration  extends AsyncTask<GeneratePDFParams, Void, Boolean> {

    // TODO: add patient fullname

    private static final int mA4WidthInPx = 842;
    /**
     * The same size is used to measure and lay out the inflated page view, so one view pixel maps
     * to one PDF point when the view is drawn onto the page canvas.
     */
    private static final int mA4HeightInPx = 595;

    private static final int mChartWidth = 842;
    private static final int mChartHeight = 595;
    private static final int mA4HeightInCm = 21;

    //generate PDF - method variables -------------------------
    private Exam currentExam;
    /**
     * Inflated page layout; it is never attached to a window and is drawn straight onto the PDF
     * page canvas.
     */
    private View pdfView;
    /**
     * tempBitmap is the composite of background and chart, and ecgResultImage is set to that same
     * bitmap object; ecgDataBitmap is the chart's own rendering.
     */
    private Bitmap bgImage, tempBitmap, ecgDataBitmap, ecgResultImage;
    private ImageView pdfChartImage, mDHeartLogoImageView;
    private TextView firstLabel, secondLabel, thirdLabel, fourthLabel;
    /**
     * Zero-based page index; it selects the slice of samples, the PDF page number and the output
     * file.
     */
    private int pageNum;
    /**
     * The four label strings are built in doInBackground and only applied to the TextViews in
     * onPostExecute, on the UI thread.
     */
    private String firstLabelString;
    private String secondLabelString;
    private String thirdLabelString;
    private String fourthLabelString;
    private String fullName;
    //---------------------------------------------------------

    private String examUUID, deviceID;
    private boolean isLastPage;

    /**
     * Off-screen chart; its size comes from measure and layout calls in onPreExecute rather than
     * from a parent view.
     */
    private LineChart pdfChartView;

    //delegate
    private PDFTaskDelegate delegate;


    public PDFGeneration(PDFTaskDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Pixel size of the background grid bitmap, set in onPreExecute and read by setupGraph and
     * onPostExecute.
     */
    private static int mPdfChartWidthInPx, mPdfChartHeightInPx;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created here, in onPreExecute on the UI thread, together with the inflated page views.
        pdfChartView = new LineChart(DHeartApplication.getDHeartContext());

        // la carta mm è quadrata
        numberOfVerticalSquareDesired = 36;

        samplesPerSquareY = 0.5;


        // The zoom is stored per logged-in user, keyed by that user's email.
        Const.ZoomECG zoom = PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail());

        switch (zoom) {
            case ZOOM_5:
                samplesPerSquareY = 1.0;
                break;
            case ZOOM_20:
                samplesPerSquareY = 0.25;
                break;
            default:
                samplesPerSquareY = 0.5;
                break;
        }

        // yMod is the chart's top y value, 36 squares high: ZOOM_5 gives 36, no zoom 18, ZOOM_20
        // 9.
        yMod = numberOfVerticalSquareDesired * samplesPerSquareY;
        // This works out equal to samplesPerSquareY, the height of one grid square in data units;
        // with no zoom 18 / 36 = 0.5.
        verticalSquare = yMod / numberOfVerticalSquareDesired;

        //Get ECG Graphic Cart
        bgImage = BitmapFactory.decodeResource(DHeartApplication.getDHeartContext().getResources(), R.drawable.carta_mm_bg);

        //Size of PDF Char : bg image
        mPdfChartWidthInPx = bgImage.getWidth();
        // The chart is given exactly the background's size, so createSingleImageFromMultipleImages
        // can draw it over the grid at the origin without scaling.
        mPdfChartHeightInPx = bgImage.getHeight();

        // size the chart to the background image
        pdfChartView.measure(mPdfChartWidthInPx, mPdfChartHeightInPx);
        //layout() set dimensions of layout
        pdfChartView.layout(0, 0, mPdfChartWidthInPx, mPdfChartHeightInPx);

//---------------------Prepare PDF Generation View ---------------------
        //pdf generation main view
        pdfView = ((LayoutInflater) DHeartApplication.getDHeartContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pdf_sample, null);
        // Views are looked up once here and filled with text and the chart image in onPostExecute.
        pdfChartImage = (ImageView) pdfView.findViewById(R.id.pdf_chart_bitmap);
        firstLabel = (TextView) pdfView.findViewById(R.id.pdf_line_one_data_label);
        secondLabel = (TextView) pdfView.findViewById(R.id.pdf_line_two_data_label);
        thirdLabel = (TextView) pdfView.findViewById(R.id.pdf_line_three_data_label);
        fourthLabel = (TextView) pdfView.findViewById(R.id.pdf_line_four_data_label);

        mDHeartLogoImageView = (ImageView) pdfView.findViewById(R.id.d_heart_logo);
        mDHeartLogoImageView.setImageResource(R.drawable.d_heart_text_and_image);

        //PDF Main View ( not the PdfChart view )
        pdfView.measure(mA4WidthInPx, mA4HeightInPx);
        pdfView.layout(0, 0, mA4WidthInPx, mA4HeightInPx);
//---------------------Prepare PDF Generation View ---------------------
    }




    @Override
    protected Boolean doInBackground(GeneratePDFParams... params) {

        String gainString, speedString;
        // Both return paths below close this Realm instance.
        Realm realm = RealmManager.getRealmDataInstance();

        // Only the first parameter object is read.
        examUUID = params[0].examUUID;
        deviceID = params[0].deviceID;
        pageNum  = params[0].page;
        isLastPage = params[0].isLastPage;

        currentExam = RealmManager.getExamWithUUID(realm, examUUID);

        // On a missing exam the delegate is told of failure right away, from this background
        // thread and whatever isLastPage is. cancel(true) makes AsyncTask call onCancelled instead
        // of onPostExecute, so no file is written and cleanMemoryFromTask does not run.
        if ( currentExam == null) {
            delegate.PDFGenerationTaskCompleted(false, examUUID);
            cancel(true);
            realm.close();
            return false;
        }

        firstLabelString = String.format("%s - %s", currentExam.getPatient().fullnameWithMe(false), currentExam.getFormattedDateForPDF());

        // The zoom preference is read again here to pick the gain label, matching the scale chosen
        // in onPreExecute.
        switch (PreferencesManager.getZoomOfECG(RealmManager.loggedUserEmail())) {
            case ZOOM_5:
                gainString = DHeartApplication.getDHeartContext().getString(R.string.gain_zoom_5);
                break;
            case ZOOM_20:
                gainString = DHeartApplication.getDHeartContext().getString(R.string.gain_zoom_20);
                break;
            default:
                gainString = DHeartApplication.getDHeartContext().getString(R.string.gain_no_zoom);
                break;
        }

        // The double-speed flag picks the 50 or 25 speed label; setupDataOnGraph uses the same
        // flag to insert averaged midpoints.
        if (currentExam.getDoubleSpeed()) {
            speedString = DHeartApplication.getDHeartContext().getString(R.string.speed_name) + " " + DHeartApplication.getDHeartContext().getString(R.string.speed_50);
        } else {
            speedString = DHeartApplication.getDHeartContext().getString(R.string.speed_name) + " " + DHeartApplication.getDHeartContext().getString(R.string.speed_25);
        }

        secondLabelString = speedString + " " + gainString;

        thirdLabelString = String.format("%s %s",
                DHeartApplication.getDHeartContext().getString(R.string.why_record_ECG),
                Utils.getSymptomString(currentExam.getSymptoms()));

        fourthLabelString = String.format("BPM %d - RR %d ms - PR %d ms - QRS %d ms - QT %d ms - QTC %d ms",
                currentExam.getBPM(),
                currentExam.getRR(),
                currentExam.getPR(),
                currentExam.getQRS(),
                currentExam.getQT(),
                currentExam.getQTC());

        fullName = currentExam.getPatient().fullnameWithMe(false);


        // Must run before setupDataOnGraph, because it creates the eight data sets and the empty
        // LineData that setupDataOnGraph fills.
        setupGraph(pdfChartView,true);                                                              // setup the graph used to create the PDF image

        // calculate from witch and to witch data to load
        int fromData = (int) (pageNum * (Const.dataFreq * 12L));
        int toData;

        // The comparison is strict, but when the size is exactly (p+1)*N both branches give the
        // same end index.
        if (currentExam.getECGDatas().size() > ((pageNum+1) * (Const.dataFreq * 12L))) {
            toData = (int) (((pageNum + 1) * (Const.dataFreq * 12L)) - 1L);
        } else {
            toData = currentExam.getECGDatas().size()-1;
        }

        Log.d("PDF Generation", "Draw ECGDatas from "+fromData+" to " + toData);

        // subList excludes its end index, hence toData + 1. For an exam with no samples on page 0,
        // toData is -1 and the slice is empty.
        setupDataOnGraph(pdfChartView, verticalSquare, currentExam.getECGDatas().subList(fromData, toData + 1));

        // Closed only after the samples, read through this Realm instance, have been copied into
        // chart entries.
        realm.close();

        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        boolean pdfSaved = false;
        // A new Realm instance is opened because the one used in doInBackground is already closed.
        Realm realm = RealmManager.getRealmDataInstance();

        //Set PDF label
        firstLabel.setText(firstLabelString);
        secondLabel.setText(secondLabelString);
        thirdLabel.setText(thirdLabelString);
        fourthLabel.setText(fourthLabelString);

        //Set pdf-view size
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pdfChartImage.getLayoutParams();
        params.height = mPdfChartHeightInPx;
        params.width = mPdfChartWidthInPx;
        pdfChartImage.setLayoutParams(params);
        pdfChartImage.requestLayout();

        // The result is also assigned to tempBitmap, so both fields refer to one bitmap.
        ecgResultImage = createSingleImageFromMultipleImages(pdfChartView);
        pdfChartImage.setImageBitmap(ecgResultImage);

        //Generate PDF - Start creation pdf and add pages
        PdfDocument pdfDocument = new PdfDocument();

        // add page to the pdf
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(mA4WidthInPx, mA4HeightInPx, pageNum).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        pdfView.draw(page.getCanvas());
        pdfDocument.finishPage(page);

        //Save pdf to file
        currentExam = RealmManager.getExamWithUUID(realm, examUUID);

        if (currentExam != null) {

            FileOutputStream fileOutputStream = null;
            try {
                // save the pdf
                File file = currentExam.pathForPDF(pageNum);
                Log.d("PDF Generation", "Writing " + file.getAbsolutePath());
                fileOutputStream = new FileOutputStream(file);
                pdfDocument.writeTo(fileOutputStream);

                //Close streams
                fileOutputStream.close();
                fileOutputStream.flush();

                pdfSaved = true;

            } catch (Exception e) {
                e.printStackTrace();
                IOUtils.closeQuietly(fileOutputStream);

                pdfSaved = false;
            }
        }
        // Closed whether or not the write succeeded, and also when the exam was no longer found.
        pdfDocument.close();

        // Runs only after the page has been written, because it recycles the bitmaps the page view
        // draws.
        cleanMemoryFromTask();

        // Earlier pages report nothing, so only the last page's pdfSaved reaches the delegate.
        if (isLastPage) {
            delegate.PDFGenerationTaskCompleted(pdfSaved, examUUID);
        }

        realm.close();
    }



/*
 * PDF FORMAT - Params
 */
    // A4 landscape page size in points: 842x595

    private static double numberOfVerticalSquareDesired;
    private static double samplesPerSquareY; // depends on the ECG zoom: ZOOM_5 = 1, no zoom = 0.5, ZOOM_20 = 0.25
    /**
     * Top of the y axis, which runs from 0 to yMod.
     */
    private static double yMod;
    /**
     * Height of one grid square in data units; setupDataOnGraph stacks the leads with it.
     */
    private static double verticalSquare;


/*
 *  PDF FORMAT - Graph
 */
    private LineDataSet D1DataPoint;
    private LineDataSet D2DataPoint;
    private LineDataSet D3DataPoint;
    private LineDataSet aVRDataPoint;
    private LineDataSet aVFDataPoint;
    private LineDataSet aVLDataPoint;
    private LineDataSet V2DataPoint;
    private LineDataSet V5DataPoint;
    /**
     * data and chartLineData end up referring to the same LineData: setupGraph creates it and
     * setupDataOnGraph reads it back from the chart.
     */
    private LineData data;
    private LineData chartLineData;

    public void setupGraph(LineChart graph, boolean forPdf){
        // This local value, the number of grid squares across the width, differs from the static
        // field of the same name. For the A4 case, 842 / (595 / 36) ≈ 50.9 squares.
        double verticalSquare;

        if (!forPdf) {
            verticalSquare = ((double)mA4WidthInPx) / (((double)mA4HeightInPx)/numberOfVerticalSquareDesired);
        } else {
            verticalSquare = ((double)mPdfChartWidthInPx) / (((double)mPdfChartHeightInPx)/numberOfVerticalSquareDesired);
        }

        // unitOfXAxis is the number of samples spanning the chart width. numberOfVerticalSquare
        // works out to Const.SAMPLE_PER_SQUARE, so the label count below is squares across plus
        // one.
        double unitOfXAxis = Const.SAMPLE_PER_SQUARE * verticalSquare;
        double numberOfVerticalSquare = unitOfXAxis/verticalSquare;

        // chart setup
        graph.setDrawGridBackground(!forPdf);
        graph.setDescription(null);
        graph.getLegend().setEnabled(false); // No Legend for graph

        // Zero offsets let the plot fill the whole bitmap so that data coordinates line up with
        // the background grid.
        graph.setViewPortOffsets(0f, 0f, 0f, 0f);

        //dataset

        D1DataPoint =  createSet();
        D2DataPoint =  createSet();
        D3DataPoint =  createSet();
        aVRDataPoint =  createSet();
        aVFDataPoint =  createSet();
        aVLDataPoint =  createSet();
        V2DataPoint =  createSet();
        V5DataPoint =  createSet();


        // Starts empty, so getDataSetByIndex(0) returns null in setupDataOnGraph and the eight
        // sets get added.
        chartLineData = new LineData();
        graph.setData(chartLineData);
        graph.setScaleEnabled(false);
        graph.setPinchZoom(false);
        graph.setDragEnabled(false);

        if (!forPdf) {
            graph.setBackgroundColor(Color.rgb(255, 255, 255));
            graph.setGridBackgroundColor(Color.rgb(255, 255, 255));
        } else{
            graph.setBackgroundColor(Color.TRANSPARENT);
        }

        //performance
        graph.setHardwareAccelerationEnabled(true);

        //X Axis - bottom of graphic box
        XAxis xl = graph.getXAxis();
        xl.setEnabled(!forPdf);
        // Fixing the x maximum maps a fixed number of samples to the chart width, whatever the
        // slice length.
        xl.setAxisMaximum((float) unitOfXAxis);


        if (!forPdf) {
            xl.setDrawLabels(true);
            xl.setDrawGridLines(true);
            xl.setLabelCount(((int) (unitOfXAxis / numberOfVerticalSquare)) + 1, true);
            xl.setGridColor(Color.rgb(239, 165, 191));
        }

        // left Y AXIS - left of graphic box
        YAxis leftAxis = graph.getAxisLeft();
        leftAxis.setDrawLabels(false);
        // With the y range 0..yMod (36 squares), the lead baselines at 4, 8, ... 32 squares leave
        // four squares above the top trace.
        leftAxis.setAxisMaximum((float) yMod);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(!forPdf);

        if (!forPdf) {
            // 37 labels give grid lines at the edges of 36 squares.
            leftAxis.setLabelCount((int) numberOfVerticalSquareDesired + 1, true);
            leftAxis.setDrawGridLines(true);
            leftAxis.setGridColor(Color.rgb(239, 165, 191));
        }

        graph.getAxisRight().setEnabled(!forPdf);
    }

    private LineDataSet createSet(){

        // Unlabelled set with a 1 px black line and every marker, value, fill and highlight turned
        // off, so only the polyline is drawn.
        LineDataSet set = new LineDataSet(null, null);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setLineWidth(1f);
        set.setFillAlpha(100);
        set.setFillColor(ContextCompat.getColor(DHeartApplication.getDHeartContext(), R.color.black));
        set.setColor(ContextCompat.getColor(DHeartApplication.getDHeartContext(), R.color.black));
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setDrawCircleHole(false);
        set.setDrawFilled(false);
        set.setDrawHighlightIndicators(false);

        return set;
    }

    /**
     * Add data plotted at @chart
     * @param chart chart to fill
     * @param verticalSquare height of a vertical square, used to offset each lead
     * @param ecgDataToDisplay samples to plot
     */
    private void setupDataOnGraph(LineChart chart, double verticalSquare, List<SingleECGData> ecgDataToDisplay) {

        // Reads back the LineData that setupGraph attached to the chart.
        data = chart.getData();

        if (data != null) {

            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {

                data.addDataSet(D1DataPoint);
                data.addDataSet(D2DataPoint);
                data.addDataSet(D3DataPoint);

                data.addDataSet(aVRDataPoint);
                data.addDataSet(aVFDataPoint);
                data.addDataSet(aVLDataPoint);

                data.addDataSet(V2DataPoint);
                data.addDataSet(V5DataPoint);
            }

            boolean isDoubleSpeed = currentExam.getDoubleSpeed();

            Log.d("PDF Generation", "isDoubleSpeed "+(isDoubleSpeed?"yes":"no"));

            SingleECGData previousEcgData = null;

            for (int i = 0; i < ecgDataToDisplay.size(); i++) {

                //Plot data
                int displayedData = 8;

                SingleECGData ecgData = ecgDataToDisplay.get(i);

                // The previous sample is only tracked at double speed, the only case where it is
                // used.
                if (isDoubleSpeed && i != 0)
                    previousEcgData = ecgDataToDisplay.get(i - 1);

                // A sample whose D1 value is exactly 0 or 1 gets no averaged midpoint before it;
                // at i == 0 no midpoint is added anyway.
                boolean drawMidData = ((ecgData.getDataD1() != 0 && ecgData.getDataD1() != 1) || i == 0);

                // at double speed, insert the average with the previous sample
                boolean withAvarage = isDoubleSpeed && i != 0 && drawMidData;

                // At double speed, each sample is preceded by the mean of it and the previous
                // sample. For example, D1 values 10 then 20 give entries 10, 15, 20 before the
                // offset is added.
                if (withAvarage) {
                    double avg = (ecgData.getDataD1().doubleValue() + previousEcgData.getDataD1().doubleValue()) / 2;
                    // The x value is the set's running entry count, so entries sit at consecutive
                    // integers. Every lead gets the same number of entries, so the leads stay
                    // aligned in x.
                    D1DataPoint.addEntry(new Entry(D1DataPoint.getEntryCount(), (float) (avg + (verticalSquare * 4) * displayedData)));
                }

                D1DataPoint.addEntry(new Entry(D1DataPoint.getEntryCount(), (float) (ecgData.getDataD1() + (verticalSquare * 4) * displayedData)));



                displayedData--;

                if (withAvarage) {
                    double avg = (ecgData.getDataD2().doubleValue() + previousEcgData.getDataD2().doubleValue()) / 2;
                    D2DataPoint.addEntry(new Entry(D2DataPoint.getEntryCount(), (float) (avg + (verticalSquare * 4) * displayedData)));
                }

                D2DataPoint.addEntry(new Entry(D2DataPoint.getEntryCount(), (float) (ecgData.getDataD2() + (verticalSquare * 4) * displayedData)));



                displayedData--;

                if (withAvarage) {
                    double avg = (ecgData.getDataD3().doubleValue() + previousEcgData.getDataD3().doubleValue()) / 2;
                    D3DataPoint.addEntry(new Entry(D3DataPoint.getEntryCount(),(float) (avg + (verticalSquare * 4) * displayedData)));
                }

                D3DataPoint.addEntry(new Entry(D3DataPoint.getEntryCount(),(float) (ecgData.getDataD3() + (verticalSquare * 4) * displayedData)));


                displayedData--;

                if (withAvarage) {
                    double avg = (ecgData.getDataAVR().doubleValue() + previousEcgData.getDataAVR().doubleValue()) / 2;
                    aVRDataPoint.addEntry(new Entry(aVRDataPoint.getEntryCount(),(float) (avg + (verticalSquare * 4) * displayedData)));
                }

                aVRDataPoint.addEntry(new Entry(aVRDataPoint.getEntryCount(),(float) (ecgData.getDataAVR() + (verticalSquare * 4) * displayedData)));


                displayedData--;

                if (withAvarage) {
                    double avg = (ecgData.getDataAVL().doubleValue() + previousEcgData.getDataAVL().doubleValue()) / 2;
                    aVLDataPoint.addEntry(new Entry(aVLDataPoint.getEntryCount(),(float) (avg + (verticalSquare * 4) * displayedData)));
                }

                aVLDataPoint.addEntry(new Entry(aVLDataPoint.getEntryCount(),(float) (ecgData.getDataAVL() + (verticalSquare * 4) * displayedData)));



                displayedData--;

                if (withAvarage) {
                    double avg = (ecgData.getDataAVF().doubleValue() + previousEcgData.getDataAVF().doubleValue()) / 2;
                    aVFDataPoint.addEntry(new Entry(aVFDataPoint.getEntryCount(),(float) (avg + (verticalSquare * 4) * displayedData)));
                }

                aVFDataPoint.addEntry(new Entry(aVFDataPoint.getEntryCount(),(float) (ecgData.getDataAVF() + (verticalSquare * 4) * displayedData)));



                displayedData--;

                if (withAvarage) {
                    double avg = (ecgData.getDataV2().doubleValue() + previousEcgData.getDataV2().doubleValue()) / 2;
                    V2DataPoint.addEntry(new Entry(V2DataPoint.getEntryCount(),(float) (avg + (verticalSquare * 4) * displayedData)));
                }

                V2DataPoint.addEntry(new Entry(V2DataPoint.getEntryCount(),(float) (ecgData.getDataV2() + (verticalSquare * 4) * displayedData)));



                displayedData--;

                if (withAvarage) {
                    double avg = (ecgData.getDataV5().doubleValue() + previousEcgData.getDataV5().doubleValue()) / 2;
                    V5DataPoint.addEntry(new Entry(V5DataPoint.getEntryCount(), (float) (avg + (verticalSquare * 4) * displayedData)));
                }

                V5DataPoint.addEntry(new Entry(V5DataPoint.getEntryCount(), (float) (ecgData.getDataV5() + (verticalSquare * 4) * displayedData)));

            }

            // Both notifications are needed so the chart recomputes its data bounds and redraws
            // from the added entries.
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
        }
    }



    /**
     * Returns a Bitmap that represents a fragment of ECG data
     * @param graph chart drawn over the background image
     * @return Bitmap
     */
    private Bitmap createSingleImageFromMultipleImages(LineChart graph){
        // A new bitmap with the background's size and config; the grid is drawn first and the
        // chart bitmap over it at the origin.
        tempBitmap = Bitmap.createBitmap(bgImage.getWidth(), bgImage.getHeight(), bgImage.getConfig());
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawBitmap(bgImage, 0, 0, null);
        ecgDataBitmap = graph.getChartBitmapJPG();
        canvas.drawBitmap(ecgDataBitmap, 0, 0, null);
        return tempBitmap;
    }




    /**
     *  Releases the bitmaps, data sets and views held by the task
     */
    private void cleanMemoryFromTask(){
        // Must follow writing the PDF, since it recycles bitmaps still shown in pdfChartImage and
        // used by the page view.
        pdfView = null;
        ecgResultImage.recycle();
        bgImage.recycle();
        ecgDataBitmap.recycle();
        tempBitmap.recycle();
        bgImage = null;
        ecgDataBitmap = null;

        D1DataPoint = null;
        D2DataPoint = null;
        D3DataPoint = null;
        aVRDataPoint = null;
        aVFDataPoint = null;
        aVLDataPoint = null;
        V2DataPoint = null;
        V5DataPoint = null;
        data = null;
        // Frees the chart's internal drawing bitmaps before the reference is dropped.
        pdfChartView.releaseBitmaps();
        pdfChartView = null;
        firstLabel = null;
        secondLabel = null;
        currentExam = null;

        System.gc();
    }

}
