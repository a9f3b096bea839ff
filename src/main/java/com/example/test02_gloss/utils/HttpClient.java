package com.example.test02_gloss.utils;

import android.os.Handler;
import android.os.Looper;

import com.example.test02_gloss.MyApplication;
import com.example.test02_gloss.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Client of the colour-library server: login, register, the shared libraries and their colours.
 * Every request is a POST of a JSON object to base URL + path and answers a JSON object; HTTP 200
 * is success, any other status carries {"msg": ...}. The network work runs on its own thread and
 * every callback runs on the main thread.
 */
public class HttpClient {

    /** Base URL ending in '/'. null reads the string resource server_url at each call (tests set another port here). */
    public static String serverUrl = null;

    public interface callback_Login {
        void onStartLogin();
        void onLoginSuccess(String phone);
        void onLoginFailed(String msg);
    }

    public interface callback_RegisterUser {
        void onStartRegister();
        void onRegisterSuccess();
        void onRegisterFailed(String msg);
    }

    public interface callback_Libraries {
        void onStartRequest();
        /** Each element a Map: id, timestamp, count (Long), name, remark, strUpdateTime (String). */
        void onSuccess(Object[] libs) throws ParseException;
        void onFailed(String msg);
    }

    public interface callback_Colors {
        void onStartRequest();
        /** Each element a Map: id, timestamp (Long), name, updateTime (String), x, y, z (Double). */
        void onSuccess(Object[] colors, String libraryName) throws ParseException;
        void onFailed(String msg);
    }

    private interface Reply { void done(JSONObject json) throws Exception; }
    private interface Failure { void failed(String msg); }

    public static void login(String phone, String password, callback_Login callback) {
        onMain(callback::onStartLogin);
        post("login", new String[]{"phone", phone, "password", password},
                json -> callback.onLoginSuccess(json.getString("phone")), callback::onLoginFailed);
    }

    public static void registerUser(String username, String phone, String password, callback_RegisterUser callback) {
        onMain(callback::onStartRegister);
        post("register", new String[]{"username", username, "phone", phone, "password", password},
                json -> callback.onRegisterSuccess(), callback::onRegisterFailed);
    }

    /** One page of libraries older than timestamp, newest first. */
    public static void requestLibraries(long timestamp, callback_Libraries callback) {
        onMain(callback::onStartRequest);
        post("libraries", new String[]{"timestamp", String.valueOf(timestamp)},
                json -> callback.onSuccess(maps(json.getJSONArray("libraries"))), callback::onFailed);
    }

    /** One page of the colours of library libId older than timestamp, newest first. */
    public static void requestLibraryColors(short libId, long timestamp, callback_Colors callback) {
        onMain(callback::onStartRequest);
        post("colors", new String[]{"libId", String.valueOf(libId), "timestamp", String.valueOf(timestamp)},
                json -> callback.onSuccess(maps(json.getJSONArray("colors"), "x", "y", "z"), json.getString("name")), callback::onFailed);
    }

    /** Sends the name/value pairs as a JSON object and calls ok or failed on the main thread. */
    private static void post(String path, String[] pairs, Reply ok, Failure failed) {
        new Thread(() -> {
            String msg;
            try {
                JSONObject body = new JSONObject();
                for (int i = 0; i < pairs.length; i += 2) body.put(pairs[i], pairs[i + 1]);
                String base = serverUrl != null ? serverUrl : MyApplication.getAppContext().getString(R.string.server_url);
                HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(10000);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = c.getResponseCode();
                JSONObject json = new JSONObject(read(code == 200 ? c.getInputStream() : c.getErrorStream()));
                c.disconnect();
                if (code == 200) {
                    onMain(() -> {
                        try {
                            ok.done(json);
                        } catch (Exception e) {
                            failed.failed(e.toString());
                        }
                    });
                    return;
                }
                msg = json.optString("msg", "HTTP " + code);
            } catch (Exception e) {
                msg = e.toString();
            }
            String m = msg;
            onMain(() -> failed.failed(m));
        }).start();
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** JSON objects to Maps; numbers become Long, or Double for the keys in doubles. */
    private static Object[] maps(JSONArray array, String... doubles) throws JSONException {
        Object[] result = new Object[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Map<String, Object> m = new HashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object v = o.get(key);
                if (v instanceof Number) {
                    if (Arrays.asList(doubles).contains(key)) v = ((Number) v).doubleValue();
                    else v = ((Number) v).longValue();
                }
                m.put(key, v);
            }
            result[i] = m;
        }
        return result;
    }
}
