/*
 * Sends POST requests to the API server and turns each answer into an AppApiResponse. The object
 * form serializes with Gson and goes through the byte form, which does the HTTP work and blocks
 * the calling thread until the whole answer is read. Every exception is caught, so callers always
 * get a response back and check resultCode instead of catching.
 */
package brivario.project.rentalhouse.app.appapi;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import brivario.project.rentalhouse.app.common.Config;

/**
 * The API server: JSON over HTTP to the base URL of Config.getApiUrl(). A failed call comes back as
 * a response whose resultCode is "NetworkError".
 */
public class AppApi {
    /** 招租详情页，后接房间 id */
    public static String URL_WEB_FOR_RENT_DETAIL = Config.getApiUrl() + "forRent/detail/";

    /**
     * Field values come from the answer's JSON; missing string keys give "" rather than null.
     */
    public static class AppApiResponse {
        public String resultCode;
        /**
         * Starts as the HTTP status and is replaced by the JSON returnCode when the answer has
         * one.
         */
        public int returnCode;
        public String message;
        /** The answer's content as JSON text */
        public String content;
    }

    public static AppApiResponse post(String path, Object body) {
        return post(path, "application/json;charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public static AppApiResponse post(String path, String contentType, byte[] body) {
        AppApiResponse r = new AppApiResponse();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Config.getApiUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
            r.returnCode = c.getResponseCode();
            // Statuses of 400 and above have their body on the error stream; a missing body there
            // makes the read throw, which ends in the catch.
            InputStream in = r.returnCode < 400 ? c.getInputStream() : c.getErrorStream();
            // The \A delimiter makes the whole body one token; an empty body, or text that is not
            // a JSON object, throws and is reported like a network failure.
            JSONObject o = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            r.resultCode = o.optString("resultCode");
            // Example: HTTP 200 with {"returnCode":5} gives 5; without the key it stays 200.
            r.returnCode = o.optInt("returnCode", r.returnCode);
            r.message = o.optString("message");
            r.content = o.optString("content");
        } catch (Exception e) {
            r.resultCode = "NetworkError";
            // -1 marks that no usable answer was read.
            r.returnCode = -1;
            r.message = e.toString();
        }
        return r;
    }
}
