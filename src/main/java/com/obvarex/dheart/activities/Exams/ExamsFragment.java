/*
 * Shows the logged-in user's exams in a list that can be narrowed either by a calendar day or by a
 * patient picked from a searchable horizontal strip, and lets the user multi-select exams to
 * delete them or share their PDFs. Exams and patients are queried from one Realm instance that the
 * fragment opens lazily through setupRealm and closes in onDestroy. A local broadcast and each
 * deletion trigger a re-query. The two filters never stack: each rebuilds the adapter list from
 * the full userExams results, and opening one toolbar panel collapses the other. Sharing first
 * looks for selected exams without a PDF on disk, hands those to MultiplePDFGenerationManager, and
 * shares once its delegate callbacks report completion, showing progress in a HUD meanwhile.
 */
package com.obvarex.dheart.activities.Exams;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.BluetoothLE.PeripheralList.RecyclerItemClickListener;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.managers.File.BackgroundTasks.MultiplePDFGeneration.MultiplePDFGenerationManager;
import com.obvarex.dheart.managers.File.BackgroundTasks.MultiplePDFGeneration.MultiplePDFGeneratorDelegate;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.utilities.RecyclerViewEmptySupport;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.mancj.materialsearchbar.MaterialSearchBar;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves as its own ActionMode callback for the multi-select menu and as the delegate that
 * MultiplePDFGenerationManager notifies after each generated PDF and at the end of the batch.
 */
public class ExamsFragment extends Fragment implements android.view.ActionMode.Callback, MultiplePDFGeneratorDelegate  {

    /**
     * Request code under which speech recognition is launched; onActivityResult matches it to read
     * back the spoken text.
     */
    public static final  int INTENT_SHARE = 666;
    private static final String TAG       = "ExamFragment";
    /**
     * True while the contextual action mode is active, when item taps toggle selection instead of
     * opening the exam; set on the first long press and cleared in onDestroyActionMode.
     */
    public boolean isMultiSelect = false;
    /**
     * Non-null only between the first long press and onDestroyActionMode; multiSelect ignores taps
     * while it is null.
     */
    public ActionMode actionMode;
    public ArrayList<Uri> fileToShare;
    private RecyclerViewEmptySupport mExamsList;
    private RecyclerViewEmptySupport mPatientList;
    private RelativeLayout           mPlaceholderList;
    private ExamAdapter              mExamAdapter;
    private PatientSearchListAdapter mPatientSearchAdapter;
    private MaterialSearchBar        mSearchView;
    private CompactCalendarView mCompactCalendarView;
    private TextView            mCalendarMonthYearText;
    private LinearLayout mCalendarContainer;
    //Layer toolbar
    private AppBarLayout        mAppBarLayout;
    private CoordinatorLayout   mContainer;
    private Toolbar             mToolbar;
    private View                mPatientSearchContainer;
    /**
     * Fragment-owned Realm backing userExams and userPatients; those results are read from it
     * throughout the fragment's life, so it is closed only in onDestroy.
     */
    private Realm                           realm;
    /**
     * Unfiltered results that every filter starts from; the adapter may be showing a filtered list
     * built from them instead.
     */
    private RealmResults<Exam>              userExams;
    private RealmResults<Patient>           userPatients;
    /**
     * Formats the day shown in the date picker text, using the device locale.
     */
    private SimpleDateFormat dateFormat        = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
    /**
     * Tracks which toolbar panel is open; each click handler collapses the other panel before
     * opening its own, so at most one of these two is true at a time.
     */
    private boolean          isCalendarExpanded = false;
    private boolean isPatientExpanded = false;
    /**
     * UUIDs of the selected exams in selection order; multiSelect toggles rather than appends, so
     * it holds no duplicates.
     */
    private List<String> selectedIds = new ArrayList<>();
    private SVProgressHUD progressHUD;
    private View rootView;
    /**
     * Number of PDFs the background generation was asked to create; the progress HUD divides 100
     * by it, and proceedToShare resets it to zero.
     */
    private int pdfToBeCreated   = 0;
    private SVProgressHUD mProgressHUD;
    private int statusBarColor;
    /**
     * On the app's local notification broadcast, re-queries the exams on the UI thread, where the
     * fragment's Realm was opened, and puts the full list back in the adapter, which replaces any
     * date or patient filter in view. The getActivity check skips the update when the fragment is
     * not attached.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userExams = RealmManager.allExamsForLoggedUser(setupRealm(true));
                        mExamAdapter.updateList(userExams);
                    }
                });
            }
        }
    };

    /**
     * Order matters: both queries run before setupExamList and setupPatientList hand their results
     * to the adapters, and setupToolbar comes after them because it reads the search adapter and
     * builds calendar events from userExams. The second setupRealm(true) call returns the Realm
     * already opened by the first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_exams, container, false);

        userExams = RealmManager.allExamsForLoggedUser(setupRealm(true));
        userPatients = RealmManager.allPatientsForLoggedUser(setupRealm(true));

        mContainer = (CoordinatorLayout) rootView.findViewById(R.id.exam_container);
        mProgressHUD = new SVProgressHUD(getContext());

        setupExamList();
        setupPatientList();
        setupToolbar();

        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter("com.obvarex.dheart.NOTIFICATION_RECEIVED");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        }

        return rootView;
    }

    /**
     * Redraws the rows when the fragment becomes visible again, for instance on return from
     * ECGResultActivity, so they reflect the current state of the live Realm objects.
     */
    @Override
    public void onResume() {
        super.onResume();
        mExamAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the fragment's Realm and unregisters the receiver that onCreateView registered; the
     * Realm results held in fields are not readable once it is closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setupRealm(false);
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Opens or closes the single Realm instance held by the fragment. With true it asks
     * RealmManager for one only if none is held, so repeated calls return the same instance; with
     * false it closes and forgets it, and then returns null.
     */
    private Realm setupRealm(boolean open)
    {
        if (open && this.realm == null)
            this.realm = RealmManager.getRealmDataInstance();

        if (!open && this.realm != null)
        {
            this.realm.close();
            this.realm = null;
        }

        return this.realm;
    }

    /**
     * Binds userExams to the vertical exam list with a placeholder shown when it is empty, and
     * routes touches: a normal tap opens the exam, a tap during multi-select toggles it, and a
     * long press starts multi-select.
     */
    private void setupExamList() {
        //Exam List
        mExamsList = (RecyclerViewEmptySupport) rootView.findViewById(R.id.exams_list);
        mExamsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        //logic
        mExamAdapter = new ExamAdapter(getActivity(),userExams);
        mExamsList.setAdapter(mExamAdapter);

        // placeholder
        mPlaceholderList = (RelativeLayout) rootView.findViewById(R.id.placeholder_exams);
        mExamsList.setEmptyView(mPlaceholderList);

        mExamAdapter.notifyDataSetChanged();

        mExamsList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), mExamsList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect) {
                    multiSelect(position);
                } else {
                    // A null item shows a not-found snackbar instead of opening the result screen.
                    Exam exam = mExamAdapter.getItem(position);
                    if (exam != null) {
                        selectExam(exam);
                    } else {
                        Snackbar.make(mContainer, getString(R.string.exam_not_found), Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
                //Force to redraw, keeping the date or patient filter shown
                mExamAdapter.notifyDataSetChanged();

                // Only the first long press creates a fresh selection list and starts the action
                // mode on the activity; later long presses just toggle the pressed item as a tap
                // would.
                if (!isMultiSelect) {
                    selectedIds   = new ArrayList<>();
                    isMultiSelect = true;

                    if (actionMode == null) {
                        actionMode = getActivity().startActionMode(ExamsFragment.this);
                    }
                }
                multiSelect(position);
            }
        }));
    }

    /**
     * Toggles the exam's UUID in selectedIds and pushes the list to the adapter for highlighting.
     * The title fills the selected format string with the count, so three selections give 3;
     * removing the last one finishes the action mode, whose onDestroyActionMode then clears all
     * selection state.
     */
    private void multiSelect(int position) {
        Exam exam = mExamAdapter.getItem(position);
        if (exam != null) {

            if (actionMode != null) {
                if (selectedIds.contains(exam.getUuid())) {
                    selectedIds.remove(exam.getUuid());
                } else {
                    selectedIds.add(exam.getUuid());
                }

                if (selectedIds.size() > 0) {
                    actionMode.setTitle(String.format(getString(R.string.selected), selectedIds.size()));
                } else {
                    actionMode.setTitle("");
                    actionMode.finish();
                }
                mExamAdapter.setSelectedIds(selectedIds);
            }
        }
    }

    /**
     * Only a successful voice result is read: its first match becomes the search text and search
     * is enabled so the user can confirm it. Every other result, including the return from
     * ECGResultActivity under request code 0, just redraws the exam list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_SHARE && resultCode == android.app.Activity.RESULT_OK) {
            mSearchView.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
            mSearchView.enableSearch();
        }
        mExamAdapter.notifyDataSetChanged();
    }

    /**
     * Passes only the exam's UUID under the EXAM_FROM_ARCHIVE key, leaving the result screen to
     * load the exam; the transition override follows startActivityForResult so it applies to this
     * launch.
     */
    private void selectExam(Exam exam) {
        Intent intent = new Intent(getActivity(), ECGResultActivity.class);
        intent.putExtra("EXAM_FROM_ARCHIVE", exam.getUuid());
        startActivityForResult(intent,0);
        getActivity().overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
    }




    /**
     * Wires the two collapsible toolbar panels, the patient search bar and the calendar, and
     * paints calendar markers for the exams. It uses mPatientSearchAdapter and mExamAdapter and
     * reads userExams, so it must run after setupExamList and setupPatientList.
     */
    private void setupToolbar() {

        //Toolbar
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar_exams);
        mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        mSearchView = (MaterialSearchBar)  rootView.findViewById(R.id.patient_filter_search_view);
        mPatientSearchContainer = rootView.findViewById(R.id.search_patient_container);
        mCalendarContainer = (LinearLayout) rootView.findViewById(R.id.calendar_container);
        mCalendarMonthYearText = (TextView) rootView.findViewById(R.id.month_year_text);

        //Search VIew
        mSearchView.setHint(getString(R.string.search_patient_hint));
        mSearchView.setSpeechMode(true);
        mSearchView.setTextColor(R.color.black);
        mSearchView.setTextHintColor(R.color.light_gray_text);
        mSearchView.setPlaceHolder(getString(R.string.search_patient_placeholder));
        mSearchView.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void onSearchStateChanged(boolean enabled) {
                // Closing the search bar restores the full patient list in the strip.
                if (!enabled) {
                    mPatientSearchAdapter.updateList(userPatients);
                }
            }

            @Override
            public void onSearchConfirmed(CharSequence text) {
                // Keeps patients whose name from fullnameWithMe(false) contains the trimmed query,
                // ignoring case; an empty query matches every patient because every string
                // contains the empty string, and a null query shows all of them.
                List<Patient> filtered = new ArrayList<Patient>();
                if (text != null) {
                    for (Patient patient : userPatients) {
                        if (patient.fullnameWithMe(false).toLowerCase().contains(text.toString().trim().toLowerCase())) {
                            filtered.add(patient);
                        }
                    }
                } else {
                    filtered = userPatients;
                }
                mPatientSearchAdapter.updateList(filtered);
            }

            @Override
            public void onButtonClicked(int buttonCode) {
                //Voice
                if (buttonCode == 1) {
                    // Button code 1 opens speech input; any other code is ignored.
                    openVoiceRecognizer();
                }
            }
        });

        //Calendar view
        mCompactCalendarView = (CompactCalendarView) rootView.findViewById(R.id.compactcalendar_view);
        mCompactCalendarView.setLocale(TimeZone.getDefault(), Locale.getDefault());
        mCompactCalendarView.setShouldDrawDaysHeader(true);
        mCompactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // A day tap shows that day in the picker text and narrows the exam list to it,
                // while scrolling months only relabels the month header.
                String dateString = dateFormat.format(dateClicked);
                setCalendarString(dateString);
                filterExamsWithCalendar(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                setupCalendarStringFromDate(firstDayOfNewMonth);
            }
        });


        //Setup toolbar text
        setCalendarString(getString(R.string.calendar_no_date_selected));
        // The picker text starts with the no-date message while the month header shows the current
        // month.
        setupCalendarStringFromDate(new Date());

        //Buttons
        final ImageView calendarIcon = (ImageView) rootView.findViewById(R.id.date_picker_icon);
        final ImageView patientIcon = (ImageView) rootView.findViewById(R.id.patient_picker_icon);
        RelativeLayout datePickerButton = (RelativeLayout) rootView.findViewById(R.id.date_picker_button);
        RelativeLayout patientPickerButton = (RelativeLayout) rootView.findViewById(R.id.patient_picker_button);
        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing resets the calendar to today, which also writes today's date into the
                // picker text, so the no-date message has to be set after setCurrentDate. The icon
                // is swapped when the rotation ends, and clearing the date filter restores all
                // exams.
                if (isCalendarExpanded) {
                    //Collapse calendar
                    setCurrentDate(new Date());
                    ViewCompat.animate(calendarIcon).rotation(360.0F).setListener(new ViewPropertyAnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(View view) {
                            super.onAnimationEnd(view);
                            calendarIcon.setImageDrawable(getActivity().getDrawable(R.drawable.calendar_icon));
                        }
                    }).start();
                    mAppBarLayout.setExpanded(false, true);
                    setCalendarString(getString(R.string.calendar_no_date_selected));
                    isCalendarExpanded = false;
                    filterExamsWithCalendar(null);
                    mCompactCalendarView.setVisibility(View.GONE);
                    mPatientSearchContainer.setVisibility(View.GONE);
                } else {
                    //Expand calendar
                    if (isPatientExpanded) {
                        // Opening the calendar first simulates a click on the patient button so
                        // that panel collapses and its filter is cleared, keeping the two filters
                        // from being active together.
                        patientPickerButton.performClick();
                    }
                    mCompactCalendarView.setVisibility(View.VISIBLE);
                    mPatientSearchContainer.setVisibility(View.GONE);
                    ViewCompat.animate(calendarIcon).rotation(0.0F).setListener(new ViewPropertyAnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(View view) {
                            super.onAnimationEnd(view);
                            calendarIcon.setImageDrawable(getActivity().getDrawable(R.drawable.calendar_icon_close));
                        }
                    }).start();
                    mAppBarLayout.setExpanded(true, true);
                    isCalendarExpanded = true;
                }
            }
        });


        patientPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing clears the patient filter, resets the patient label and hides both
                // panels.
                if (isPatientExpanded) {
                    //Collapse patient search
                    ViewCompat.animate(patientIcon).rotation(360.0F).setListener(new ViewPropertyAnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(View view) {
                            super.onAnimationEnd(view);
                            patientIcon.setImageDrawable(getActivity().getDrawable(R.drawable.user_icon));
                        }
                    }).start();
                    mAppBarLayout.setExpanded(false, true);
                    isPatientExpanded = false;
                    filterExamsWithPatient(null);
                    setPatientString(null);
                    mCompactCalendarView.setVisibility(View.GONE);
                    mPatientSearchContainer.setVisibility(View.GONE);
                } else {
                    //Expand patient search
                    if (isCalendarExpanded) {
                        // Same exclusion in the other direction: the open calendar is collapsed,
                        // clearing the date filter, before the patient search is shown.
                        datePickerButton.performClick();
                    }
                    mPatientSearchContainer.setVisibility(View.VISIBLE);
                    mCompactCalendarView.setVisibility(View.GONE);
                    ViewCompat.animate(patientIcon).rotation(0.0F).setListener(new ViewPropertyAnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(View view) {
                            super.onAnimationEnd(view);
                            patientIcon.setImageDrawable(getActivity().getDrawable(R.drawable.user_icon_close));
                        }
                    }).start();
                    mAppBarLayout.setExpanded(true, true);
                    isPatientExpanded = true;
                }
            }
        });

        // Calendar events are built only here, from userExams as loaded in onCreateView.
        setupExamsOnCalendar();
    }

    /**
     * Shows userPatients as a horizontal strip with a placeholder when empty; tapping a patient
     * narrows the exam list to that patient's exams and shows the name in the picker, and long
     * presses do nothing.
     */
    private void setupPatientList()
    {
        //List
        mPatientList = (RecyclerViewEmptySupport) rootView.findViewById(R.id.patient_filter_list);
        RelativeLayout mPlaceHolderPatient = (RelativeLayout) rootView.findViewById(R.id.placeholder_patients);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mPatientList.setLayoutManager(linearLayoutManager);

        //Setup adapter
        mPatientSearchAdapter = new PatientSearchListAdapter();
        mPatientSearchAdapter.setData(userPatients);
        mPatientList.setAdapter(mPatientSearchAdapter);

        //Clicks
        mPatientList.addOnItemTouchListener(new PatientSearchRecyclerItemClickListener(getContext(), mPatientList, new PatientSearchRecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Patient selectedPatient = mPatientSearchAdapter.getItemAtPosition(position);
                filterExamsWithPatient(selectedPatient);
                setPatientString(selectedPatient.fullnameWithMe(false));
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        //Placeholder
        mPatientList.setEmptyView(mPlaceHolderPatient);
    }

    /**
     * Starts the system speech recognizer in free-form language mode.
     */
    private void openVoiceRecognizer() {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // Voice recognition reuses the INTENT_SHARE request code. Its result arrives in
        // onActivityResult, which puts the first match in the search bar to be confirmed.
        startActivityForResult(voiceIntent, INTENT_SHARE);
    }

    /**
     * Writes the date into the picker text and, once the calendar view exists, moves the calendar
     * to that date and relabels the month header; the null check lets this run before setupToolbar
     * has found the view.
     */
    public void setCurrentDate(Date date) {
        setCalendarString(dateFormat.format(date));
        if (mCompactCalendarView != null) {
            mCompactCalendarView.setCurrentDate(date);
            setupCalendarStringFromDate(date);
        }
    }

    /**
     * Looks the text view up on each call and does nothing if it is not in the layout.
     */
    public void setCalendarString(String string) {
        TextView calendarText = (TextView) rootView.findViewById(R.id.date_picker_text_view);
        if (calendarText != null) {
            calendarText.setText(string);
        }
    }

    /**
     * A null name shows the no-patient message instead.
     */
    public void setPatientString(String string) {
        TextView patientString = (TextView) rootView.findViewById(R.id.patient_picker_text_view);
        if (patientString != null) {
            if (string != null) {
                patientString.setText(string);
            } else {
                patientString.setText(R.string.no_patient_selected);
            }
        }
    }

    /**
     * Keeps exams whose timestamp falls on the same calendar day as calendarDay, comparing year
     * and day-of-year in the default time zone. For example, a tapped day that is day 45 of its
     * year matches any exam whose getDateExam milliseconds resolve to day 45 of that same year,
     * whatever the hour, but not day 45 of the year before. Null restores userExams.
     */
    private void filterExamsWithCalendar(Date calendarDay) {
        List<Exam> filteredExams = new ArrayList<>();
        if (calendarDay != null) {
            Calendar calendarChosed = Calendar.getInstance();
            calendarChosed.setTime(calendarDay);
            for (Exam exam : userExams) {
                Calendar calendarExam = Calendar.getInstance();
                calendarExam.setTimeInMillis(exam.getDateExam());
                if (calendarChosed.get(Calendar.YEAR) == calendarExam.get(Calendar.YEAR) && calendarChosed.get(Calendar.DAY_OF_YEAR) == calendarExam.get(Calendar.DAY_OF_YEAR)) {
                    filteredExams.add(exam);
                }
            }
        } else {
            filteredExams = userExams;
        }
        mExamAdapter.updateList(filteredExams);
    }

    /**
     * Matches exams by comparing their patient's UUID with the chosen patient's UUID rather than
     * the objects themselves. The list is built from userExams, so it replaces any date filter
     * instead of combining with it; null restores the full list.
     */
    private void filterExamsWithPatient(Patient patient) {
        List<Exam> filteredExams = new ArrayList<>();
        if (patient != null) {
            for (Exam exam: userExams) {
                if (exam.getPatient().getUuid().equals(patient.getUuid())) {
                    filteredExams.add(exam);
                }
            }
        } else {
            filteredExams = userExams;
        }
        mExamAdapter.updateList(filteredExams);
    }

    /**
     * Adds one calendar event per exam at its exam timestamp, colored by priority, so days that
     * have exams are marked.
     */
    private void setupExamsOnCalendar() {
        List<Event> events = new ArrayList<Event>();
        for (Exam exam:userExams) {
            int color = getColorForExam(exam);
            Event ev1 = new Event(color, exam.getDateExam(), "Some extra data that I want to store.");
            events.add(ev1);
        }

        mCompactCalendarView.addEvents(events);
    }

    /**
     * Priority 1 maps to red, 2 to green, and 0 or any other value to gray.
     */
    private int getColorForExam(Exam exam) {
        switch (exam.getPriorityExam()) {
            case 0:
                return Color.GRAY;
            case 1:
                return Color.RED;
            case 2:
                return Color.GREEN;
            default:
                return Color.GRAY;
        }
    }

    /**
     * Inflates the delete and share items; returning true lets the action mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.exam_list_item_context, menu);
        return true;
    }

    /**
     * Returning false tells the framework the menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Delete asks for confirmation showing the selection count, share starts the PDF check;
     * returning true marks the item as handled, and any other item is left unhandled.
     */
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.menu_item_delete_exam) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle(R.string.delete_exam_popup_title);
            alertBuilder.setMessage(String.format(getActivity().getString(R.string.delete_exams_popup_msg), selectedIds.size()));
            alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion runs on its own Realm instance, closed right after, and the
                    // fragment's Realm then re-queries the exams so the list drops the deleted
                    // ones. A UUID whose exam no longer exists is skipped.
                    Realm realm = RealmManager.getRealmDataInstance();
                    for (String examId:selectedIds) {
                        Exam exam = RealmManager.getExamWithUUID(realm, examId);
                        if (exam != null) {
                            RealmManager.deleteExam(realm, exam);
                        }
                    }
                    realm.close();
                    userExams = RealmManager.allExamsForLoggedUser(setupRealm(true));
                    mExamAdapter.updateList(userExams);
                    mExamAdapter.notifyDataSetChanged();
                    // The deleted exams were the selection, so the action mode ends.
                    mode.finish();
                }
            });
            // Cancel only closes the dialog and keeps the selection.
            alertBuilder.setNegativeButton(android.R.string.cancel, null);
            alertBuilder.show();
            return true;
        } else if (item.getItemId() == R.id.menu_item_share_exam) {
            shareMultipleExams();
            return true;
        }
        return false;
    }

    /**
     * Runs however the mode ends, whether by back, an emptied selection, delete or share; it
     * resets the selection state and clears the highlights so the next long press starts fresh.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode    = null;
        isMultiSelect = false;
        selectedIds   = new ArrayList<>();
        mExamAdapter.setSelectedIds(new ArrayList<String>());
    }

    /**
     * For each selected UUID, scans the PDF folder for any file whose name contains that UUID and
     * collects the exams with none. If none is missing, sharing starts at once. Otherwise the HUD
     * shows item 1 of N, its bar starts at 100 divided by N, and the manager is started with the
     * missing UUIDs, with the rest of the flow in the delegate callbacks. For example, 4 missing
     * PDFs give a counter of 4 and a starting bar of 25.
     */
    private void shareMultipleExams()
    {
        //Check if there are PDF not generated
        ArrayList<String> examsNotGenerated = new ArrayList<>();
        for (String examUUID: selectedIds) {
            final File path = FileManager.pathForPDFFolder();
            File[] allExamsPDF = path.listFiles();
            boolean examPDFExist = false;
            for (File examPDF:allExamsPDF) {
                if (examPDF.getName().contains(examUUID)) {
                    examPDFExist = true;
                }
            }

            if (!examPDFExist) {
                examsNotGenerated.add(examUUID);
            }
        }

        //Generate missing PDF using async
        if (examsNotGenerated.size() == 0) {
            proceedToShare(true);
        } else {
            pdfToBeCreated = examsNotGenerated.size();
            int statusbar = 1;
            mProgressHUD.showWithProgress(String.format(getString(R.string.generating_missing_PDF), statusbar, pdfToBeCreated), SVProgressHUD.SVProgressHUDMaskType.Black);
            mProgressHUD.getProgressBar().setProgress(100 / pdfToBeCreated);
            MultiplePDFGenerationManager.sharedInstance(this).startCreateExams(examsNotGenerated);
        }
    }

    /**
     * Resets the pending counter and attaches every file in the PDF folder whose name contains a
     * selected UUID. One exam can therefore contribute several files. The missing-PDF warning
     * counts the exams with at least one file against the selection size.
     */
    private void proceedToShare(boolean alreadyGenerated)
    {
        //Multiple exams share PDF
        pdfToBeCreated = 0;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "D-Heart PDF ECG Files");
        shareIntent.setType(getString(R.string.pdf_type));
        ArrayList<Uri> shareFiles = new ArrayList<>();
        int examsWithPDF = 0;

        //Add all PDF
        for (String examUUID:selectedIds) {
            final File path = FileManager.pathForPDFFolder();
            File[] allExamsPDF = path.listFiles();
            int filesBefore = shareFiles.size();
            for (File file : allExamsPDF) {
                if (file.getName().contains(examUUID)) {
                    // Each file is passed as a content URI from the app's FileProvider authority
                    // rather than as a file path.
                    Uri uri = FileProvider.getUriForFile(getContext(), getString(R.string.dheart_file_provider), file);
                    shareFiles.add(uri);
                }
            }
            if (shareFiles.size() > filesBefore) {
                examsWithPDF++;
            }
        }

        // With no matching file at all, a snackbar is shown in place of the chooser.
        if (shareFiles.size() > 0) {
            //Check if file are incomplete
            if (examsWithPDF < selectedIds.size()) {
                Snackbar.make(mContainer, getString(R.string.some_pdf_is_missing), Snackbar.LENGTH_LONG).show();
            }

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareFiles);
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_title)));
        } else {
            Snackbar.make(mContainer, getString(R.string.no_pdf_found), Snackbar.LENGTH_LONG).show();
        }

        // Ends multi-select whether or not anything was shared.
        if (actionMode != null) {
            actionMode.finish();
        }
    }


    /**
     * Called by the generation manager when the batch finishes; the work is posted to the UI
     * thread because it touches views. The HUD is dismissed first, then success goes on to share
     * the now complete set, while failure ends the selection and shows a cancel message.
     */
    @Override
    public void pdfGenerationEndWithSuccess(final boolean success) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressHUD.isShowing()) {
                        mProgressHUD.dismissImmediately();
                    }

                    if (success) {
                        proceedToShare(false);
                    } else {
                        actionMode.finish();
                        Snackbar.make(mContainer, getString(R.string.share_canceled), Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Advances the HUD bar by 100 divided by pdfToBeCreated for each generated file and derives
     * the shown count back from the bar. With 4 files the bar starts at 25, the first callback
     * raises it to 50, and the text shows 50 times 4 over 100, which is 2 of 4. The update happens
     * only while the HUD is showing.
     */
    @Override
    public void singlePDFGenerated(boolean success, String fileName) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressHUD.isShowing()) {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                        mProgressHUD.getProgressBar().setProgress(mProgressHUD.getProgressBar().getProgress() + (100 / pdfToBeCreated));
                        mProgressHUD.setText(String.format(getString(R.string.generating_missing_PDF), (mProgressHUD.getProgressBar().getProgress() * pdfToBeCreated / 100), pdfToBeCreated));
                    }
                }
            });
        }
    }

    /**
     * Labels the calendar header with the month's full name in the default locale followed by the
     * four-digit year.
     */
    private void setupCalendarStringFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        String currentMonth = sdf.format(calendar.getTime());

        mCalendarMonthYearText.setText(String.format("%s %s", currentMonth, String.valueOf(calendar.get(Calendar.YEAR))));

    }
}
