/*
 * Shows the inbox screen, whose only wired control is a back button that forwards taps to a
 * MainFragmentsInterface listener. The host supplies the listener through setListener; while it is
 * null, taps do nothing. In MainFragment that listener swaps the button grid back into the shared
 * container with a leftward slide.
 */
package com.obvarex.dheart.activities.Navigation.MainFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvarex.dheart.R;

public class MainInboxFragment extends Fragment {

    private MainFragmentsInterface listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_main_inbox, container, false);

        layout.findViewById(R.id.button_inbox_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the button be tapped safely before a listener is set.
                if (listener != null) {
                    listener.back();
                }
            }
        });

        return layout;
    }

    public void setListener(MainFragmentsInterface listener) {
        this.listener = listener;
    }
}
