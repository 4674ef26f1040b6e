package com.jalratix.electionapp.network.model;

/**
 * The result of one API call as RequestTask hands it to its callback. data holds a JSONObject or
 * a JSONArray, depending on the request.
 */
public class ApiResponse {
    public String message;
    public boolean success;
    public Object data;
    public int errorCode;
}
