package com.obvarex.dheart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obvarex.dheart.activities.Authentication.LoginActivity;
import com.obvarex.dheart.sensor.SensorStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start, as Android starts it, on this machine: the stand-in servers up, the Application
 * from the manifest, then the launcher activity. A user answers the permission request and goes
 * through the product tour to the login screen; each screen shown is saved as a PNG in target/screens.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final File screens = new File("target/screens");
    private int shown;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = AppHost.start(new File("target/start"));
        SensorStandIn.install(app);
        screens.mkdirs();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(AppHost.activityClass(launch), launch).setup().get();

            // The user allows what the app asks for.
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            String[] asked = request.requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            int[] granted = new int[asked.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, asked, granted);

            // The product tour, page by page, then the login screen.
            Activity tour = show(shadowOf(splash).getNextStartedActivity());
            View next = tour.findViewById(R.id.next);
            while (next.getVisibility() == View.VISIBLE) {
                next.performClick();
                idle();
                save(tour);
            }
            tour.findViewById(R.id.done).performClick();
            Activity login = show(shadowOf(tour).getNextStartedActivity());
            if (!(login instanceof LoginActivity)) {
                throw new IllegalStateException("The tour did not end on the login screen: " + login);
            }
        } finally {
            host.stop();
        }
    }

    private Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(AppHost.activityClass(intent), intent).setup().get();
        idle();
        save(activity);
        return activity;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void save(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d_%s.png", ++shown, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + file);
    }
}
