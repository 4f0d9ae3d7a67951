/*
 * Shows four sample images of either a man or a woman and returns the chosen one to the calling
 * activity as a result. onCreate reads the gender flag from the intent, loads drawables named by
 * gender and index onto four buttons, and registers itself as their click listener. onClick puts
 * the matching name in the result and finishes, while Back and the toolbar up arrow finish with
 * RESULT_CANCELED.
 */
package com.obvarex.dheart.activities.ECG.Positioning;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.obvarex.dheart.R;

import java.util.Arrays;
import java.util.List;

public class EvaluationSampleActivity extends AppCompatActivity implements ImageButton.OnClickListener {

    /**
     * Intent extra keys: the first is read as the boolean gender flag, and the second carries the
     * picked image name back to the caller.
     */
    public static final String EVALUATION_SAMPLE_MAN = "EVALUATION_SAMPLE_MAN";
    public static final String EVALUATION_SAMPLE_IMAGE = "EVALUATION_SAMPLE_IMAGE";

    /**
     * Defaults to the man images when the caller sends no flag.
     */
    private boolean isMan = true;
    private ImageButton image0;
    private ImageButton image1;
    private ImageButton image2;
    private ImageButton image3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_sample);

        Bundle extras = getIntent().getExtras();
        Toolbar toolbar = (Toolbar) findViewById(R.id.evaluation_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.evaluation_sample_choose_shape);

        image0 = (ImageButton) findViewById(R.id.evaluation_image_0);
        image1 = (ImageButton) findViewById(R.id.evaluation_image_1);
        image2 = (ImageButton) findViewById(R.id.evaluation_image_2);
        image3 = (ImageButton) findViewById(R.id.evaluation_image_3);


        if(extras != null && extras.containsKey(EVALUATION_SAMPLE_MAN)) {
            isMan = extras.getBoolean(EVALUATION_SAMPLE_MAN);
        }

        List<ImageButton> stockList = Arrays.asList(image0, image1, image2, image3);
        for (int i = 0; i < 4; i++) {
            stockList.get(i).setOnClickListener(this);

            // Looks the drawable up by name, so index 2 with isMan false resolves to the resource
            // named woman_2; onClick later returns that same name.
            int id = getResources().getIdentifier( (isMan ? "man" : "woman") + "_" + i, "drawable", getPackageName());
            stockList.get(i).setImageResource(id);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Goes through onBackPressed so the up arrow also returns RESULT_CANCELED.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent returnIntent = new Intent();
        // The extra is the same gender_index name used to load the button's drawable.
        if (view == image0)
            returnIntent.putExtra(EVALUATION_SAMPLE_IMAGE, (isMan ? "man" : "woman") + "_0");
        else if (view == image1)
            returnIntent.putExtra(EVALUATION_SAMPLE_IMAGE, (isMan ? "man" : "woman") + "_1");
        else if (view == image2)
            returnIntent.putExtra(EVALUATION_SAMPLE_IMAGE, (isMan ? "man" : "woman") + "_2");
        else if (view == image3)
            returnIntent.putExtra(EVALUATION_SAMPLE_IMAGE, (isMan ? "man" : "woman") + "_3");

        setResult(RESULT_OK, returnIntent);
        finish();

    }
}
