/*
 * Shows reminders stored in a device calendar through CalendarUtils and lets the user add one or
 * delete all of them. A list and a new-reminder form share one area, and the back and create
 * buttons switch between the two. Create first opens the form; a second tap builds a DHeartEvent
 * from the newTitle, newDate and newRepeat fields that the three picker dialogs fill in. Every
 * change, and each onResume, ends in updateList, which refills the one events list that the
 * adapter also holds. onResume also hides the controls and shows an install prompt when a
 * particular calendar app package is missing.
 */
package com.obvarex.dheart.activities.Navigation.MainFragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.obvarex.dheart.R;
import com.obvarex.dheart.utilities.Utils;
import com.obvarex.dheart.utilities.calendar.CalendarUtils;
import com.obvarex.dheart.utilities.calendar.DHeartEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainRemindersFragment extends Fragment {

    private static final String TAG = "Reminders";
    private RelativeLayout installLayout;
    private Button buttonCreate, buttonDeleteAll;

    private RecyclerView list;
    /**
     * Created once in onCreateView and handed to the adapter; updateList clears and refills this
     * same instance rather than replacing it, so the adapter keeps seeing current data.
     */
    private ArrayList<DHeartEvent> events;
    private RemindersAdapter adapter;

    private RelativeLayout newLayout;
    private EditText textTitle, textDate, textRepeat;

    /**
     * Values gathered by the picker dialogs for the reminder being built; they are read only when
     * create is tapped while the form is open.
     */
    private Date newDate;
    private String newTitle;
    /**
     * -1 means no repeat choice yet and blocks saving; otherwise it is the index picked in
     * showAlertRepeat: 0 once, 1 daily, 2 weekly.
     */
    private int newRepeat = -1;

    private MainFragmentsInterface listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_reminders, container, false);

        events = new ArrayList<>();
        adapter = new RemindersAdapter(getActivity(), events);
        list = view.findViewById(R.id.button_reminders_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        list.setVisibility(View.VISIBLE);

        newLayout = view.findViewById(R.id.layout_reminders_new);
        newLayout.setVisibility(View.GONE);

        view.findViewById(R.id.button_reminders_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the form is open, back only closes it and returns to the list; the
                // listener is reached only from the list view.
                if (newLayout.getVisibility() == View.VISIBLE) {
                    newLayout.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    return;
                }
                if (listener != null) listener.back();
            }
        });

        // BUTTONS TOP
        buttonDeleteAll = view.findViewById(R.id.button_reminders_delete_all);
        buttonDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.reminders_popup_delete_all_msg).setTitle(R.string.reminders_popup_delete_title);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Each listed event is deleted before the calendar itself, then the list
                        // is reloaded from CalendarUtils rather than cleared locally.
                        for (DHeartEvent event : events) {
                            CalendarUtils.deleteEvent(getActivity(), event.idEvent);
                        }
                        CalendarUtils.deleteDHeartCalendar(getActivity());
                        updateList();
                    }
                });
                builder.setNegativeButton(android.R.string.no, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        buttonCreate = view.findViewById(R.id.button_reminders_create);
        buttonCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The create button has two roles: with the form hidden it only opens it, and with
                // the form showing it tries to save.
                if (newLayout.getVisibility() == View.GONE) {
                    newLayout.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    return;
                }
                // Saving is refused silently until a non-empty title, a date and a repeat choice
                // all exist; the form stays open so the user can fill the gaps.
                if (newTitle == null || newTitle.isEmpty() || newDate == null || newRepeat == -1) return;
                newLayout.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                DHeartEvent event = new DHeartEvent();
                event.titleEvent = newTitle;
                event.startEvent = newDate.getTime();
                // Maps the repeat index to a recurrence rule: 1 gives FREQ=DAILY, 2 gives
                // FREQ=WEEKLY, and 0 (only once) gives an empty rule.
                event.rruleEvent = newRepeat == 1 ? "FREQ=DAILY" : (newRepeat == 2 ? "FREQ=WEEKLY" : "");
                CalendarUtils.createEvent(getActivity(), event);
                updateList();
            }
        });

        // NEW REMINDERS
        textTitle = view.findViewById(R.id.text_reminders_title);
        // The three text fields are made unfocusable, so a tap raises no keyboard and instead runs
        // the click listener, which opens the matching dialog; their text is set only by those
        // dialogs.
        textTitle.setFocusable(false);
        textTitle.setEnabled(true);
        textTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertTitle();
            }
        });
        textDate = view.findViewById(R.id.text_reminders_date);
        textDate.setFocusable(false);
        textDate.setEnabled(true);
        textDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDate();
            }
        });
        textRepeat = view.findViewById(R.id.text_reminders_repeat);
        textRepeat.setFocusable(false);
        textRepeat.setEnabled(true);
        textRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertRepeat();
            }
        });

        // INSTALL CALENDAR
        installLayout = view.findViewById(R.id.layout_reminders_install);
        view.findViewById(R.id.text_reminders_install_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing, through a market: URI, for the same calendar package
                // that onResume checks for.
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.calendar")));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getActivity() is null when the fragment is detached; in that case the app counts as not
        // installed and the prompt is shown.
        boolean install = getActivity() != null && Utils.isAppInstalled(getActivity(), "com.google.android.calendar");
        installLayout.setVisibility(install ? View.GONE : View.VISIBLE);
        buttonCreate.setVisibility(install ? View.VISIBLE : View.GONE);
        buttonDeleteAll.setVisibility(install ? View.VISIBLE : View.GONE);
        list.setVisibility(install ? View.VISIBLE : View.GONE);

        // The form is closed on every resume, while the values picked so far stay in the new*
        // fields.
        newLayout.setVisibility(View.GONE);

        // Runs after the visibility settings above, so the delete-all button ends up visible only
        // when events exist, whatever the install check decided.
        updateList();
    }

    /**
     * Reloads events from CalendarUtils into the existing list and notifies the adapter; the null
     * checks cover fields that onCreateView has not yet set.
     */
    private void updateList() {
        if (events == null) events = new ArrayList<>();
        events.clear();
        events.addAll(CalendarUtils.getEvents(getActivity()));
        if (adapter != null) adapter.notifyDataSetChanged();

        if (buttonDeleteAll != null) buttonDeleteAll.setVisibility(events.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Chains two dialogs: the date picker starts on today and, once a date is set, opens a 24-hour
     * time picker that starts at the current time. newDate and the field text change only after
     * the time is set, so cancelling either dialog keeps the previous date.
     */
    private void showAlertDate() {
        final Calendar now = Calendar.getInstance();
        // Both callbacks capture date, so the day chosen in the first dialog is still set when the
        // second fills in hour and minute; seconds and milliseconds keep the values from when this
        // method ran.
        final Calendar date = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialogDate = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                date.set(year, month, dayOfMonth);
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hour);
                        date.set(Calendar.MINUTE, minute);
                        newDate = date.getTime();
                        // Formats in the device locale, with a long date and a short time.
                        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
                        textDate.setText(dateFormat.format(newDate));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        }, year, month, day);
        dialogDate.show();
    }

    private void showAlertRepeat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.reminders_new_repeat);
        // Item order defines the newRepeat values read at save time: position 0, 1 or 2.
        final String[] types = {getString(R.string.reminders_new_onlyone), getString(R.string.reminders_new_daily), getString(R.string.reminders_new_weekly)};
        builder.setItems(types, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                newRepeat = which;
                textRepeat.setText(types[newRepeat]);
            }
        });
        builder.show();
    }

    private void showAlertTitle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.reminders_new_title);
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setSingleLine();
        // Converts 8 dp to pixels for the side margins, e.g. density 2.0 gives 16 px.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        // The margins take effect through this FrameLayout, which hosts the input as the dialog's
        // view.
        FrameLayout container = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        input.setLayoutParams(params);
        container.addView(input);
        builder.setView(container);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK stores the text even when it is empty; an empty title is then rejected by the
                // create check.
                newTitle = input.getText().toString();
                textTitle.setText(newTitle);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves newTitle and the field unchanged.
                dialog.cancel();
            }
        });

        builder.show();
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // # INTERFACE
    ///////////////////////////////////////////////////////////////////////////////////

    public void setListener(MainFragmentsInterface listener) {
        // May stay null; the back handler checks for null before calling it.
        this.listener = listener;
    }
}
