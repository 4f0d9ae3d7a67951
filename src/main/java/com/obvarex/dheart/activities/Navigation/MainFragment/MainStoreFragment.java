/*
 * Shows a store screen whose only behaviour is the back button, which calls the listener given
 * through setListener when one is set.
 */
package com.obvarex.dheart.activities.Navigation.MainFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvarex.dheart.R;

public class MainStoreFragment extends Fragment {

    private MainFragmentsInterface listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_store, container, false);

        view.findViewById(R.id.button_store_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) listener.back();
            }
        });

        return view;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // # INTERFACE
    ///////////////////////////////////////////////////////////////////////////////////

    public void setListener(MainFragmentsInterface listener) {
        // Without a listener the back button does nothing.
        this.listener = listener;
    }
}
