/*
 * Opens the help topics from settings and checks that a section header opens nothing. The third
 * child, row 1 of section 0, must start the slideshow with section 0, row 1 and 14 pages; the test
 * then steps through every slide to the last. After a recreate, as on rotation, the last slide's
 * title must still be among the pager's pages, and its done button must close the screen. title
 * reads the page currently on screen.
 */
package com.obvarex.dheart.activities.Settings;

import static com.obvarex.dheart.activities.Patients.PatientSteps.settle;
import static com.obvarex.dheart.activities.Patients.PatientSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Settings.FAQ.SlideshowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FAQTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The pager keeps neighbouring pages as children too and places page n at n times its width,
     * so the child whose left edge equals currentItem times width is the shown one: with width 400
     * and item 3, the child at left 1200.
     */
    private static String title(Activity slideshow) {
        settle();
        ViewPager pager = slideshow.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return ((TextView) page.findViewById(R.id.slideshow_title)).getText().toString();
            }
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void aHelpTopicOpensItsSlides() throws Exception {
        Activity settings = AppSettingsTest.openSettings(host.signedInDoctor("anna@example.com"));
        settings.findViewById(R.id.settings_faq).performClick();
        Activity faq = AppHost.next(settings);
        RecyclerView topics = faq.findViewById(R.id.faq_list);
        settle();
        // Child 0 is the section header, so child 2 is row 1 of section 0, with its title string.
        assertEquals(faq.getString(R.string.help_cell_0_1), ((TextView) topics.getChildAt(2).findViewById(R.id.peripheral_name)).getText().toString());

        tap(topics, topics.getChildAt(0)); // a section's header opens nothing
        assertNull(shadowOf(faq).getNextStartedActivity());
        tap(topics, topics.getChildAt(2));
        Intent intent = AppHost.nextIntent(faq);
        assertEquals(0, intent.getIntExtra(SlideshowActivity.FAQ_SECTION, -1));
        assertEquals(1, intent.getIntExtra(SlideshowActivity.FAQ_ROW, -1));
        assertEquals(14, intent.getIntExtra(SlideshowActivity.FAQ_PAGES, -1));

        ActivityController<SlideshowActivity> controller = org.robolectric.Robolectric.buildActivity(SlideshowActivity.class, intent).setup();
        Activity slides = controller.get();
        assertEquals(slides.getString(R.string.help_title_0_1_0), title(slides));
        // Thirteen clicks move from page 0 to page 13, the last of 14, and next must be visible
        // before each click.
        for (int page = 1; page < 14; page++) {
            assertEquals(View.VISIBLE, slides.findViewById(R.id.next).getVisibility());
            slides.findViewById(R.id.next).performClick();
        }
        assertEquals(slides.getString(R.string.help_title_0_1_13), title(slides));
        slides = controller.recreate().get(); // the phone turned: the slides are rebuilt with their titles
        settle();
        ViewPager pager = slides.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        // Every child's title is collected, null where a child has none, since which child holds
        // the current page is not fixed.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView shown = pager.getChildAt(i).findViewById(R.id.slideshow_title);
            titles.add(shown == null ? null : shown.getText().toString());
        }
        assertTrue(titles.contains(slides.getString(R.string.help_title_0_1_13)));
        // On the last page the done button is shown, and clicking it finishes the screen.
        assertEquals(View.VISIBLE, slides.findViewById(R.id.done).getVisibility());
        slides.findViewById(R.id.done).performClick();
        assertTrue(slides.isFinishing());
    }
}
