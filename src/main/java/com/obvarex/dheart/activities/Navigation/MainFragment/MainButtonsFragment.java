/*
 * Shows a two-by-two grid of tappable containers and turns each tap into one of four open requests
 * on a single registered listener. The parent supplies the listener through setListener, and every
 * click handler reads the field at tap time, so taps made before a listener is set are silently
 * ignored.
 */
package com.obvarex.dheart.activities.Navigation.MainFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvarex.dheart.R;

public class MainButtonsFragment extends Fragment {

    /**
     * Grid cells named by row and column; row one holds the inbox and reminders cells, row two the
     * store and stats cells.
     */
    private RelativeLayout layoutOneOne, layoutOneTwo, layoutTwoOne, layoutTwoTwo;

    /**
     * Null until setListener is called; every handler below checks it before forwarding.
     */
    private MainButtonsInterface listener;

    /**
     * Implemented by the host to receive the grid taps, one method per cell.
     */
    interface MainButtonsInterface {
        void openInbox();

        void openReminders();

        void openStore();

        void openStats();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_main_buttons, container, false);

        layoutOneOne = (RelativeLayout)layout.findViewById(R.id.layout_container_one_one);
        layoutOneTwo = (RelativeLayout)layout.findViewById(R.id.layout_container_one_two);
        layoutTwoOne = (RelativeLayout)layout.findViewById(R.id.layout_container_row_two_one);
        layoutTwoTwo = (RelativeLayout)layout.findViewById(R.id.layout_container_row_two_two);

        layoutOneOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing listener makes the tap a no-op instead of a NullPointerException.
                if (listener != null) {
                    listener.openInbox();
                }
            }
        });

        layoutOneTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openReminders();
                }
            }
        });

        layoutTwoOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openStore();
                }
            }
        });

        layoutTwoTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openStats();
                }
            }
        });

        return layout;
    }

    /**
     * May be called before or after the view exists, since handlers look the listener up only when
     * clicked.
     */
    public void setListener(MainButtonsInterface listener) {
        this.listener = listener;
    }
}
