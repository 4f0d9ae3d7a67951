package com.obvarex.dheart.activities.Patients;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Class to manage click and long press events inside the {@link RecyclerView} for the {@link Patient} list
 *
 */
public class PatientRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Defines a function to be called when an item in a {@link RecyclerView} is clicked.
     *
     * Implemented in the observing {@link PatientsFragment}
     */
    public interface OnItemClickListener {

        /**
         * Click action for a standard item inside the list
         *
         * @param view  View associated with the clicked item
         * @param position  Position of the item inside the {@link RecyclerView} container
         */
        void onItemClick(View view, int position);

        /**
         * Long click action for a standard item inside the list
         *
         * @param view  View associated with the clicked item
         * @param position  Position of the item inside the {@link RecyclerView} container
         */
        void onLongItemClick(View view, int position);
    }

    private OnItemClickListener mListener;

    /**
     * Turns the raw touch stream into tap and long-press callbacks.
     */
    GestureDetector mGestureDetector;

    /**
     * Creates a new instance of {@link PatientRecyclerItemClickListener} with the specified click listener on a designated {@link RecyclerView}
     *
     * @param context   Context of the calling activity
     * @param recyclerView  Designated {@link RecyclerView} on which to listen click events
     * @param listener  Click and long click handler
     */
    public PatientRecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        // Rows are found by touch coordinates, so any view under the finger counts as the whole
        // row.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null) {
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view
                    // that has no adapter position. That value is passed on as is.
                    mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
                // Returning true makes the detector report the tap's up event as handled, which
                // makes onInterceptTouchEvent claim it.
                return true;
            }

            // A long press fires from the detector's own timer while the finger is down, not from
            // the return value of onTouchEvent.
            @Override public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null) {
                    mListener.onLongItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    /**
     * Events are fed to the detector only over a row and only when a listener exists. The down
     * event is not claimed, because SimpleOnGestureListener.onDown returns false, so scrolling
     * still reaches the RecyclerView.
     */
    @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            return true;
        }
        return false;
    }

    @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { /*Unused but required*/ }
    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { /*Unused but required*/ }
}
