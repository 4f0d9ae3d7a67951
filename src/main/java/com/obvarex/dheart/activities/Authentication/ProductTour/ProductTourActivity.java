/*
 * Runs a swipeable slideshow. A ViewPager gets its pages and count from the overridable getPage
 * and getPageCount. A row of dot indicators is built once from that count, and Next, Done and Skip
 * buttons sit on top. Every page change goes through showPage, which recolours the dots and swaps
 * Next for Done on the last page. Done and Skip both call endTour, so a subclass changes the pages
 * and the ending by overriding only getPage, getPageCount and endTour.
 */
package com.obvarex.dheart.activities.Authentication.ProductTour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.LoginActivity;
import com.obvarex.dheart.activities.Settings.FAQ.SlideshowFragment;

/**
 * First-run tour, opened by SplashActivity while no user has logged in on this device: a few
 * slides on the slideshow layout, then the login screen (also on Skip). PositioningTutorialActivity
 * uses the same pager with its own pages and ending.
 */
public class ProductTourActivity extends AppCompatActivity {

    /**
     * TITLES, MESSAGES and IMAGES are parallel arrays: index i of each makes slide i, so all three
     * must keep the same length. IMAGES holds drawable names as strings, which are passed on to
     * SlideshowFragment.
     */
    private static final int[] TITLES = {R.string.tour_title_0, R.string.tour_title_1,
            R.string.tour_title_2, R.string.tour_title_3};
    private static final int[] MESSAGES = {R.string.tour_message_0, R.string.tour_message_1,
            R.string.tour_message_2, R.string.tour_message_3};
    private static final String[] IMAGES = {"d_heart_text_and_image", "dheart_front", "man_0",
            "ic_message_result_icon"};

    private ViewPager mPager;
    private ImageButton mNext;
    private Button mDone;
    private LinearLayout mCircles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status bar flag is set before setContentView, so the layout is drawn
        // under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_slideshow);

        View.OnClickListener endListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTour();
            }
        };
        findViewById(R.id.skip).setOnClickListener(endListener);
        mDone = (Button) findViewById(R.id.done);
        mDone.setOnClickListener(endListener);
        mNext = (ImageButton) findViewById(R.id.next);
        // This listener uses mPager, which is assigned a few lines below. That works because
        // clicks only arrive after onCreate returns. Next is hidden on the last page, so it never
        // asks for an index past the end.
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
        });

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getPage(position);
            }

            @Override
            public int getCount() {
                return getPageCount();
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });

        mCircles = (LinearLayout) findViewById(R.id.circles);
        // This is one dp in whole pixels, rounded to the nearest. For example, density 2.625 gives
        // 3.125, which truncates to 3 px of padding on each side of a dot.
        int dpAsPixels = (int) (getResources().getDisplayMetrics().density + 0.5f);
        // The dots are created once from getPageCount. An overriding subclass must therefore
        // return its final count while onCreate runs, and the dot count must equal the adapter's
        // count for showPage to highlight the right dot.
        for (int i = 0; i < getPageCount(); i++) {
            ImageView circle = new ImageView(this);
            circle.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
            circle.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(dpAsPixels, 0, dpAsPixels, 0);
            mCircles.addView(circle);
        }
        // ViewPager does not call onPageSelected for the first page, so the initial state is set
        // by hand.
        showPage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPager can still be null if onCreate failed before it was assigned.
        if (mPager != null) {
            mPager.clearOnPageChangeListeners();
        }
    }

    /**
     * Highlights the page's dot, and shows Done instead of Next on the last page.
     */
    private void showPage(int position) {
        for (int i = 0; i < mCircles.getChildCount(); i++) {
            ImageView circle = (ImageView) mCircles.getChildAt(i);
            circle.setColorFilter(getResources().getColor(i == position ? R.color.mdtp_dark_gray : R.color.light_gray_text));
        }
        boolean last = position == getPageCount() - 1;
        mNext.setVisibility(last ? View.GONE : View.VISIBLE);
        mDone.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    /**
     * Four titles plus the welcome page give 5 pages, numbered 0 to 4. Page 4 is the one that
     * shows Done.
     */
    protected int getPageCount() {
        return TITLES.length + 1;
    }

    /**
     * The tour slides, then the welcome page SlideshowFragment shows when it has no title.
     */
    protected Fragment getPage(int position) {
        // Positions 0 to 3 build a slide from the arrays. Every later position gets the
        // no-argument SlideshowFragment.
        if (position < TITLES.length) {
            return SlideshowFragment.newInstance(getString(TITLES[position]), getString(MESSAGES[position]),
                    IMAGES[position], "");
        }
        return new SlideshowFragment();
    }

    /**
     * The activity finishes after starting login, so Back from the login screen does not return to
     * the tour.
     */
    protected void endTour() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
