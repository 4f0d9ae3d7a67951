/*
 * Turns taps and long presses on RecyclerView rows into callbacks that carry the touched row view
 * and its adapter position. A GestureDetector recognises the gestures, and onInterceptTouchEvent
 * feeds it each event that lands on a row.
 */
package com.obvarex.dheart.activities.Exams;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PatientSearchRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;

    public PatientSearchRecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                                  OnItemClickListener listener) {

        mListener = listener;

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null)
                    mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));

                // Returning true makes onInterceptTouchEvent claim the tap's up event.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if(childView != null && mListener != null) {
                    mListener.onLongItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView view, MotionEvent e) {

        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The detector sees an event only when a row is under it and a listener is set, because
        // the checks before it short-circuit.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e))
            return true;

        return false;
    }

    /**
     * Events reach here only after an intercept returned true, by which point the tap has already
     * been handled.
     */
    @Override
    public void onTouchEvent(final RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onLongItemClick(View view, int position);
    }
}
