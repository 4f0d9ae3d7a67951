/*
 * Binds patients into card rows that show the name, an avatar and how long ago the newest exam was
 * taken, and opens the patient details screen when a card is tapped. Each bind opens its own Realm
 * instance to query the exams and closes it before returning, while the patient list itself is
 * supplied by the caller. The extras put on the details intent depend on whether the patient is
 * the self patient, whether the patient is complete and whether the logged user is a doctor.
 */
package com.obvarex.dheart.activities.Navigation.MainFragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.utilities.Const;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PatientsCardViewAdapter extends RecyclerView.Adapter<PatientsCardViewAdapter.MyViewHolder>
{

	private Context               mContext;
	/**
	 * May be null, in which case getItemCount reports zero rows.
	 */
	private List<Patient> patientList;

	public PatientsCardViewAdapter(Context context, List<Patient> patientList) {
		this.mContext = context;
		this.patientList = patientList;
	}


	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		private TextView mPatientName;
		private TextView mPatientECG;
		private ImageView mPatientPicture;

		public MyViewHolder(View view) {
			super(view);
			mPatientName = (TextView) view.findViewById(R.id.patient_name_main);
			mPatientECG = (TextView) view.findViewById(R.id.patient_last_exam_main);
			mPatientPicture = (ImageView) view.findViewById(R.id.profile_image_main);
		}
	}


	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
		                              .inflate(R.layout.cardview_patient_main, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Kept final so the click listener below captures the patient bound to this row at this
		// bind.
		final Patient patient = patientList.get(position);
		holder.mPatientName.setText(patient.fullnameWithMe(false));

		// The patient's own avatar wins. A self patient with no avatar of its own falls back to
		// the logged user's avatar. If neither exists, the default icon is shown, also over the
		// picture of a patient this recycled row showed before.
		if (FileManager.getAvatarForUser(patient.getUuid()) != null) {
			holder.mPatientPicture.setImageBitmap(FileManager.getAvatarForUser(patient.getUuid()));
		} else {
			if (patient.isSelfPatient() && FileManager.getAvatarForUser(RealmManager.loggedUserUuid()) != null) {
				holder.mPatientPicture.setImageBitmap(FileManager.getAvatarForUser(RealmManager.loggedUserUuid()));
			} else {
				holder.mPatientPicture.setImageResource(R.drawable.ic_user_icon);
			}
		}

		if (patient.getExams() != null && patient.getExams().size() > 0) {

			Realm realm = RealmManager.getRealmDataInstance();

			// Long.MAX_VALUE as the cutoff lets every exam through, and with descending order the
			// first result is the newest exam.
			RealmResults<Exam> exams = RealmManager.sortedDescendingExamsForPatientBeforeDate(realm, patient, Long.MAX_VALUE);
			Exam lastExam = exams.first();

			if (lastExam != null) {

				// Elapsed milliseconds between now and the exam, so getDateExam must hold epoch
				// milliseconds.
				long timestampMillis = Calendar.getInstance().getTimeInMillis() - lastExam.getDateExam();

				// toDays truncates, so this counts whole 24-hour periods rather than calendar
				// days: 47 hours gives 1 ("yesterday") and 23 hours gives 0 ("today"), even when
				// the exam fell on the previous date.
				int timestampDays = (int) TimeUnit.MILLISECONDS.toDays(timestampMillis);
				if (timestampDays == 1) {
					holder.mPatientECG.setText(R.string.last_ecg_yesterday);
				} else if (timestampDays == 0) {
					holder.mPatientECG.setText(R.string.last_ecg_today);
				} else {
					holder.mPatientECG.setText(
							String.format(mContext.getString(R.string.ecg_days_ago), timestampDays));
				}
			}

			// Closed only after lastExam has been read, because Realm objects can't be read once
			// their instance is closed.
			realm.close();

		} else {
			holder.mPatientECG.setText(R.string.no_ecg_patient_main);
		}

		// Set again on every bind because rows are recycled, so the listener always points at the
		// patient now shown.
		holder.itemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			openDetails(patient);
			}
		});

	}

	@Override
	public int getItemCount() {
		if (patientList != null) {
			return patientList.size();
		} else {
			return 0;
		}
	}

	private void openDetails(Patient patient) {
		Intent intent = new Intent(mContext, PatientDetailsActivity.class);

		// For the self patient the UUID extra comes from RealmManager, not from the row: a logged
		// doctor passes "userUUID" with the logged user's UUID, and any other user passes
		// "patientUUID" with the self patient's UUID.
		if (patient.isSelfPatient()) {
			if(patient.isComplete()) {
				intent.putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_COMPLETED.value);
			}else{
				intent.putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_MISSING_DATA_PATIENT.value);
			}
			if(RealmManager.loggedUserIsDoctor()){
				intent.putExtra("userUUID", RealmManager.loggedUserUuid());
			}else{
				intent.putExtra("patientUUID", RealmManager.getSelfPatientUuid());
			}
		} else {
			if(patient.isComplete()) {
				intent.putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_COMPLETED.value);
			}else{
				intent.putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_MISSING_DATA_PATIENT.value);
			}
			intent.putExtra("patientUUID", patient.getUuid());
		}
		// Details opened from this screen are never in pick mode.
		intent.putExtra("pickPatient", false);
		mContext.startActivity(intent);
	}
}
