/*
 * Shows a swipeable series of help pages for one FAQ entry, chosen by the section, row and page
 * count passed in the starting intent's extras. A FragmentStatePagerAdapter builds one
 * SlideshowFragment per page from strings named help_<kind>_<section>_<row>_<page>. A page change
 * listener moves the dot indicator and swaps the next button for the done button on the last page,
 * while CrossfadePageTransformer keeps pages in place and fades them instead of sliding.
 */
package com.obvarex.dheart.activities.Settings.FAQ;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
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
import com.obvarex.dheart.utilities.Utils;

public class SlideshowActivity extends AppCompatActivity {

	public static final String FAQ_SECTION = "faq_section";
	public static final String FAQ_ROW = "faq_row";
	public static final String FAQ_PAGES = "faq_pages";

	private int section;
	private int row;
	private int numPages;

	private ImageButton next;
	private Button done;
	private Button skip;
	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	private LinearLayout circles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// The extras are read before the pager is set up, since the adapter's page count and
		// resource names come from these fields.
		Bundle extras = getIntent().getExtras();
		this.section = extras.getInt(SlideshowActivity.FAQ_SECTION);
		this.row = extras.getInt(SlideshowActivity.FAQ_ROW);
		this.numPages = extras.getInt(SlideshowActivity.FAQ_PAGES);

		setContentView(R.layout.activity_slideshow);

		this.skip = Button.class.cast(this.findViewById(R.id.skip));
		this.skip.setVisibility(View.GONE);

		this.next = ImageButton.class.cast(this.findViewById(R.id.next));
		this.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Advances one page with a smooth scroll; the last page hides this button in
				// favour of done.
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			}
		});
		this.done = Button.class.cast(this.findViewById(R.id.done));
		this.done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				endTutorial();
			}
		});

		this.pager = (ViewPager) findViewById(R.id.pager);

		this.pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		this.pager.setAdapter(pagerAdapter);
		this.pager.setPageTransformer(true, new CrossfadePageTransformer());
		this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
				// With 3 pages, positions 0 and 1 show next and position 2 shows done.
				if (position == numPages - 1) {
					next.setVisibility(View.GONE);
					done.setVisibility(View.VISIBLE);
				} else if (position < numPages - 1) {
					next.setVisibility(View.VISIBLE);
					done.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// With one page no dots are built and done is shown at once, because onPageSelected does
		// not fire for the page shown at start.
		if (this.numPages > 1) {
			this.buildCircles();
		} else {
			this.next.setVisibility(View.GONE);
			this.done.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (this.pager != null) {
			// Drops the page change listener, which refers to this activity, as the activity is
			// destroyed.
			this.pager.clearOnPageChangeListeners();
		}
	}

	private void buildCircles() {
		this.circles = LinearLayout.class.cast(this.findViewById(R.id.circles));
		// Padding of about one dp per side, in pixels: at density 2.0, (int) 2.5 gives 2 pixels.
		float scale = this.getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (scale + 0.5f);

		for (int i=0;i<this.numPages;i++) {
			ImageView circle = new ImageView(this);
			circle.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			circle.setLayoutParams(lp);
			circle.setAdjustViewBounds(true);
			circle.setPadding(dpAsPixels, 0, dpAsPixels, 0);
			this.circles.addView(circle);
		}

		// Highlights the first dot, since no page selection event arrives for the starting page.
		setIndicator(0);
	}

	/**
	 * Dots were added in page order, so child i of circles is the dot for page i; buildCircles has
	 * to have run before this is called.
	 */
	private void setIndicator(int index) {
		if (index < this.numPages) {
			for (int i=0;i<this.numPages;i++) {
				ImageView circle = ImageView.class.cast(this.circles.getChildAt(i));
				if (i == index) {
					circle.setColorFilter(getResources().getColor(R.color.mdtp_dark_gray));
				}
				else {
					circle.setColorFilter(getResources().getColor(R.color.light_gray_text));
				}
			}
		}
	}

	private void endTutorial() {
		finish();
	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// For section 0, row 1 and page 3 the title is looked up as help_title_0_1_3; image
			// and video are string resources too, whose values are handed on to the fragment.
			int titleId = Utils.getResId("help_title_" + section + "_" + row + "_" + position,
					"string", SlideshowActivity.this);
			int messageId = Utils.getResId("help_message_" + section + "_" + row + "_" + position,
					"string", SlideshowActivity.this);
			int imageId = Utils.getResId("help_image_" + section + "_" + row + "_" + position,
					"string", SlideshowActivity.this);
			int videoId = Utils.getResId("help_video_" + section + "_" + row + "_" + position,
					"string", SlideshowActivity.this);

			// A string that is not found becomes an empty string, so the fragment gets no nulls
			// and uses its regular slideshow layout.
			return SlideshowFragment.newInstance(
					titleId > 0 ? getString(titleId) : "",
					messageId > 0 ? getString(messageId) : "",
					imageId > 0 ? getString(imageId) : "",
					videoId > 0 ? getString(videoId) : "");
		}

		@Override
		public int getCount() {
			return numPages;
		}
	}

	public class CrossfadePageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {

			// position is the page's offset in page widths: 0 is the current page, and -1 or 1 is
			// fully off screen on either side.
			int pageWidth = view.getWidth();

			View welcomeFrag = view.findViewById(R.id.welcome_fragment);
			View welcomeText = view.findViewById(R.id.welcome_text);
			View welcomeImage = view.findViewById(R.id.welcome_image);

			if (0 <= position && position < 1) { // [0,1)
				// Shifting by pageWidth * -position cancels the pager's own slide so the page
				// stays put while it fades; a width of 1000 at position 0.25 gives -250.
				ViewCompat.setTranslationX(view, pageWidth * -position);
			}

			if (-1 < position && position < 0) { // (-1,0)
				ViewCompat.setTranslationX(view, pageWidth * -position);
			}

			if (position <= -1.0f || position >= 1.0f) {
			} else if (position == 0) {
			} else {
				// Inside (-1, 1), except at 0, each found view fades as 1 - |position|, so 0.25
				// gives alpha 0.75; the text moves by pageWidth * position and the image by half
				// that, 250 and 125 for a width of 1000, with pageWidth / 2 in integer division
				// (1001 gives 500).
				if (welcomeFrag != null) {
					ViewCompat.setAlpha(welcomeFrag, 1.0f - Math.abs(position));
				}
				if (welcomeText != null) {
					ViewCompat.setTranslationX(welcomeText, pageWidth * position);
					ViewCompat.setAlpha(welcomeText, 1.0f - Math.abs(position));
				}
				if (welcomeImage != null) {
					ViewCompat.setTranslationX(welcomeImage, pageWidth / 2 * position);
					ViewCompat.setAlpha(welcomeImage, 1.0f - Math.abs(position));
				}
			}
		}
	}
}
