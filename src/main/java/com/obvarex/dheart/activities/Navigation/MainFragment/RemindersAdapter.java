/*
 * Shows calendar events as reminder rows with a title and a localized text saying when they fire,
 * and lets the user delete one after confirming in a dialog. The event leaves the list and the
 * rows are redrawn only after CalendarUtils reports that the calendar deletion succeeded.
 */
package com.obvarex.dheart.activities.Navigation.MainFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.utilities.calendar.CalendarUtils;
import com.obvarex.dheart.utilities.calendar.DHeartEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RemindersAdapter extends RecyclerView.Adapter<RemindersAdapter.EventViewHolder> {

	private Context context;
	/**
	 * Removed from in place by the delete dialog, so the caller's list shrinks too. getItemCount
	 * reads it directly, so it must not be null.
	 */
	private List<DHeartEvent> events;

	public RemindersAdapter(Context context, List<DHeartEvent> events) {
		this.context = context;
		this.events = events;
	}

	@NonNull
	@Override
	public RemindersAdapter.EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reminder, parent, false);
		return new EventViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull RemindersAdapter.EventViewHolder holder, final int position) {
		final DHeartEvent e = events.get(position);
		// "EEEE" gives the full weekday name in the device locale, used for weekly reminders.
		DateFormat weekDayFormatter = new SimpleDateFormat("EEEE", Locale.getDefault());
		DateFormat dateFormatter = SimpleDateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
		DateFormat timeFormatter = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// All three formatters read this one calendar, set to the event start.
		calendar.setTimeInMillis(e.startEvent);

		String description = "";

		// Daily events read as the every string, the day string, then the at string and the time;
		// weekly ones put the start weekday in place of the day string; any other event shows its
		// long date, then the at string and the time.
		if (e.isDaily() || e.isWeekly()) {
			description += context.getString(R.string.reminders_every) + " ";
			description += e.isDaily() ? context.getString(R.string.reminders_day) : weekDayFormatter.format(calendar.getTime());
			description += " ";

		} else {
			description += dateFormatter.format(calendar.getTime()) + " ";
		}

		description += context.getString(R.string.reminders_at) + " ";
		description += timeFormatter.format(calendar.getTime());

		holder.title.setText(e.titleEvent);
		holder.description.setText(description);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RemindersAdapter.this.context);
				builder.setMessage(R.string.reminders_popup_delete_msg).setTitle(R.string.reminders_popup_delete_title);

				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The event stays in the list if the calendar deletion fails, so the rows
						// keep matching the calendar.
						if (CalendarUtils.deleteEvent(context, e.idEvent)) {
							// Removed by object rather than by the bound position, which can be
							// stale after earlier deletions.
							events.remove(e);
							// Rebinds every row so each delete listener captures its current
							// event.
							RemindersAdapter.this.notifyDataSetChanged();
						}
					}
				});

				// A null listener just dismisses the dialog.
				builder.setNegativeButton(android.R.string.no, null);

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}


	@Override
	public int getItemCount() {
		return events.size();
	}

	class EventViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public TextView description;
		public ImageButton delete;

		public EventViewHolder(View v) {
			super(v);
			this.title = (TextView) v.findViewById(R.id.row_reminder_title);
			this.description = (TextView) v.findViewById(R.id.row_reminder_description);
			this.delete = (ImageButton) v.findViewById(R.id.row_reminder_delete);
		}
	}
}
