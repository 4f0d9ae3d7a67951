/*
 * Feeds a RecyclerView with exam rows showing the date, patient name, a telecardiology status text
 * and colour bar, a result icon and a selection highlight. onBindViewHolder fills each recycled
 * row from the exam at its position. Selection is decided by matching the exam's UUID against a
 * list the caller supplies, and both setSelectedIds and updateList swap the held list and redraw
 * every row.
 */
package com.obvarex.dheart.activities.Exams;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.model.realm.models.Exam;

import java.util.ArrayList;
import java.util.List;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ExamViewHolder> {

    private List<Exam> list;
    private Context context;
    /**
     * Exam UUIDs to highlight; the list starts empty, so no row is highlighted until
     * setSelectedIds is called.
     */
    private List<String> selectedIds = new ArrayList<>();

    public ExamAdapter(Context context, List<Exam> examList) {

        this.context = context;
        this.list = examList;
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passes the parent only for layout parameters and leaves attaching the row to
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_exam, parent, false);
        return new ExamViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, int position) {

        Exam exam = list.get(position);

        // Populate fields
        holder.mExamDateMonth.setText(exam.getFormattedMonth());
        holder.mExamDateDay.setText(exam.getFormattedDay());
        holder.mExamPatientName.setText(exam.getPatient().fullnameWithMe(true));

        // Telecardiology letter icon
        if(exam.getCurrentExamTelecardiologyStatus() == Exam.ExamTeleStatus.COMPLETED) {
            holder.mImageLetter.setImageDrawable(context.getDrawable(R.drawable.ic_open_referto_icon));
        } else if (exam.getCurrentExamTelecardiologyStatus() == Exam.ExamTeleStatus.COMPLETED_NOT_DOWNLOADED) {
            holder.mImageLetter.setImageDrawable(context.getDrawable(R.drawable.ic_message_result_icon));
        } else {
            holder.mImageLetter.setImageDrawable(null);
        }

        // Telecardiology status
        switch (exam.getTelecardiologyColor()){
            case -1 :
                // Within code -1, no telecardiology token means the exam was never submitted,
                // while a token means a result is still awaited.
                if(exam.getTelecardiologyToken() == null) {
                    holder.mExamStatus.setText(R.string.exam_not_submitted);
                } else {
                    holder.mExamStatus.setText(R.string.tele_awaiting_result);
                }
                holder.mExamStatusColor.setBackgroundColor(context.getResources().getColor(R.color.exam_status_idle));
                break;
            case 0 :
                holder.mExamStatus.setText(context.getString(R.string.green_title));
                holder.mExamStatusColor.setBackgroundColor(context.getResources().getColor(R.color.exam_green));
                break;
            case 1 :
                holder.mExamStatusColor.setBackgroundColor(context.getResources().getColor(R.color.exam_yellow));
                holder.mExamStatus.setText(context.getString(R.string.yellow_title));
                break;
            case 2 :
                holder.mExamStatusColor.setBackgroundColor(context.getResources().getColor(R.color.exam_orange));
                holder.mExamStatus.setText(context.getString(R.string.orange_title));
                break;
            case 3 :
                holder.mExamStatusColor.setBackgroundColor(context.getResources().getColor(R.color.exam_red));
                holder.mExamStatus.setText(context.getString(R.string.red_title));
                break;
        }

        // Exam is selected
        String examID = (list.get(position)).getUuid();
        if (selectedIds.contains(examID)) {
            holder.mContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.colorControlActivated));
        } else {
            holder.mContainer.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the exam at an adapter position; positions follow the list most recently given to
     * updateList or the constructor.
     */
    public Exam getItem (int index) {
        return list.get(index);
    }

    public void setSelectedIds(List<String> ids) {
        // The caller's list is held by reference, and every row is rebound because any row's
        // highlight may change.
        this.selectedIds = ids;
        this.notifyDataSetChanged();
    }

    public void updateList(List<Exam> newList) {
        // The new list replaces the old one by reference, and rebinding all rows keeps positions
        // consistent with it.
        list = newList;
        this.notifyDataSetChanged();
    }

    /**
     * Holds one row's views, looked up once when the row is inflated so binding needs no further
     * lookups.
     */
    class ExamViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mContainer;
        public TextView mExamPatientName;
        public TextView mExamStatus;
        public TextView mExamDateMonth;
        public TextView mExamDateDay;
        public LinearLayout mExamStatusColor;
        public ImageView mImageLetter;
        /**
         * Set only by bindExam.
         */
        private Exam mExam;

        public ExamViewHolder(View itemView) {
            super(itemView);

            mContainer = (RelativeLayout) itemView.findViewById(R.id.row_exam_container);
            mExamPatientName = (TextView) itemView.findViewById(R.id.row_patient_name);
            mExamStatus = (TextView) itemView.findViewById(R.id.exam_status);
            mExamDateMonth = (TextView) itemView.findViewById(R.id.exam_date_month);
            mExamDateDay = (TextView) itemView.findViewById(R.id.exam_date_day);
            mExamStatusColor = (LinearLayout) itemView.findViewById(R.id.exam_status_color);
            mImageLetter = (ImageView) itemView.findViewById(R.id.exam_letter);
        }

        /**
         * Fills dates, name and status from an exam the same way onBindViewHolder does, but leaves
         * the result icon and the selection background untouched.
         */
        public void bindExam(Exam exam) {
            mExam = exam;

            mExamDateMonth.setText(mExam.getFormattedMonth());
            mExamDateDay.setText(mExam.getFormattedDay());
            mExamPatientName.setText(mExam.getPatient().fullnameWithMe(true));

            // Uses the same code-to-colour mapping as onBindViewHolder, so a change to one belongs
            // in both.
            switch (mExam.getTelecardiologyColor()){
                case -1 :
                    if(mExam.getTelecardiologyToken() == null) {
                        mExamStatus.setText(R.string.exam_not_submitted);
                    } else {
                        mExamStatus.setText(R.string.tele_awaiting_result);
                    }
                    mExamStatusColor.setBackgroundColor(context.getResources().getColor(R.color.exam_status_idle));
                    break;
                case 0 :
                    mExamStatus.setText(context.getString(R.string.green_title));
                    mExamStatusColor.setBackgroundColor(context.getResources().getColor(R.color.exam_green));
                    break;
                case 1 :
                    mExamStatusColor.setBackgroundColor(context.getResources().getColor(R.color.exam_yellow));
                    mExamStatus.setText(context.getString(R.string.yellow_title));
                    break;
                case 2 :
                    mExamStatusColor.setBackgroundColor(context.getResources().getColor(R.color.exam_orange));
                    mExamStatus.setText(context.getString(R.string.orange_title));
                    break;
                case 3 :
                    mExamStatusColor.setBackgroundColor(context.getResources().getColor(R.color.exam_red));
                    mExamStatus.setText(context.getString(R.string.red_title));
                    break;
            }
        }
    }
}
