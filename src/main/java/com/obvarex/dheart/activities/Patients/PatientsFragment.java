/*
 * Lists the logged user's patients from Realm, filters them by name from typed or spoken search,
 * and creates, opens, picks or deletes patients. The fragment owns one Realm instance from the
 * first load until onDestroy, and patientList is a result read through it, so it is reloaded and
 * handed to the adapter after deletions and on resume. Taps and long presses arrive through
 * PatientRecyclerItemClickListener and are resolved against the adapter's current data, which is
 * the filtered list while a search is active. In pick mode a tap returns the patient to
 * PatientPickerActivity instead of opening details, and long presses do nothing.
 */
package com.obvarex.dheart.activities.Patients;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.PatientPickerActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.utilities.Const;
import com.mancj.materialsearchbar.MaterialSearchBar;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment responsible for showing the list of {@link Patient}s associated with the {@link User}
 * and for creating new patients, or editing them
 *
 */
public class PatientsFragment extends Fragment implements
        MaterialSearchBar.OnSearchActionListener {

    /**
     * Opened lazily by setupRealm(true) and closed in onDestroy; patientList can be read only
     * while it stays open.
     */
    private Realm realm;
    /**
     * The full, unfiltered result set; the adapter may hold a filtered list instead.
     */
    private RealmResults<Patient> patientList;

    /**
     * Raw, untrimmed text of the last search that filtered, put back in the search bar on resume.
     */
    private String lastFilter;
    /**
     * True only after a confirmed search of more than two trimmed characters; cleared when search
     * closes or a shorter text is confirmed.
     */
    private boolean filtered = false;

    /**
     * Matched in onActivityResult to pick out the speech recognizer's result.
     */
    private static final int REQUEST_SPEECH = 666;

    private RecyclerView mPatientList;

    private FloatingActionButton mFabNewPatient;

    private MaterialSearchBar mSearchBar;

    private TextView mTitle;
    private PatientsListAdapter mPatientAdapter;

    /**
     * Chooses between opening a tapped patient and returning it to the hosting picker.
     */
    private boolean pickMode;

    /**
     * Only pickMode is set here; all views are built in onCreateView.
     */
    public static PatientsFragment newInstance(boolean pickMode) {
        PatientsFragment fragment = new PatientsFragment();
        fragment.pickMode = pickMode;
        return fragment;
    }

    /**
     * Creates the actual view for the {@link Patient} list fragment.
     * This includes the creation of the list, the list adapter, and the list item click listener.
     * It also creates the click listener for the FAB and manages the search functionality.
     *
     * @param inflater  Inflater
     * @param container Fragment container
     * @param savedInstanceState    Saved instance state of the fragment
     * @return  The list view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final View rootView = inflater.inflate(R.layout.fragment_patients, container, false);
        mPatientList = (RecyclerView) rootView.findViewById(R.id.patients_list);
        mPatientList.setLayoutManager(new LinearLayoutManager(getActivity()));

        mFabNewPatient = (FloatingActionButton) rootView.findViewById(R.id.fab_new_patient);

        // Opens the details screen with the new-patient controller type, passing pickMode on to
        // it.
        mFabNewPatient.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent i = new Intent(getActivity(), PatientDetailsActivity.class);
                i.putExtra("controllerType", Const.PatientDetailsControllerType.TYPE_NEW.value);
                i.putExtra("pickPatient", pickMode);
                // In pick mode the host activity starts it for a result, so the host's
                // onActivityResult receives it rather than this fragment's.
                if (pickMode) {
                    getActivity().startActivityForResult(i, 842);
                } else {
                    startActivity(i);
                }
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Must run before setData so the Realm is open and the adapter gets a loaded list.
        loadPatients();

        mPatientAdapter = new PatientsListAdapter();
        mPatientAdapter.setData(patientList);
        mPatientList.setAdapter(mPatientAdapter);

        // Maps each tap or long press on a row to that row's adapter position.
        mPatientList.addOnItemTouchListener(new PatientRecyclerItemClickListener(getContext(), mPatientList,
                                                                                 new PatientRecyclerItemClickListener.OnItemClickListener() {
                                                                                     @Override
                                                                                     public void onItemClick(View view, int position) {

                                                                                         // The position indexes the adapter's data, so during
                                                                                         // a search it refers to the filtered list, not
                                                                                         // patientList.
                                                                                         final Patient patient = mPatientAdapter.getItemAtPosition(position);

                                                                                         if (!pickMode) {
																								Intent i = new Intent(getActivity(), PatientDetailsActivity.class);
																								// Complete patients open as completed, any other
																								// patient with the missing-data controller type.
																								final int controllerType = patient.isComplete() ? Const.PatientDetailsControllerType.TYPE_COMPLETED.value : Const.PatientDetailsControllerType.TYPE_MISSING_DATA_PATIENT.value;
																								i.putExtra("controllerType", controllerType);
																								i.putExtra("patientUUID", patient.getUuid());

																								startActivity(i);
																								getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                                                         } else {
                                                                                             ((PatientPickerActivity) getActivity()).returnPatientToRequestingActivity(patient.getUuid());
                                                                                         }
                                                                                     }

                                                                                     @Override
                                                                                     public void onLongItemClick(View view, int position) {
                                                                                         // Long press deletes only outside pick mode.
                                                                                         if (!pickMode) {
                                                                                             final Patient patient = mPatientAdapter.getItemAtPosition(position);

                                                                                             // The self patient is matched by UUID and can't be
                                                                                             // deleted; a snackbar says so instead.
                                                                                             if (!patient.getUuid().equals(RealmManager.getSelfPatientUuid())) {
                                                                                                 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                                                                 builder.setTitle(R.string.delete_patient_popup_title);
                                                                                                 builder.setMessage(R.string.delete_patient_popup_msg);

                                                                                                 builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                                                     @Override
                                                                                                     public void onClick(DialogInterface dialog, int which) {
                                                                                                         // After deleting, the results are reloaded and the
                                                                                                         // full list is given to the adapter, replacing any
                                                                                                         // filtered list on screen.
                                                                                                         RealmManager.deletePatient(patient);
                                                                                                         loadPatients();
                                                                                                         mPatientAdapter.setData(patientList);
                                                                                                         mPatientAdapter.notifyDataSetChanged();
                                                                                                     }
                                                                                                 });
                                                                                                 builder.setNegativeButton(android.R.string.cancel, null);

                                                                                                 builder.show();
                                                                                             } else {
                                                                                                 Snackbar.make(rootView, getString(R.string.cannot_delete_yourself), Snackbar.LENGTH_SHORT).show();
                                                                                             }
                                                                                         }

                                                                                     }
                                                                                 }));


        getActivity().setTitle(getString(R.string.patients_title));
        mSearchBar = (MaterialSearchBar) rootView.findViewById(R.id.patient_search_bar);
        mSearchBar.setHint(getString(R.string.search_patient_hint));
        // Adds the speech button to the bar; its taps reach onButtonClicked.
        mSearchBar.setSpeechMode(true);
        mSearchBar.setOnSearchActionListener(this);

        mSearchBar.setTextColor(R.color.black);
        mSearchBar.setTextHintColor(R.color.light_gray_text);
        mSearchBar.setPlaceHolder(getString(R.string.search_patient_placeholder));

        mTitle = (TextView) rootView.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.patients_title);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume. Without a filter the adapter gets the fresh list; with one, the
        // adapter keeps its filtered list and only the search text is put back.
        loadPatients();

        if (!filtered) {
            mPatientAdapter.setData(patientList);
            mPatientAdapter.notifyDataSetChanged();
        } else {
            mSearchBar.setText(lastFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setupRealm(false);
    }

    /**
     * On true it opens the Realm once and reuses it after that; on false it closes it and clears
     * the field. It returns the field, so it gives null after closing, and repeating either call
     * has no further effect.
     */
    private Realm setupRealm(boolean open) {
        if (open && realm == null) {
            realm = RealmManager.getRealmDataInstance();
        }

        if (!open && realm != null) {
            realm.close();
            realm = null;
        }

        return realm;
    }

    private void loadPatients() {
        // Replaces patientList only; the adapter keeps its previous list until setData or
        // updateList is called.
        patientList = RealmManager.allPatientsForLoggedUser(setupRealm(true));
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {
        // Closing the search bar shows the full list again and drops the filter flag.
        if (!enabled) {
            mPatientAdapter.updateList(patientList);
            filtered = false;
        }
    }

    @Override
    public void onSearchConfirmed(CharSequence text) {

        List<Patient> filteredList = new ArrayList<>();

        // Texts of two trimmed characters or fewer show the full list: "  Ro " trims to "Ro" and
        // is not filtered, while "Ros" keeps every patient whose name contains "ros" in any case.
        if (text != null && text.toString().trim().length() > 2) {

            for (Patient p : patientList) {
                // Matches the name built with false as a case-insensitive substring.
                if (p.fullnameWithMe(false).toLowerCase().contains(text.toString().trim().toLowerCase())) {
                    filteredList.add(p);
                }
            }

            filtered = true;
            lastFilter = text.toString();
        } else {
            // Shares patientList itself rather than a copy.
            filteredList = patientList;
            filtered = false;
        }

        mPatientAdapter.updateList(filteredList);
    }

    @Override
    public void onButtonClicked(int buttonCode) {
        if (buttonCode == MaterialSearchBar.BUTTON_SPEECH) {
            openVoiceRecognizer();
        }
    }

    private void openVoiceRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Started from the fragment, so this fragment's onActivityResult gets the result.
        startActivityForResult(intent, REQUEST_SPEECH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPEECH && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first entry is the recognizer's best candidate.
            String spokenText = matches.get(0);
            mSearchBar.setText(spokenText);
            // Puts the spoken text in the bar and opens search mode.
            mSearchBar.enableSearch();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
