package com.obvarex.dheart.activities.Patients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.host.ShadowMediaStoreImages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaStoreImages.class)
public class PatientPictureTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aPickedPictureShowsInTheDetailsAndTheList() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        PatientSteps.stored(PatientSteps.named("Mario", "Bianchi"));
        RecyclerView list = PatientSteps.openPatientsTab(main);
        PatientSteps.tap(list, list.getChildAt(0));
        Activity details = AppHost.next(main);
        details.findViewById(R.id.patient_detail_image).performClick();
        ShadowActivity.IntentForResult open = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        assertEquals("image/*", open.intent.getType());
        assertEquals(666, open.requestCode);

        // The document picker (another app) hands back a content URI of the chosen image.
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        shadowOf(details.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(details).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(120, ((BitmapDrawable) ((ImageView) details.findViewById(R.id.patient_detail_image)).getDrawable()).getBitmap().getWidth());

        details.onBackPressed();
        PatientSteps.returnTo(main, details);
        Bitmap avatar = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.row_patient_avatar)).getDrawable()).getBitmap();
        assertEquals(120, avatar.getWidth());
        assertEquals(90, avatar.getHeight());
    }
}
