/*
 * Lets the user pick cardiac diseases, starting from indices passed in the
 * "ALREADY_SELECTED_DISEASES" extra, and hands back the chosen indices under SELECTED_CARDIAC. Row
 * taps arrive through RecyclerTouchListener as ClickListener.onClick calls, which edit the
 * adapter's selection list through its add and remove methods. onBackPressed puts that same list
 * into the result intent and finishes. The up button calls onBackPressed, so both ways out return
 * RESULT_OK with the current selection.
 */
package com.obvarex.dheart.activities.Patients.CardiacDiseasesPicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.obvarex.dheart.R;

import java.util.ArrayList;

public class CardiacDiseasesPickerActivity extends AppCompatActivity {

    private RecyclerView mCardiacDiseasesList;
    private CardiacDiseasesAdapter mCardiacDiseasesAdapter;

    public static final String SELECTED_CARDIAC = "SELECTED_CARDIAC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the caller sent no earlier selection; it is then replaced by an empty
        // list so the adapter never holds null.
        ArrayList<Integer> selectedCardiac = getIntent().getIntegerArrayListExtra("ALREADY_SELECTED_DISEASES");

        if (selectedCardiac == null) {
            selectedCardiac = new ArrayList<>();
        }

        setContentView(R.layout.activity_cardiac_disease_picker);
        mCardiacDiseasesList = (RecyclerView) findViewById(R.id.cardiac_disease_list);
        mCardiacDiseasesAdapter = new CardiacDiseasesAdapter(selectedCardiac);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mCardiacDiseasesList.setLayoutManager(mLayoutManager);
        mCardiacDiseasesList.setItemAnimator(new DefaultItemAnimator());
        mCardiacDiseasesList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mCardiacDiseasesList.setAdapter(mCardiacDiseasesAdapter);
        mCardiacDiseasesAdapter.notifyDataSetChanged();

        mCardiacDiseasesList.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mCardiacDiseasesList, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Row 0 is an exclusive choice: tapping it clears everything else, tapping another
                // row drops 0, and deselecting the last other row brings 0 back. For example, from
                // [2, 5], tapping 5 gives [2]; tapping 2 gives [] and then [0]; tapping 3 removes
                // 0 and gives [3]. Tapping 0 while it is already selected changes nothing.
                if (mCardiacDiseasesAdapter.selectedDisease.contains(position)) {
                    //already select
                    if (position != 0) {
                        // The int position is boxed to Integer by the method signature, so the
                        // entry is removed by value, not by index.
                        mCardiacDiseasesAdapter.removeDieases(position);

                        if(mCardiacDiseasesAdapter.selectedDisease.size() == 0)
                        {
                            mCardiacDiseasesAdapter.addDieases(0);
                        }
                    }
                } else {
                    if (position != 0) {
                        mCardiacDiseasesAdapter.removeDieases(0);
                    } else {
                        // When 0 is tapped while not selected, the selection is emptied first, so
                        // the addDieases call below leaves only [0].
                        mCardiacDiseasesAdapter.removeAllDieases();
                    }
                    mCardiacDiseasesAdapter.addDieases(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.select_diseases);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // This is the same list object the adapter has been editing, so it holds every change the
        // taps made.
        intent.putIntegerArrayListExtra(SELECTED_CARDIAC, mCardiacDiseasesAdapter.selectedDisease);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button goes through onBackPressed so the result intent is set before
                // finishing.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
