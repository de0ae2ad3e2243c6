/*
 * Turns a server's reply text into a status, a code and a message; parse fills all three from one
 * reply, and the setters let a caller build a result by hand.
 */
package io.openinstall.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of a POST: SUCCESS with the server's code and message, or FAIL with code -1.
 */
public class HttpResult {

    public enum Status {
        SUCCESS, FAIL
    }

    private Status status;
    private int code;
    private String message;

    /**
     * A reply {"code":…, "message":…} is SUCCESS with its code and message; any other reply is
     * FAIL, code -1, with the reply as message.
     */
    public static HttpResult parse(String reply) {
        HttpResult result = new HttpResult();
        try {
            JSONObject json = new JSONObject(reply);
            // getInt and getString throw JSONException for a reply that isn't a JSON object or
            // lacks either key, e.g. {"message":"m"} alone, so all of these end as FAIL.
            result.setCode(json.getInt("code"));
            result.setMessage(json.getString("message"));
            result.setStatus(Status.SUCCESS);
        } catch (JSONException e) {
            // If getInt succeeded and getString then threw, code already holds the server's value;
            // it is reset to -1 here so a FAIL never carries it.
            result.setStatus(Status.FAIL);
            result.setCode(-1);
            result.setMessage(reply);
        }
        return result;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
