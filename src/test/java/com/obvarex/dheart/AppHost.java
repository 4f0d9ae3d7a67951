package com.obvarex.dheart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvarex.dheart.server.DHeartServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * This machine's side of the app's world for the start and the tests: the sign-in service's user
 * registry and the app's servers, kept in one folder, with the server on the address the app is
 * set to use.
 */
public final class AppHost {

    public final DHeartServer server;
    public final File folder;

    private AppHost(DHeartServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    public static AppHost start(File folder) throws Exception {
        folder.mkdirs();
        System.setProperty("dheart.signin.store", new File(folder, "signin-users.json").getAbsolutePath());
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        DHeartServer server = new DHeartServer(url.getPort(), new File(folder, "server"));
        server.start();
        return new AppHost(server, folder);
    }

    public void stop() {
        server.stop();
    }

    public static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
