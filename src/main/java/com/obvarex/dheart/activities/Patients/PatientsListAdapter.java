package com.obvarex.dheart.activities.Patients;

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

import java.util.Comparator;
import java.util.List;

/**
 * Patient list adapter
 *
 */
class PatientsListAdapter extends RecyclerView.Adapter<PatientsListAdapter.ViewHolder> {
    /*
    * Comparator ordering patients by UUID
    */
    private static final Comparator<Patient> SORTING_COMPARATOR = new Comparator<Patient>() {
        @Override
        public int compare(Patient p1, Patient p2) {
            return p1.getUuid().compareTo(p2.getUuid());
        }
    };

    /**
    * Interface used to define the onClick function
    */
    public interface OnAdapterItemClickListener {
        /**
         * Defines what to do when a view is clicked
         *
         * @param view Clicked view
         */
        void onAdapterViewClick(View view);
    }

    /**
    * Listener called when an element of the list is clicked
    */
    private OnAdapterItemClickListener onAdapterItemClickListener;

    /**
    * Defines when the onClick listener is called
    */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        // One listener shared by every row. It forwards only the clicked view, so callers map it
        // to a position themselves. Clicks are ignored until a listener is set.
        @Override
        public void onClick(View v) {
            if (onAdapterItemClickListener != null) {
                onAdapterItemClickListener.onAdapterViewClick(v);
            }
        }
    };

    /**
    * Patient list data
    */
    private List<Patient> data;

    /**
    * Gets the current data of the list
    */
    public List<Patient> getData() {
        // Returns the list currently bound to the adapter, by reference.
        return data;
    }

    /**
    * Sets the data of the list
    */
    public void setData(List<Patient> data) {
        // Replaces the list without notifying. The caller must call notifyDataSetChanged;
        // updateList does both.
        this.data = data;
    }


    /**
     * Gets the item in the list at the specified position
     *
     * @param position Position of the item, starting from 0
     * @return Patient at the given position
     */
    public Patient getItemAtPosition(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        // setData or updateList must be called with a non-null list before the adapter is
        // attached.
        return data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Patient patient = data.get(position);

        // Passes true here, while the main-screen cards pass false.
        holder.mPatientName.setText(patient.fullnameWithMe(true));

        // Visibility is set in both branches because recycled rows keep their previous state. The
        // status line appears only for incomplete patients.
        if (!patient.isComplete()) {
            holder.mPatientStatus.setVisibility(View.VISIBLE);
            holder.mPatientStatus.setText(DHeartApplication.getDHeartContext().getResources().getString(R.string.patient_complete_row));
        } else {
            holder.mPatientStatus.setVisibility(View.GONE);
        }

        // Falls back to the default icon so a recycled row never shows another patient's avatar.
        if (FileManager.getAvatarForUser(patient.getUuid()) != null) {
            holder.mPatientAvatar.setImageBitmap(FileManager.getAvatarForUser(patient.getUuid()));
        } else {
            holder.mPatientAvatar.setImageDrawable(DHeartApplication.getDHeartContext().getDrawable(R.drawable.ic_user_icon));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_patient, parent, false);
        // The listener is attached once per created row, not on every bind.
        v.setOnClickListener(this.onClickListener);
        return new ViewHolder(v);
    }


    /**
    * View holder of the patient list items.
    *
    * Each item on the list is composed as such:
    * +--------+--------------------------------------------------------------------+
    * | AVATAR |                     PATIENT_NAME                                   |
    * |        |                     PATIENT_STATUS (optional)                      |
    * +--------+--------------------------------------------------------------------+
    */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mPatientName;
        public TextView mPatientStatus;
        public ImageView mPatientAvatar;

        public ViewHolder(View v) {
            super(v);

            this.mPatientName = (TextView) v.findViewById(R.id.row_patient_name);
            this.mPatientStatus = (TextView) v.findViewById(R.id.row_patient_status);
            this.mPatientAvatar = (ImageView) v.findViewById(R.id.row_patient_avatar);

        }
    }

    /**
    * Sets the onClick listener of each ViewHolder
    * @param onAdapterItemClickListener active listener
    */
    public void setOnAdapterItemClickListener(OnAdapterItemClickListener onAdapterItemClickListener) {
        this.onAdapterItemClickListener = onAdapterItemClickListener;
    }

    /**
     * Instructs the adapter that the {@link Patient} list has been modified
     *
     * @param list Updated patient list
     */
    public void updateList(List<Patient> list) {
        // Keeps the given list by reference; later changes to it show up on the next redraw.
        this.data = list;

        this.notifyDataSetChanged();
    }
}
