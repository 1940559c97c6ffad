/*
 * Gson model of a session reply: a session id plus flags for whether an SMS was sent and whether
 * the call succeeded. Fields have no setters and are filled by Gson through reflection.
 */
package com.norneno.data.dto.auth;

import com.google.gson.annotations.SerializedName;

public class AuthSession {

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("is_sms_send")
    private boolean isSmsSend;

    @SerializedName("success")
    private boolean success;

    public String getSessionId() {
        return sessionId;
    }

    public boolean isSmsSend() {
        return isSmsSend;
    }

    public boolean isSuccess() {
        return success;
    }
}
