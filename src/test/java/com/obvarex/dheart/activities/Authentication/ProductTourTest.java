/*
 * On a first run, starts the app from its launch intent and pages through the product tour until
 * it reaches the login screen.
 */
package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.ProductTour.ProductTourActivity;
import com.obvarex.dheart.activities.Splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductTourTest extends AccountScreens {

    @Test
    public void onTheFirstRunTheTourIsPagedThroughToTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these six permissions beforehand keeps permission requests from standing
        // between the splash screen and the tour.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The splash screen is built with the launch intent of the app's own package and fully set
        // up; AppHost.next then returns the screen it started.
        Activity tour = AppHost.next(Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get());
        assertTrue(tour instanceof ProductTourActivity);
        // pages starts at 1 for the page already showing, and each click on next adds one until
        // next is hidden on the last page, so five pages take four clicks.
        int pages = 1;
        while (tour.findViewById(R.id.next).getVisibility() == View.VISIBLE) {
            click(tour, R.id.next);
            pages++;
        }
        assertEquals(5, pages);
        // done is clicked only on the last page, where next is no longer visible.
        click(tour, R.id.done);
        assertTrue(AppHost.next(tour) instanceof LoginActivity);
    }
}
