package com.obvarex.dheart.activities.ECG.Positioning;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.ProductTour.ProductTourActivity;
import com.obvarex.dheart.activities.Settings.FAQ.SlideshowFragment;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;

/**
 * How to place the electrodes, shown before the first positioning of each account. Done or Skip
 * marks the tutorial as done for the logged email and opens PositioningElectrodesActivity with
 * the "camera" extra the caller chose (98, the default there, when none).
 */
public class PositioningTutorialActivity extends ProductTourActivity {

    private static final int[] TITLES = {R.string.tutorial_title_0, R.string.tutorial_title_1,
            R.string.tutorial_title_2};
    private static final int[] MESSAGES = {R.string.tutorial_message_0, R.string.tutorial_message_1,
            R.string.tutorial_message_2};
    private static final String[] IMAGES = {"dheart_front", "man_0", "ic_electrode_ok"};

    @Override
    protected int getPageCount() {
        return TITLES.length;
    }

    @Override
    protected Fragment getPage(int position) {
        return SlideshowFragment.newInstance(getString(TITLES[position]), getString(MESSAGES[position]),
                IMAGES[position], "");
    }

    @Override
    protected void endTour() {
        PreferencesManager.setTutorialDoneForEmail(RealmManager.loggedUserEmail(), true);

        Intent intent = new Intent(this, PositioningElectrodesActivity.class);
        intent.putExtra("camera", getIntent().getIntExtra("camera", 98));
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
