/*
 * Shows a fixed list of cardiac disease names, read from a string array resource, and marks each
 * row whose position is in a shared list of selected indices with a visible check image. The
 * selection list belongs to the caller and is changed in place by the add and remove methods. Each
 * of those methods ends with notifyDataSetChanged, so every visible row is rebound and
 * onBindViewHolder reads membership again.
 */
package com.obvarex.dheart.activities.Patients.CardiacDiseasesPicker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;

import java.util.ArrayList;

public class CardiacDiseasesAdapter extends RecyclerView.Adapter<CardiacDiseasesAdapter.MyViewHolder> {

    /**
     * Holds row positions (indices into diseasesList), not names; it is the list passed in by the
     * caller, so edits here are seen by the caller. The picker activity reads it directly.
     */
    ArrayList<Integer> selectedDisease;
    private String[] diseasesList;

    public CardiacDiseasesAdapter(ArrayList<Integer> selectedDisease) {
        this.selectedDisease = selectedDisease;


        this.diseasesList = DHeartApplication.getDHeartContext().getResources().getStringArray(R.array.cardiac_diseases_string);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_cardiac_disease_picker_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String diseaseName = diseasesList[position];
        holder.mDiseaseName.setText(diseaseName);
        // position is autoboxed to Integer here, so the check matches stored indices by value.
        if (selectedDisease.contains(position)) {
            holder.mDiseaseChecker.setVisibility(View.VISIBLE);
        } else {
            holder.mDiseaseChecker.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return diseasesList.length;
    }

    public void addDieases(Integer e) {
        // The guard keeps each index in the list at most once.
        if (!selectedDisease.contains(e)) {
            selectedDisease.add(e);
        }
        notifyDataSetChanged();
    }

    public void removeDieases(Integer e) {
        // remove is called with an Integer, which selects remove(Object), so it deletes the value
        // e rather than the element at index e; for example, removing 3 from [0, 3] leaves [0].
        if (selectedDisease.contains(e)) {
            selectedDisease.remove(e);
        }
        notifyDataSetChanged();
    }

    public void removeAllDieases() {
        // Passing the list to its own removeAll removes every element it contains, leaving it
        // empty.
        selectedDisease.removeAll(selectedDisease);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mDiseaseName;
        public ImageView mDiseaseChecker;

        public MyViewHolder(View view) {
            super(view);
            mDiseaseName = (TextView) view.findViewById(R.id.cardiac_checker_title);
            mDiseaseChecker = (ImageView) view.findViewById(R.id.cardiack_checker_image);
        }
    }
}
