/*
 * Draws two exam summaries on a two-page pager: a strip of bars coloured by the highest result
 * value of each of the last 20 days, and a pie chart counting exams by result value. Both charts
 * are rebuilt from Realm on every onResume; each builder opens its own Realm instance and closes
 * it once it has read the exams. ChartsPagerAdapter hands the pager the two chart layouts that
 * onCreateView looked up, rather than creating new pages. Result values 0 to 3 map to green,
 * yellow, orange and red, and -1 is drawn in the idle-status colour.
 */
package com.obvarex.dheart.activities.Navigation.MainFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.utilities.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainStatsFragment extends Fragment {

    /**
     * Number of day bars, ending today; it also sets the x-axis label count and the sizes of the
     * colour and label arrays.
     */
    private static final int TOTAL_DAYS = 20;

    private PieChart pieChart;

    private BarChart barChart;
    private RelativeLayout barLayout;
    private FrameLayout pieLayout;

    private TextView greenText;
    private TextView yellowText;
    private TextView orangeText;
    private TextView redText;

    private MainFragmentsInterface listener;
    private WormDotsIndicator wormDotsIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_stats, container, false);

        view.findViewById(R.id.button_stats_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) listener.back();
            }
        });

        barLayout = view.findViewById(R.id.stats_bar_layout);
        pieLayout = view.findViewById(R.id.stats_pie_layout);

        barChart = view.findViewById(R.id.stats_barchart);
        pieChart = view.findViewById(R.id.stats_piechart);

        greenText = view.findViewById(R.id.stats_pie_green);
        yellowText = view.findViewById(R.id.stats_pie_yellow);
        orangeText = view.findViewById(R.id.stats_pie_orange);
        redText = view.findViewById(R.id.stats_pie_red);

        // The pager pages are barLayout and pieLayout, found in this view above, and the dots
        // indicator follows the current page.
        ChartsPagerAdapter adapterViewPager = new ChartsPagerAdapter();
        ViewPager vpPager = view.findViewById(R.id.stats_pager);
        vpPager.setAdapter(adapterViewPager);

        wormDotsIndicator = view.findViewById(R.id.stats_indicator);
        wormDotsIndicator.setViewPager(vpPager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both charts are rebuilt on each resume, so they show the current Realm data whenever the
        // fragment comes back to the front.
        setupBarChart();
        setupPieChart();
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // # BAR GRAPH
    ///////////////////////////////////////////////////////////////////////////////////

    private void setupBarChart() {
        barChart.getDescription().setEnabled(false);

        barChart.getLegend().setEnabled(false);

        barChart.setPinchZoom(false);
        barChart.setDragEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setTouchEnabled(false);

        barChart.setDrawValueAboveBar(false);
        barChart.setDrawGridBackground(false);
        barChart.setPinchZoom(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBorders(false);

        barChart.getXAxis().setDrawAxisLine(false);
        // Forces exactly TOTAL_DAYS labels, one per bar, taken from the days array built below.
        barChart.getXAxis().setLabelCount(TOTAL_DAYS, true);

        barChart.getAxisLeft().setEnabled(false);
        // Every bar has height 1 and the axis maximum is 1, so bars fill the full height and only
        // their colour carries information.
        barChart.getAxisLeft().setAxisMaximum(1f);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisRight().setAxisMaximum(1f);

        ArrayList<BarEntry> values = new ArrayList<>();
        BarDataSet barDataSet = new BarDataSet(values, null);
        int[] colors = new int[TOTAL_DAYS];
        String[] days = new String[TOTAL_DAYS];

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());

        Calendar before = Calendar.getInstance();
        // Keeps the current time of day and steps 20 days back; exams after that moment are
        // queried once and reused for every day in the loop.
        before.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        before.add(Calendar.DAY_OF_MONTH, -TOTAL_DAYS);

        Realm realm = RealmManager.getRealmDataInstance();
        RealmResults<Exam> realmResults = RealmManager.sortedDescendingExamsAfterDate(realm, before.getTime().getTime());

        // Walks backwards from today: index 0 is today and index 19 is 19 days earlier, with today
        // moved back one day at the end of each pass.
        for (int i = 0; i < TOTAL_DAYS; i++) {
            // MIN_VALUE marks a day with no exams and matches no case below, so that day keeps the
            // background colour. A day with results 0 and 2 gets max 2 and is drawn orange.
            int greenFactor = Integer.MIN_VALUE;
            ArrayList<Exam> examsOfDay = new ArrayList<>();
            // Scans the whole query result for each day, keeping the exams on the same calendar
            // day as the current date.
            for (Exam exam : realmResults) {
                Date examDate = new Date(exam.getDateExam());
                if (Utils.isSameDay(today.getTime(), examDate)) examsOfDay.add(exam);
            }

            colors[i] = getResources().getColor(R.color.background_under_cardView);
            // Days without exams get an empty label; days with exams are labelled with their day
            // of month.
            days[i] = "";
            for (Exam exam : examsOfDay) {
                days[i] = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
                int value = exam.getTelecardiologyColor();
                greenFactor = Math.max(value, greenFactor);
            }
            // Any value other than -1 to 3 also matches no case and leaves the background colour.
            switch (greenFactor) {
                case -1:
                    colors[i] = getResources().getColor(R.color.exam_status_idle);
                    break;
                case 0:
                    colors[i] = getResources().getColor(R.color.exam_green);
                    break;
                case 1:
                    colors[i] = getResources().getColor(R.color.exam_yellow);
                    break;
                case 2:
                    colors[i] = getResources().getColor(R.color.exam_orange);
                    break;
                case 3:
                    colors[i] = getResources().getColor(R.color.exam_red);
                    break;
            }
            values.add(new BarEntry(i, 1));
            today.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Closed only after the loop, because the RealmResults are read inside it.
        realm.close();
        // Reversing puts the oldest day at index 0, drawn leftmost, and today rightmost; the
        // entries need no reversal since they all have height 1.
        Utils.reverseInt(colors);
        Utils.reverseString(days);
        // Drops the data set's default colour before applying one colour per bar, in bar order.
        barDataSet.resetColors();
        barDataSet.setColors(colors);
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(days));
        barDataSet.setDrawValues(false);
        barDataSet.notifyDataSetChanged();
        BarData data = new BarData(barDataSet);
        barChart.setData(data);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // # PIE GRAPH
    ///////////////////////////////////////////////////////////////////////////////////

    private void setupPieChart() {
        Realm realm = RealmManager.getRealmDataInstance();

        int unknownCount = 0;
        int greenCount = 0;
        int yellowCount = 0;
        int orangeCount = 0;
        int redCount = 0;

        // Any value outside 0 to 3, including -1, is counted as unknown.
        for (Exam exam : RealmManager.allExamsForLoggedUser(realm)) {
            int color = exam.getTelecardiologyColor();
            switch (color) {
                default:
                    unknownCount++;
                    break;
                case 0:
                    greenCount++;
                    break;
                case 1:
                    yellowCount++;
                    break;
                case 2:
                    orangeCount++;
                    break;
                case 3:
                    redCount++;
                    break;
            }
        }
        realm.close();

        List<PieEntry> pieEntries = new ArrayList<>();
        int[] pieColors;
        // With no exams, a single placeholder slice in the background colour fills the ring, so
        // the chart is not left empty.
        if (unknownCount + greenCount + yellowCount + orangeCount + redCount == 0) {
            pieEntries.add(new PieEntry(1, 1));
            pieColors = new int[]{getResources().getColor(R.color.background_under_cardView)};
        } else {
            // Entry order matches the pieColors order: unknown, green, yellow, orange, red; a zero
            // count draws no slice.
            pieEntries.add(new PieEntry(unknownCount, 0));
            pieEntries.add(new PieEntry(greenCount, 1));
            pieEntries.add(new PieEntry(yellowCount, 2));
            pieEntries.add(new PieEntry(orangeCount, 3));
            pieEntries.add(new PieEntry(redCount, 3));
            pieColors = new int[]{getResources().getColor(R.color.exam_status_idle), getResources().getColor(R.color.exam_green),
                    getResources().getColor(R.color.exam_yellow), getResources().getColor(R.color.exam_orange), getResources().getColor(R.color.exam_red)};
        }

        PieDataSet pieDataSet = new PieDataSet(pieEntries, null);
        pieDataSet.setDrawValues(false);
        pieDataSet.setColors(pieColors);

        PieData pieData = new PieData(pieDataSet);

        pieChart.setData(pieData);
        pieChart.setTouchEnabled(false);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDescription(null);

        pieChart.setHoleRadius(60f);

        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);

        pieChart.animateY(500);
        pieChart.setCenterTextSize(28f);

        // The centre shows the total including unknown exams, which have no text view of their
        // own.
        pieChart.setCenterText(String.valueOf(unknownCount + greenCount + yellowCount + orangeCount + redCount));
        // Takes the green count label's default text colour, so the centre text matches the
        // labels.
        pieChart.setCenterTextColor(greenText.getTextColors().getDefaultColor());

        greenText.setText(String.valueOf(greenCount));
        yellowText.setText(String.valueOf(yellowCount));
        orangeText.setText(String.valueOf(orangeCount));
        redText.setText(String.valueOf(redCount));
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // # PAGER ADAPTER
    ///////////////////////////////////////////////////////////////////////////////////

    private class ChartsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two pages: the bar chart first, then the pie chart.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the layout itself, so an identity check ties a view to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns layouts that already exist in the fragment's view and does not add them to
            // container; any position other than 0 or 1 gives null, and getCount asks for no other
            // position.
            switch (position) {
                case 0:
                    return barLayout;
                case 1:
                    return pieLayout;
            }
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // # INTERFACE
    ///////////////////////////////////////////////////////////////////////////////////

    public void setListener(MainFragmentsInterface listener) {
        // May stay null; the back button checks before calling it.
        this.listener = listener;
    }
}
