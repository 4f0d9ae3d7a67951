// Stand-in for the app's servers: the D-Heart API (user details and upload, photo and anonymous
// exam upload, firmware check and download, telecardiology token and its cancellation, VoIP call
// request, push token), the Cardiocalm telecardiology reporting service with an operator request
// standing in for the reading cardiologist, the shop pages, and the queue of push messages that the
// messaging platform fetches and delivers to the app (the tests play the platform). One HTTP server
// on this machine (com.sun.net.httpserver); everything it knows lives as files in its data folder:
//   users/<email>.json        {"email","uuid","credits","encryption_key","user_data","user_agreements","push_token"}
//                             (credits are bought, never granted here: tests edit this file to set them)
//   tokens/<token>.json       telecardiology tokens {"email","status": open|uploaded|cancelled,"exam_id",...}
//   exams/<exam id>.json      Cardiocalm exams {"exam_id","client_id","patient_uid","status": 1|4,...,"upload"}
//   exams/<exam id>.pdf       the report made when a reading is filed
//   anonymous/*.json, photos/<user uuid>/*.jpg   anonymous uploads
//   firmware/<name>           firmware images offered, each with firmware/<name>.json
//                             {"hw_rev","fw_rev","manufacturer","model"} (see offerFirmware)
//   push/<push token>.json    push messages not fetched yet
// The user is read from the Authorization header: the sign-in stand-in's ID token, a JWT-shaped
// string whose base64url payload holds "email"; a new user's record takes her name and sign-up agreements from it.
package com.obvarex.dheart.server;

import com.itextpdf.text.Document;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.obvarex.dheart.managers.Network.API.NetworkManager;
import com.obvarex.dheart.utilities.Const;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class DHeartServer {

    private static final String[] CHANNEL_LABELS = {
            Const.CARDIOCALM_CHANNEL_LABEL_D1, Const.CARDIOCALM_CHANNEL_LABEL_D2, Const.CARDIOCALM_CHANNEL_LABEL_D3,
            Const.CARDIOCALM_CHANNEL_LABEL_AVR, Const.CARDIOCALM_CHANNEL_LABEL_AVL, Const.CARDIOCALM_CHANNEL_LABEL_AVF,
            Const.CARDIOCALM_CHANNEL_LABEL_V2, Const.CARDIOCALM_CHANNEL_LABEL_V5};
    private static final String[] CLASSIFICATIONS = {"green (normal)", "yellow", "orange", "red (urgent)"};
    private static final int STATUS_NOT_READY = 1;
    private static final int STATUS_READY = 4;

    private final HttpServer server;
    private final File dataDir;

    public DHeartServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // No executor: requests are answered one at a time, so the data files need no locking.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        File data = new File(args.length > 1 ? args[1] : "server-data");
        new DHeartServer(port, data).start();
        System.out.println("DHeartServer on http://localhost:" + port + "/, data in " + data.getAbsolutePath());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Offers a firmware image: writes it and its description to the data folder. */
    public void offerFirmware(String name, byte[] image, String hwRev, String fwRev, String manufacturer, String model) throws IOException, JSONException {
        Files.write(file("firmware", name).toPath(), image);
        writeJson(file("firmware", name + ".json"), new JSONObject()
                .put(NetworkManager.FIRMWARE_HW_REV, hwRev).put(NetworkManager.FIRMWARE_FW_REV, fwRev)
                .put(NetworkManager.FIRMWARE_MANUFACTURER, manufacturer).put(NetworkManager.FIRMWARE_MODEL, model));
    }

    // region Routing

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring(1).split("/");
            if (p.length == 3 && p[0].equals("api")) {
                api(ex, p[2]);
            } else if (p.length == 3 && p[0].equals("anonymous") && p[2].equals(NetworkManager.ANONYMOUS_DATA_API_ENDPOINT)) {
                anonymousExam(ex);
            } else if (p.length == 3 && p[0].equals("device")) {
                device(ex, p[2]);
            } else if (p.length == 2 && p[0].equals("cardiocalm")) {
                cardiocalm(ex, p[1]);
            } else if (p.length == 2 && p[0].equals("shop")) {
                shop(ex, p[1]);
            } else if (p.length == 1 && p[0].isEmpty()) {
                shop(ex, "dheart"); // the D-Heart site (@string/dheart_site): where the sensor is ordered
            } else if (p.length == 2 && p[0].equals("push") && p[1].equals("messages")) {
                pushMessages(ex);
            } else {
                sendJson(ex, 404, error("not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String endpoint) throws IOException, JSONException {
        String idToken = ex.getRequestHeaders().getFirst("Authorization");
        String email = emailFromIdToken(idToken);
        if (email == null) {
            sendJson(ex, 401, error("unauthorized"));
            return;
        }
        JSONObject user = loadUser(email, idToken);

        switch (ex.getRequestMethod() + " " + endpoint) {
            case "GET " + NetworkManager.USER_API_ENDPOINT:
                sendJson(ex, 200, userReply(user).put("encryption_key", user.getString("encryption_key")));
                break;
            case "PUT " + NetworkManager.USER_API_ENDPOINT:
                uploadUser(ex, user);
                break;
            case "POST " + NetworkManager.PHOTO_ENDPOINT:
                uploadPhoto(ex, user);
                break;
            case "POST " + NetworkManager.TELECARDIOLOGY_TOKEN_ENDPOINT:
                acquireToken(ex, user);
                break;
            case "POST " + NetworkManager.TELECARDIOLOGY_CANCEL_TOKEN_ENDPOINT:
                cancelToken(ex, user);
                break;
            case "POST " + NetworkManager.VOIP_CALL_ENDPOINT:
                voipCall(ex, user);
                break;
            case "PUT " + NetworkManager.FCM_TOKEN_ENDPOINT:
                saveUser(user.put("push_token", readJson(ex).getString("token")));
                sendJson(ex, 200, new JSONObject().put("push_token", user.getString("push_token")));
                break;
            default:
                sendJson(ex, 404, error("not found"));
        }
    }

    // endregion

    // region D-Heart API

    private void uploadUser(HttpExchange ex, JSONObject user) throws IOException, JSONException {
        JSONObject request = readJson(ex);
        merge(user.getJSONObject("user_data"), request.optJSONObject("user_data"));
        merge(user.getJSONObject("user_agreements"), request.optJSONObject("user_agreements"));
        saveUser(user);
        sendJson(ex, 200, userReply(user));
    }

    private void uploadPhoto(HttpExchange ex, JSONObject user) throws IOException, JSONException {
        byte[] photo;
        try {
            photo = Base64.getDecoder().decode(readJson(ex).getString("body"));
        } catch (IllegalArgumentException | JSONException e) {
            sendJson(ex, 400, error("body must hold the photo in Base64"));
            return;
        }
        String name = UUID.randomUUID() + ".jpg";
        Files.write(file("photos/" + user.getString("uuid"), name).toPath(), photo);
        sendJson(ex, 200, new JSONObject().put("stored", name));
    }

    private void anonymousExam(HttpExchange ex) throws IOException, JSONException {
        if (!NetworkManager.ANONYMOUS_DATA_API_KEY.equals(ex.getRequestHeaders().getFirst("x-api-key"))) {
            sendJson(ex, 403, error("forbidden"));
            return;
        }
        JSONObject exam;
        try {
            exam = readJson(ex);
        } catch (JSONException e) {
            sendJson(ex, 400, error("body must be a JSON object"));
            return;
        }
        String name = UUID.randomUUID() + ".json";
        writeJson(file("anonymous", name), exam);
        sendJson(ex, 200, new JSONObject().put("stored", name));
    }

    private void acquireToken(HttpExchange ex, JSONObject user) throws IOException, JSONException {
        String language = readJson(ex).optString("language");
        int credits = user.getInt("credits");
        if (credits <= 0) {
            sendJson(ex, 402, new JSONObject().put("errorMessage", new JSONObject().put("ecode", 31).toString()));
            return;
        }
        saveUser(user.put("credits", credits - 1));

        String token = UUID.randomUUID().toString();
        writeJson(file("tokens", token + ".json"), new JSONObject()
                .put("email", user.getString("email")).put("status", "open")
                .put("language", language).put("created", System.currentTimeMillis()));

        String uploadUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/cardiocalm/upload";
        sendJson(ex, 200, envelope(new JSONObject().put("credits", credits - 1).put("report_uuid", token).put("url", uploadUrl)));
    }

    /** Gives back the credit of the open token named by "id". Uploaded tokens are spent. */
    private void cancelToken(HttpExchange ex, JSONObject user) throws IOException, JSONException {
        File tokenFile = file("tokens", safe(readJson(ex).optString("id")) + ".json");
        JSONObject token = tokenFile.isFile() ? readJson(tokenFile) : null;
        if (token == null || !token.getString("email").equals(user.getString("email")) || !token.getString("status").equals("open")) {
            sendJson(ex, 404, new JSONObject().put("errorMessage", "no open token to cancel"));
            return;
        }

        writeJson(tokenFile, token.put("status", "cancelled"));
        saveUser(user.put("credits", user.getInt("credits") + 1));
        sendJson(ex, 200, envelope(new JSONObject().put("credits", user.getInt("credits"))));
    }

    private void voipCall(HttpExchange ex, JSONObject user) throws IOException, JSONException {
        File tokenFile = file("tokens", safe(readJson(ex).optString("token")) + ".json");
        JSONObject token = tokenFile.isFile() ? readJson(tokenFile) : null;
        if (token == null || !token.getString("email").equals(user.getString("email")) || !token.has("exam_id")) {
            sendJson(ex, 404, error("no uploaded exam for this token"));
            return;
        }
        writeJson(tokenFile, token.put("voip_calls", token.optInt("voip_calls") + 1).put("voip_requested", System.currentTimeMillis()));
        sendJson(ex, 200, new JSONObject().put("voip_calls", token.getInt("voip_calls")));
    }

    private void device(HttpExchange ex, String name) throws IOException, JSONException {
        if (emailFromIdToken(ex.getRequestHeaders().getFirst("Authorization")) == null) {
            sendJson(ex, 401, error("unauthorized"));
            return;
        }
        if (name.equals(NetworkManager.FIRMWARE_CHECK_ENDPOINT)) {
            firmwareCheck(ex);
            return;
        }
        File image = file("firmware", safe(name));
        if (name.endsWith(".json") || !image.isFile()) {
            sendJson(ex, 404, error("no such firmware"));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(image.toPath()));
    }

    /** Replies the newest image for the device's hardware when it is newer than its firmware, else {}. */
    private void firmwareCheck(HttpExchange ex) throws IOException, JSONException {
        String query = ex.getRequestURI().getRawQuery();
        String hwRev = queryParameter(query, NetworkManager.FIRMWARE_HW_REV);
        String fwRev = queryParameter(query, NetworkManager.FIRMWARE_FW_REV);
        if (hwRev == null || fwRev == null) {
            sendJson(ex, 400, error("hw_rev and fw_rev are required"));
            return;
        }

        JSONObject newest = null;
        for (File f : listFiles("firmware")) {
            File image = new File(f.getPath().replaceFirst("\\.json$", ""));
            if (!f.getName().endsWith(".json") || !image.isFile()) continue;
            JSONObject description = readJson(f).put(NetworkManager.FIRMWARE_NAME, image.getName());
            if (description.getString(NetworkManager.FIRMWARE_HW_REV).equalsIgnoreCase(hwRev)
                    && (newest == null || compareVersions(description.getString(NetworkManager.FIRMWARE_FW_REV), newest.getString(NetworkManager.FIRMWARE_FW_REV)) > 0)) {
                newest = description;
            }
        }
        if (newest == null || compareVersions(newest.getString(NetworkManager.FIRMWARE_FW_REV), fwRev) <= 0) {
            newest = new JSONObject();
        }
        sendJson(ex, 200, newest);
    }

    private void shop(HttpExchange ex, String page) throws IOException {
        String title = page.equals("credits") ? "Telecardiology credits" : page.equals("dheart") ? "D-Heart shop" : null;
        if (title == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body><h1>Not found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + "<p>Sensors, electrodes and telecardiology credits are sold here.</p>"
                + "<p>Payments are not taken on this test server.</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // endregion

    // region Cardiocalm reporting service

    private void cardiocalm(HttpExchange ex, String action) throws IOException, JSONException {
        JSONObject request = readJson(ex);
        if (action.equals("reading")) {
            fileReading(ex, request);
            return;
        }
        if (!NetworkManager.CARDIOCALM_USERNAME_VALUE.equals(request.optString(Const.CARDIOCALM_USERNAME))
                || !NetworkManager.CARDIOCALM_PASSWORD_VALUE.equals(request.optString(Const.CARDIOCALM_PASSWORD))
                || !NetworkManager.CARDIOCALM_REPORTING_CENTER_VALUE.equals(request.optString(Const.CARDIOCALM_REPORTING_CENTER))
                || !NetworkManager.CARDIOCALM_SITE_ID_VALUE.equals(request.optString(Const.CARDIOCALM_SITE_ID))) {
            sendJson(ex, 200, rcError("invalid credentials"));
        } else if (action.equals("upload")) {
            uploadExam(ex, request);
        } else if (action.equals("check")) {
            checkExam(ex, request);
        } else {
            sendJson(ex, 404, rcError("not found"));
        }
    }

    private void uploadExam(HttpExchange ex, JSONObject request) throws IOException, JSONException {
        String clientId = request.optString(Const.CARDIOCALM_CLIENT_ID);
        File tokenFile = file("tokens", safe(clientId) + ".json");
        if (!tokenFile.isFile() || !readJson(tokenFile).getString("status").equals("open")) {
            sendJson(ex, 200, rcError("client id is not an open telecardiology token"));
            return;
        }
        JSONObject exam = request.optJSONObject(Const.CARDIOCALM_EXAM);
        String problem = exam == null ? "missing " + Const.CARDIOCALM_EXAM
                : !Const.CARDIOCALM_EXAM_TYPE_VALUE.equals(request.optString(Const.CARDIOCALM_EXAM_TYPE))
                || !Const.CARDIOCALM_EXAM_FAMILY_VALUE.equals(request.optString(Const.CARDIOCALM_EXAM_FAMILY)) ? "wrong exam type or family"
                : checkEcg(exam.optJSONObject(Const.CARDIOCALM_ACTUAL_ECG), Const.CARDIOCALM_ACTUAL_ECG);
        for (String key : new String[]{Const.CARDIOCALM_PREVIOUS_ECG, Const.CARDIOCALM_BASELINE_ECG}) {
            if (problem == null && exam.has(key)) problem = checkEcg(exam.optJSONObject(key), key);
        }
        if (problem != null) {
            sendJson(ex, 200, rcError(problem));
            return;
        }

        JSONObject ecg = exam.getJSONObject(Const.CARDIOCALM_ACTUAL_ECG);
        String examId = UUID.randomUUID().toString();
        String patientUid = request.has(Const.CARDIOCALM_PATIENT_UID) ? request.getString(Const.CARDIOCALM_PATIENT_UID) : UUID.randomUUID().toString();
        writeJson(file("exams", examId + ".json"), new JSONObject()
                .put("exam_id", examId).put("client_id", clientId).put("patient_uid", patientUid)
                .put("first_name", ecg.optString(Const.CARDIOCALM_FIRSTNAME)).put("last_name", ecg.optString(Const.CARDIOCALM_LASTNAME))
                .put("date_time", ecg.optString(Const.CARDIOCALM_DATE_TIME))
                .put("status", STATUS_NOT_READY).put("upload", request));
        writeJson(tokenFile, readJson(tokenFile).put("status", "uploaded").put("exam_id", examId));

        sendJson(ex, 200, new JSONObject()
                .put(Const.CARDIOCALM_RESPONSE_RC, Const.CARDIOCALM_RESPONSE_RC_VALUE_OK)
                .put(Const.CARDIOCALM_RESPONSE_EXAM_CLIENT_ID, examId)
                .put(Const.CARDIOCALM_RESPONSE_PATIENT_UID, patientUid));
    }

    /** Returns what is wrong with one ECG of an upload, or null when it is complete. */
    private static String checkEcg(JSONObject ecg, String name) {
        if (ecg == null) return "missing " + name;
        if (ecg.optString(Const.CARDIOCALM_FIRSTNAME).isEmpty() || ecg.optString(Const.CARDIOCALM_LASTNAME).isEmpty()) {
            return name + ": missing patient name";
        }
        if (ecg.optString(Const.CARDIOCALM_DATE_TIME).length() != "ddMMyyyyHHmmss".length()) return name + ": bad " + Const.CARDIOCALM_DATE_TIME;
        JSONObject waveforms = ecg.optJSONObject(Const.CARDIOCALM_WAVEFORMS);
        if (waveforms == null) return name + ": missing " + Const.CARDIOCALM_WAVEFORMS;
        int length = waveforms.optInt(Const.CARDIOCALM_LENGTH);
        JSONArray channels = waveforms.optJSONArray(Const.CARDIOCALM_CHANNELS);
        if (waveforms.optDouble(Const.CARDIOCALM_SAMPLE_RATE, 0) <= 0 || length <= 0 || channels == null) {
            return name + ": bad " + Const.CARDIOCALM_SAMPLE_RATE + ", " + Const.CARDIOCALM_LENGTH + " or " + Const.CARDIOCALM_CHANNELS;
        }
        Set<String> labels = new HashSet<>();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            if (channel == null) return name + ": bad channel " + i;
            labels.add(channel.optString(Const.CARDIOCALM_CHANNEL_LABEL));
            try {
                // int16 samples: two bytes each
                if (Base64.getDecoder().decode(channel.optString(Const.CARDIOCALM_CHANNEL_SAMPLES)).length != 2 * length) {
                    return name + ": channel " + channel.optString(Const.CARDIOCALM_CHANNEL_LABEL) + " does not hold " + length + " samples";
                }
            } catch (IllegalArgumentException e) {
                return name + ": channel samples are not Base64";
            }
        }
        if (channels.length() != CHANNEL_LABELS.length || !labels.equals(new HashSet<>(Arrays.asList(CHANNEL_LABELS)))) {
            return name + ": channels must be " + Arrays.toString(CHANNEL_LABELS);
        }
        return null;
    }

    private void checkExam(HttpExchange ex, JSONObject request) throws IOException, JSONException {
        JSONObject exam = findExam(request.optString(Const.CARDIOCALM_RESPONSE_EXAM_CLIENT_ID));
        if (exam == null) {
            sendJson(ex, 200, rcError("unknown exam"));
            return;
        }
        JSONObject report = new JSONObject();
        if (exam.getInt("status") == STATUS_READY) {
            byte[] pdf = Files.readAllBytes(file("exams", exam.getString("exam_id") + ".pdf").toPath());
            report.put(Const.CARDIOCALM_RESPONSE_CLASSIFICATION, exam.getInt("classification"))
                    .put(Const.CARDIOCALM_RESPONSE_READING, exam.getString("reading"))
                    .put(Const.CARDIOCALM_RESPONSE_FILE, Base64.getEncoder().encodeToString(pdf));
        }
        sendJson(ex, 200, new JSONObject()
                .put(Const.CARDIOCALM_RESPONSE_RC, Const.CARDIOCALM_RESPONSE_RC_VALUE_OK)
                .put(Const.CARDIOCALM_RESPONSE_STATUS, exam.getInt("status"))
                .put(Const.CARDIOCALM_RESPONSE_REPORT, report));
    }

    /**
     * Operator request of the reading cardiologist: {"exam": exam id or client id,
     * "classification": 0-3, "reading": text}. Makes the report and queues the push message.
     */
    private void fileReading(HttpExchange ex, JSONObject request) throws IOException, JSONException {
        JSONObject exam = findExam(request.optString("exam"));
        int classification = request.optInt("classification", -1);
        String reading = request.optString("reading").trim();
        if (exam == null || exam.getInt("status") == STATUS_READY) {
            sendJson(ex, 404, error("no exam waiting for a reading"));
            return;
        }
        if (classification < 0 || classification >= CLASSIFICATIONS.length || reading.isEmpty()) {
            sendJson(ex, 400, error("classification 0-3 and a reading are required"));
            return;
        }
        String examId = exam.getString("exam_id");
        exam.put("status", STATUS_READY).put("classification", classification).put("reading", reading).put("read", System.currentTimeMillis());
        Files.write(file("exams", examId + ".pdf").toPath(), reportPdf(exam));
        writeJson(file("exams", examId + ".json"), exam);
        queuePush(exam);
        sendJson(ex, 200, new JSONObject().put("exam_id", examId).put("status", STATUS_READY));
    }

    private static byte[] reportPdf(JSONObject exam) throws JSONException {
        String recorded = exam.getString("date_time");
        try {
            recorded = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY).format(new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ITALY).parse(recorded));
        } catch (java.text.ParseException ignored) { }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        try {
            PdfWriter.getInstance(document, out);
            document.open();
            document.add(new Paragraph("Telecardiology report", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18)));
            document.add(new Paragraph("Patient: " + exam.getString("first_name") + " " + exam.getString("last_name")));
            document.add(new Paragraph("ECG recorded: " + recorded));
            document.add(new Paragraph("Exam: " + exam.getString("exam_id")));
            document.add(new Paragraph("Classification: " + exam.getInt("classification") + " - " + CLASSIFICATIONS[exam.getInt("classification")]));
            document.add(new Paragraph("Reading: " + exam.getString("reading")));
            document.add(new Paragraph("Reported: " + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY).format(new Date(exam.getLong("read")))));
            document.close();
        } catch (com.itextpdf.text.DocumentException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private JSONObject findExam(String id) throws IOException, JSONException {
        File named = file("exams", safe(id) + ".json");
        if (named.isFile()) return readJson(named);
        for (File f : listFiles("exams")) {
            if (f.getName().endsWith(".json") && readJson(f).getString("client_id").equals(id)) return readJson(f);
        }
        return null;
    }

    // endregion

    // region Push messages

    /** Queues, for the push token of the exam's user, the message the app's messaging service reads. */
    private void queuePush(JSONObject exam) throws IOException, JSONException {
        JSONObject token = readJson(file("tokens", exam.getString("client_id") + ".json"));
        String pushToken = loadUser(token.getString("email"), null).optString("push_token");
        if (pushToken.isEmpty()) return;

        String content = new JSONObject().put("uuid", exam.getString("client_id"))
                .put("firstName", exam.getString("first_name")).put("lastName", exam.getString("last_name"))
                .put("color", exam.getInt("classification")).toString();
        File queue = file("push", safe(pushToken) + ".json");
        JSONArray messages = queue.isFile() ? new JSONArray(new String(Files.readAllBytes(queue.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
        messages.put(new JSONObject().put("message", content));
        Files.write(queue.toPath(), messages.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /push/messages?token=T: the data maps queued for push token T, removed once fetched. */
    private void pushMessages(HttpExchange ex) throws IOException, JSONException {
        String pushToken = queryParameter(ex.getRequestURI().getRawQuery(), "token");
        File queue = file("push", safe(pushToken == null ? "" : pushToken) + ".json");
        JSONArray messages = queue.isFile() ? new JSONArray(new String(Files.readAllBytes(queue.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
        // Fetching empties the queue: the file is deleted once read, so a second GET for the same
        // token gets an empty "messages" list. Firebase Cloud Messaging instead pushes each
        // message to the device itself, without the app asking for it.
        queue.delete();
        sendJson(ex, 200, new JSONObject().put("messages", messages));
    }

    // endregion

    // region Users and tokens

    /** The user's record; a new one is made from the ID token's claims (null: none). */
    private JSONObject loadUser(String email, String idToken) throws IOException, JSONException {
        File f = file("users", safe(email) + ".json");
        if (f.isFile()) return readJson(f);

        byte[] key = new byte[64];
        new SecureRandom().nextBytes(key);
        JSONObject user = new JSONObject()
                .put("email", email).put("uuid", UUID.randomUUID().toString()).put("credits", 0)
                .put("encryption_key", Base64.getEncoder().encodeToString(key))
                .put("user_data", new JSONObject().put("free_exams", 0)).put("user_agreements", new JSONObject());
        // Her name and the agreements she gave at sign-up ("custom:<agreement>" attributes) come as claims.
        JSONObject claims = claims(idToken);
        user.getJSONObject("user_data").putOpt("first_name", claims.opt("given_name")).putOpt("last_name", claims.opt("family_name"));
        for (Iterator<String> names = claims.keys(); names.hasNext(); ) {
            String name = names.next();
            if (name.startsWith("custom:")) {
                user.getJSONObject("user_agreements").put(name.substring(7), Boolean.parseBoolean(claims.getString(name)));
            }
        }
        saveUser(user);
        return user;
    }

    private void saveUser(JSONObject user) throws IOException, JSONException {
        writeJson(file("users", safe(user.getString("email")) + ".json"), user);
    }

    private static JSONObject userReply(JSONObject user) throws JSONException {
        return new JSONObject().put("credits", user.getInt("credits")).put("user", new JSONObject()
                .put("uuid", user.getString("uuid"))
                .put("user_data", user.getJSONObject("user_data"))
                .put("user_agreements", user.getJSONObject("user_agreements")));
    }

    /** The payload of a JWT-shaped ID token, or an empty object. */
    static JSONObject claims(String idToken) {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        try {
            return new JSONObject(parts.length != 3 ? "{}" : new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return new JSONObject();
        }
    }

    /** The email in the payload of a JWT-shaped ID token, or null. */
    static String emailFromIdToken(String idToken) {
        String email = claims(idToken).optString("email").trim().toLowerCase(Locale.ROOT);
        return email.isEmpty() ? null : email;
    }

    // endregion

    // region Helpers

    private File file(String folder, String name) {
        File dir = new File(dataDir, folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    private File[] listFiles(String folder) {
        File[] files = new File(dataDir, folder).listFiles();
        return files == null ? new File[0] : files;
    }

    /** A name usable as a file name inside a data folder. */
    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9@._-]", "_").replace("..", "__");
    }

    private static String queryParameter(String rawQuery, String name) throws IOException {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals(name)) return URLDecoder.decode(kv[1], "UTF-8");
        }
        return null;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) return;
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    private static JSONObject envelope(JSONObject body) throws JSONException {
        return new JSONObject().put("body", body.toString());
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject rcError(String message) throws JSONException {
        return new JSONObject().put(Const.CARDIOCALM_RESPONSE_RC, "ERROR").put("MESSAGE", message);
    }

    private static JSONObject readJson(File f) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private static JSONObject readJson(HttpExchange ex) throws IOException, JSONException {
        byte[] body = ex.getRequestBody().readAllBytes();
        return body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    /** Written whole: to a file beside it, then moved over it, so a reader never sees it half written. */
    private static void writeJson(File f, JSONObject json) throws IOException, JSONException {
        File part = new File(f.getPath() + ".part");
        Files.write(part.toPath(), json.toString(2).getBytes(StandardCharsets.UTF_8));
        Files.move(part.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // endregion
}
