/*
 * Turns decoded JSON server replies into ApiResponse objects, one static method per reply shape,
 * and for some shapes stores data through the election preferences held by the Manager singleton.
 * Most methods read a boolean "Status": false gives a failed response carrying the server's
 * "Message", and true gives a successful one whose data is the whole reply. A JSONException from a
 * missing or mistyped key becomes a failed response with the message ErrorMessages holds for 1801.
 * Each call builds a fresh ApiResponse, and the class keeps no state of its own.
 */
package com.jalratix.electionapp.request.parser;

import com.jalratix.electionapp.core.Manager;
import com.jalratix.electionapp.network.model.ApiResponse;
import com.jalratix.electionapp.network.model.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Success needs an integer "result" of exactly 200, and data then becomes the nested "data"
     * object. For example {"result":200,"data":{}} succeeds with an empty message, while
     * {"result":500} fails with "Error!". A 200 reply lacking "data" throws and gets the 1801
     * message instead.
     */
    public static ApiResponse parseResultCode(JSONObject jsonData) {
        ApiResponse response = new ApiResponse();

        try {

            int resultCode = jsonData.getInt("result");
            if(resultCode == 200){
                response.message = "";
                response.success = true;
                response.data = jsonData.getJSONObject("data" );
                return response;
            }else{
                response.message = "Error!";
                response.success = false;
                return response;
            }

        } catch (JSONException je) {
            je.printStackTrace();
            response.message = ErrorMessages.getErrorMessage(1801);
            response.success = false;
            return response;
        }
    }


    /**
     * Example: {"Status":true,"Message":"Saved"} gives success, message "Saved" and the whole
     * object as data. {"Status":false,"Message":"Denied"} gives failure with data left as
     * constructed. A reply with no "Message" fails with the 1801 message whatever its status.
     */
    public static ApiResponse parseStatus(JSONObject jsonData) {
        ApiResponse response = new ApiResponse();

        try {

            boolean status      = jsonData.getBoolean("Status");

            if(!status) {
                response.message = jsonData.getString("Message");
                response.success = false;
                return response;
            }else{
                response.message = jsonData.getString("Message");
                response.success = true;
                response.data = jsonData;
                return response;
            }

        } catch (JSONException je) {
            je.printStackTrace();
            response.message = ErrorMessages.getErrorMessage(1801);
            response.success = false;
            return response;
        }
    }

    public static ApiResponse parseAndSaveSummary(JSONObject jsonData) {
        ApiResponse response = new ApiResponse();

        try {

            boolean status      = jsonData.getBoolean("Status");

            if(!status) {
                response.message = jsonData.getString("Message");
                response.success = false;
                return response;
            }else{
                // The save happens before "Message" is read, so a true-status reply lacking
                // "Message" is stored yet reported as a failure.
                Manager.getInstance().getElectionPrefs().saveSummary(jsonData.toString());

                response.message = jsonData.getString("Message");
                response.success = true;
                response.data = jsonData;
                return response;
            }

        } catch (JSONException je) {
            je.printStackTrace();
            response.message = ErrorMessages.getErrorMessage(1801);
            response.success = false;
            return response;
        }
    }

    public static ApiResponse parseAndSaveDetail(JSONObject jsonData) {
        ApiResponse response = new ApiResponse();

        try {

            boolean status      = jsonData.getBoolean("Status");

            if(!status) {
                response.message = jsonData.getString("Message");
                response.success = false;
                return response;
            }else{
                // Stored before "Message" is read, so a reply without it is kept but reported as
                // failed.
                Manager.getInstance().getElectionPrefs().saveDetail(jsonData.toString());

                response.message = jsonData.getString("Message");
                response.success = true;
                response.data = jsonData;
                return response;
            }

        } catch (JSONException je) {
            je.printStackTrace();
            response.message = ErrorMessages.getErrorMessage(1801);
            response.success = false;
            return response;
        }
    }

    public static ApiResponse parseAndSaveRecord(JSONObject jsonData) {
        ApiResponse response = new ApiResponse();

        try {

            boolean status      = jsonData.getBoolean("Status");

            if(!status) {
                response.message = jsonData.getString("Message");
                response.success = false;
                return response;
            }else{
                // As with summary and detail, the record is stored before the message lookup can
                // throw.
                Manager.getInstance().getElectionPrefs().saveRecord(jsonData.toString());
                response.message = jsonData.getString("Message");
                response.success = true;
                response.data = jsonData;
                return response;
            }

        } catch (JSONException je) {
            je.printStackTrace();
            response.message = ErrorMessages.getErrorMessage(1801);
            response.success = false;
            return response;
        }
    }

    /**
     * On success the "Forms" array's JSON text is placed in message, not data, and is stored
     * together with the current time in milliseconds so its age can be judged later. On a
     * JSONException only success is set to false; message keeps its constructed value.
     */
    public static ApiResponse parseForms(JSONObject jsonData) {
        ApiResponse response = new ApiResponse();

        try {

            boolean status      = jsonData.getBoolean("Status");

            if(!status) {
                response.message = jsonData.getString("Message");
                response.success = false;
                return response;
            }else{
                response.message = jsonData.getJSONArray("Forms").toString();
                response.success = true;
                Manager.getInstance().getElectionPrefs().setLabelsMasterData(response.message);
                Manager.getInstance().getElectionPrefs().setLabelsMasterSaveTime(System.currentTimeMillis());
                return response;
            }

        } catch (JSONException je) {
            je.printStackTrace();
            response.success = false;
            return response;
        }
    }

    /**
     * No status check: the reply counts as success whenever "Message" is a readable string, and
     * data is the whole reply.
     */
    public static ApiResponse parseMessageOnly(JSONObject jsonData) {
        ApiResponse response = new ApiResponse();

        try {

            response.message    = jsonData.getString("Message");
            response.success    = true;
            response.data       = jsonData;
            return response;
        } catch (JSONException je) {
            je.printStackTrace();
            response.message = ErrorMessages.getErrorMessage(1801);
            response.success = false;
            return response;
        }
    }

    public static ApiResponse parseOtp(JSONObject jsonData) {
        ApiResponse response = new ApiResponse();

        try {

            boolean status = jsonData.getBoolean("Status");

            if (!status) {
                response.message = jsonData.getString("Message");
                response.success = false;
                return response;
            } else {
                // "OTPCode" is optional; the has check keeps its absence from throwing, and a
                // present code is stored before "Message" is read.
                if(jsonData.has("OTPCode")) {
                    Manager.getInstance().getElectionPrefs().setTempOtp(jsonData.getString("OTPCode"));
                }
                response.message = jsonData.getString("Message");
                response.success = true;
                response.data = jsonData;
                return response;
            }
        } catch (JSONException je) {
            je.printStackTrace();
            response.message = ErrorMessages.getErrorMessage(1801);
            response.success = false;
            return response;
        }

    }

    /**
     * On success the full reply, then "UserId", "RoleId" and "DisplayName", are stored in that
     * order. Each getString can throw, so a reply missing "RoleId" leaves the details and user id
     * already saved but returns failure with the 1801 message.
     */
    public static ApiResponse parseLogin(JSONObject jsonData) {
        ApiResponse response = new ApiResponse();
        try {
            boolean status = jsonData.getBoolean("Status");

            if (!status) {
                response.message = jsonData.getString("Message");
                response.success = false;
                return response;
            } else {
                Manager.getInstance().getElectionPrefs().setUserDetails(jsonData.toString());
                Manager.getInstance().getElectionPrefs().setUserId(jsonData.getString("UserId"));
                Manager.getInstance().getElectionPrefs().setRoleId(jsonData.getString("RoleId"));
                Manager.getInstance().getElectionPrefs().saveDisplayName(jsonData.getString("DisplayName"));
                // Set only after every field above has been read and saved, so a partial reply
                // never marks the user as logged in.
                Manager.getInstance().getElectionPrefs().setLoggedIn(true);

                response.message = jsonData.getString("Message");
                response.success = true;
                response.data = jsonData;
                return response;
            }

        } catch (JSONException je) {
            je.printStackTrace();
            response.message = ErrorMessages.getErrorMessage(1801);
            response.success = false;
            return response;
        }
    }

    public static ApiResponse parseAndSaveSession(JSONObject jsonData) {
        ApiResponse response = new ApiResponse();

        try {

            boolean status      = jsonData.getBoolean("Status");

            if(!status) {
                response.message = jsonData.getString("Message");
                response.success = false;
                return response;
            }else{
                // The session is stored before "Message" is read, so a reply lacking it is saved
                // yet reported as failed.
                Manager.getInstance().getElectionPrefs().saveSession(jsonData.toString());

                response.message = jsonData.getString("Message");
                response.success = true;
                response.data = jsonData;
                return response;
            }

        } catch (JSONException je) {
            je.printStackTrace();
            response.message = ErrorMessages.getErrorMessage(1801);
            response.success = false;
            return response;
        }
    }

}
