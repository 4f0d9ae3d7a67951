/*
 * Shows the logged user's agreement choices in two summary rows and opens TermsConditionActivity
 * in edit mode for the row tapped. onCreate only finds the views and wires the clicks. onResume
 * reads the user from Realm, fills both summaries, enables or disables the positioning row, then
 * closes its Realm instance. Up and Back both leave with the same slide-out animation.
 */
package com.obvarex.dheart.activities.Authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.User;

import io.realm.Realm;

/**
 * Lists the logged user's agreements (registration and positioning) and opens each one in
 * TermsConditionActivity's edit mode. The positioning agreement can be edited only once it has
 * been accepted, because edit mode locks its mandatory box.
 */
public class AgreementActivity extends AppCompatActivity {

    /**
     * Kept as a field so that onResume can enable or disable it each time from the
     * positioning-read flag.
     */
    private View mPositioningRow;
    private TextView mRegistrationSummary;
    private TextView mPositioningSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.agreement_title);
        }

        mRegistrationSummary = (TextView) findViewById(R.id.agreement_registration_summary);
        mPositioningSummary = (TextView) findViewById(R.id.agreement_positioning_summary);
        mPositioningRow = findViewById(R.id.agreement_positioning_row);

        findViewById(R.id.agreement_registration_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTerms(TermsConditionActivity.TERMS_TYPE_REGISTRATION);
            }
        });
        mPositioningRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTerms(TermsConditionActivity.TERMS_TYPE_POSITIONING);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every resume: the edit screen stores the new choices on the user.
        Realm realm = RealmManager.getRealmUserInstance();
        User user = RealmManager.loggedUser(realm);

        // The three flags are nullable Booleans, and yesNo turns each into its yes or no string
        // before formatting.
        mRegistrationSummary.setText(getString(R.string.agreement_registration_summary,
                yesNo(user.getAgreementsMarketing()),
                yesNo(user.getAgreementsThirds()),
                yesNo(user.getAgreementsTelemedicoThirds())));

        // Boolean.TRUE.equals counts a null flag as false. A user who never answered the
        // positioning terms therefore gets a disabled row and the "missing" text.
        boolean positioningRead = Boolean.TRUE.equals(user.getAgreementsPositioningRead());
        // A disabled view does not fire its click listener on touch, so this alone stops edit mode
        // from opening for an unaccepted agreement.
        mPositioningRow.setEnabled(positioningRead);
        if (positioningRead) {
            mPositioningSummary.setText(getString(R.string.agreement_positioning_accepted,
                    yesNo(user.getAgreementsPositioningAllowUse())));
        } else {
            mPositioningSummary.setText(R.string.agreement_positioning_missing);
        }

        // Every value is read from the user before this line, because the user object comes from
        // this Realm and must not be used once it is closed.
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Only an explicit TRUE gives the yes string. Both null and FALSE give agreement_no.
     */
    private String yesNo(Boolean value) {
        return getString(Boolean.TRUE.equals(value) ? R.string.agreement_yes : R.string.agreement_no);
    }

    /**
     * TERMS_EDIT is always true here, so TermsConditionActivity opens the chosen agreement for
     * editing rather than for first acceptance. The forward slide is the mirror of the one used
     * when leaving.
     */
    private void openTerms(int type) {
        Intent intent = new Intent(this, TermsConditionActivity.class);
        intent.putExtra(TermsConditionActivity.TERMS_TYPE, type);
        intent.putExtra(TermsConditionActivity.TERMS_EDIT, true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
