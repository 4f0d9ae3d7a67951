/*
 * Binds a list of Patient records to rows inflated from row_patient_search, each showing the
 * patient's name and either the stored avatar bitmap or a default user icon. The whole list is
 * swapped at once: setData replaces it without a redraw, updateList replaces it and rebinds the
 * visible rows, and getItemAtPosition lets a click handler map a tapped position back to its
 * Patient.
 */
package com.obvarex.dheart.activities.Exams;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.model.realm.models.Patient;

import java.util.List;

/**
 * Horizontal list of patients (avatar and name) under the exam search bar, used to filter the
 * exams by patient.
 */
class PatientSearchListAdapter extends RecyclerView.Adapter<PatientSearchListAdapter.ViewHolder> {

    /**
     * Null until setData or updateList is called; until then getItemCount reports zero rows.
     */
    private List<Patient> data;

    /**
     * Does not notify the adapter, so rows already on screen keep their old binding until
     * something triggers a redraw.
     */
    public void setData(List<Patient> data) {
        this.data = data;
    }

    /**
     * notifyDataSetChanged makes the RecyclerView rebind every visible row against the new list.
     */
    public void updateList(List<Patient> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public Patient getItemAtPosition(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be laid out before any data is set.
        return data == null ? 0 : data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_patient_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Patient patient = data.get(position);
        holder.mPatientName.setText(patient.fullnameWithMe(true));

        // Both branches set an image, so a recycled holder never keeps the avatar of the patient
        // it showed before; a patient whose UUID has no stored avatar gets ic_user_icon.
        if (FileManager.getAvatarForUser(patient.getUuid()) != null) {
            holder.mPatientAvatar.setImageBitmap(FileManager.getAvatarForUser(patient.getUuid()));
        } else {
            holder.mPatientAvatar.setImageDrawable(DHeartApplication.getDHeartContext().getDrawable(R.drawable.ic_user_icon));
        }
    }

    /**
     * Looks up the two views once per inflated row, so rebinding a recycled row only sets their
     * content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mPatientName;
        public ImageView mPatientAvatar;

        public ViewHolder(View v) {
            super(v);
            mPatientName = (TextView) v.findViewById(R.id.row_patient_name);
            mPatientAvatar = (ImageView) v.findViewById(R.id.row_patient_avatar);
        }
    }
}
