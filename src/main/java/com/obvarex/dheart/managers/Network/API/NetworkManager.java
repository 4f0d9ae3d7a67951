package com.obvarex.dheart.managers.Network.API;

import android.net.Uri;

import com.obvarex.dheart.R;
import com.obvarex.dheart.application.DHeartApplication;
import com.obvarex.dheart.utilities.Const;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Addresses, path segments and keys of the app's servers. The addresses all derive from the
 * server_url setting and are filled in by setupNetworkManager, with the stage of the build type.
 * Task URLs are BASE + STAGE_ENDPOINT + "/" + ENDPOINT; the Cardiocalm URLs are whole URLs.
 */
public class NetworkManager {

    public static final MediaType MEDIATYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    // Set by setupNetworkManager
    public static String API_URL_AUTH;
    public static String BASE_URL_ANONYMOUS_DATA;
    public static String BASE_URL_DEVICE;
    public static String STAGE_ENDPOINT;
    public static String BASE_URL_CARDIOCALM_UPLOAD;
    public static String BASE_URL_CARDIOCALM_CHECK_EXAM;
    private static String ECOMMERCE_URL;

    // Path segments
    public static final String USER_API_ENDPOINT = "user";
    public static final String PHOTO_ENDPOINT = "photo";
    public static final String ANONYMOUS_DATA_API_ENDPOINT = "exam";
    public static final String FIRMWARE_CHECK_ENDPOINT = "firmware_check";
    public static final String TELECARDIOLOGY_TOKEN_ENDPOINT = "telecardiology_token";
    public static final String TELECARDIOLOGY_CANCEL_TOKEN_ENDPOINT = "telecardiology_cancel";
    public static final String VOIP_CALL_ENDPOINT = "voip_call";
    public static final String FCM_TOKEN_ENDPOINT = "push_token";

    // Request values
    public static final String ANONYMOUS_DATA_API_KEY = "dheart-anonymous-data-key";
    public static final String CARDIOCALM_USERNAME_VALUE = "dheart";
    public static final String CARDIOCALM_PASSWORD_VALUE = "dheart-cardiocalm";
    public static final String CARDIOCALM_REPORTING_CENTER_VALUE = "DHEART";
    public static final String CARDIOCALM_SITE_ID_VALUE = "DHEART_APP";

    // Firmware check reply keys
    public static final String FIRMWARE_HW_REV = "hw_rev";
    public static final String FIRMWARE_FW_REV = "fw_rev";
    public static final String FIRMWARE_MANUFACTURER = "manufacturer";
    public static final String FIRMWARE_MODEL = "model";
    public static final String FIRMWARE_NAME = "name";

    public static void setupNetworkManager(Const.BuildType buildType) {
        String server = DHeartApplication.getDHeartContext().getString(R.string.server_url);

        switch (buildType) {
            case BETA:
                STAGE_ENDPOINT = "beta";
                break;
            case INTERNAL:
                STAGE_ENDPOINT = "dev";
                break;
            default:
                STAGE_ENDPOINT = "prod";
        }

        API_URL_AUTH = server + "/api/";
        BASE_URL_ANONYMOUS_DATA = server + "/anonymous/";
        BASE_URL_DEVICE = server + "/device/";
        BASE_URL_CARDIOCALM_UPLOAD = server + "/cardiocalm/upload";
        BASE_URL_CARDIOCALM_CHECK_EXAM = server + "/cardiocalm/check";
        ECOMMERCE_URL = server + "/shop/";
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Sends a small JSON object, with the user's ID token, to an endpoint of the API (method "POST"
     * or "PUT") and returns the server's response. Used by the tasks that send nothing else.
     */
    public static Response sendJson(String method, String endPoint, String idToken, JSONObject json) throws IOException {
        Request request = new Request.Builder()
                .url(API_URL_AUTH + STAGE_ENDPOINT + "/" + endPoint)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", idToken)
                .method(method, RequestBody.create(MEDIATYPE_JSON, json.toString()))
                .build();
        return CLIENT.newCall(request).execute();
    }

    public static Uri getEcommerceDHeartUri() {
        return Uri.parse(ECOMMERCE_URL + "dheart");
    }

    public static Uri getEcommerceCreditsUri() {
        return Uri.parse(ECOMMERCE_URL + "credits");
    }
}
