/*
 * Runs one HTTP call on a worker thread and hands the resulting ApiResponse to a ResultCallback on
 * the main thread. The constructor fixes the endpoint, an optional progress dialog and an integer
 * requestCode. doInBackground first checks connectivity, then uses requestCode to pick the HTTP
 * verb, whether a JSON object or array is expected back, and which ResponseParser method, if any,
 * turns the reply into the result. onPreExecute shows the dialog and onPostExecute dismisses it
 * before calling back. The response field is shared by these three steps, and an AsyncTask can be
 * executed only once, so each instance serves a single request.
 */
package com.jalratix.electionapp.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.jalratix.electionapp.R;
import com.jalratix.electionapp.callback.ResultCallback;
import com.jalratix.electionapp.network.model.ApiResponse;
import com.jalratix.electionapp.network.model.ErrorMessages;
import com.jalratix.electionapp.request.parser.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The first execute argument is the request body, no progress values are published, and the result
 * is an ApiResponse.
 */
public class RequestTask extends AsyncTask<JSONObject, Void, ApiResponse> {

    /**
     * Builds the HTTP helper and the progress dialog, and supplies the no-connection string
     * resource.
     */
    private Context         context;
    private HttpConnectionHelper apiClient;
    /**
     * Created empty in the constructor. Failure branches fill this object in place, while branches
     * that parse a reply replace it with the parser's new object. onPostExecute reads it once
     * doInBackground has returned.
     */
    private ApiResponse     response;
    private ResultCallback    callback;
    /**
     * Selects the branch in doInBackground; a code that matches no branch yields the response
     * exactly as the constructor built it.
     */
    private int             requestCode;
    private String          endpoint;
    /**
     * When false no dialog is created, so progressDialog stays null.
     */
    private boolean         showProgress;
    /**
     * Passed to the dialog in onPreExecute to decide whether the user may dismiss it.
     */
    private boolean         cancelable = true;
    private String          message = "";

    private ProgressDialog  progressDialog;

    public RequestTask(Context context, int requestCode, String endpoint, boolean showProgress, boolean cancelable, String message, ResultCallback callback) {
        this.context        = context;
        this.requestCode    = requestCode;
        this.apiClient      = new HttpConnectionHelper(this.context);
        this.callback       = callback;
        this.showProgress   = showProgress;
        if(this.showProgress) {
            // Built here rather than in onPreExecute, so the dialog exists before the task starts.
            this.progressDialog = new ProgressDialog(this.context);
        }
        this.endpoint       = endpoint;
        this.cancelable     = cancelable;
        this.message        = message;

        this.response       = new ApiResponse();
    }

    @Override
    protected ApiResponse doInBackground(JSONObject... params) {

        // No request is attempted offline, and errorCode is left unset here, unlike the other
        // failure paths.
        if(!apiClient.isNetworkAvailable()) {
            response.message = context.getString(R.string.no_nw_connection);
            response.success = false;
            return response;
        }

        // This path does no parsing. A failed GET is reported as the other branches report it;
        // otherwise the array goes into data unchanged.
        if(requestCode == 4100) {
            JSONArray jsonResponse = apiClient.getJsonArray(endpoint);
            if(jsonResponse == null) {
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
            response.message = "Success!";
            response.data = jsonResponse;
            response.success = true;

            return response;
        }else if(requestCode == 4004) {
            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseForms(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
        }else if(requestCode == 4001) {
            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseStatus(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
        }else if(requestCode == 4201){
            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);
            if(jsonResponse == null) {
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
            response.message    = "";
            response.data       = jsonResponse;
            response.success    = true;
            return response;
        }else if(requestCode == 4301){
            // This branch alone expects a JSON array back from a POST.
            JSONArray jsonResponse = apiClient.postJsonArray(endpoint, params[0]);
            if(jsonResponse == null) {
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
            response.message    = "";
            response.data       = jsonResponse;
            response.success    = true;
            return response;
        }else if(requestCode == 400111) {
            // The only PUT branch.
            JSONObject jsonResponse = apiClient.putJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseStatus(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
        }else if(requestCode == 4000) {
            JSONObject jsonResponse = apiClient.getJsonObject(endpoint);

            if(jsonResponse != null) {
                response = ResponseParser.parseStatus(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
        }else if(requestCode == 4002) {
            JSONObject jsonResponse = apiClient.getJsonObject(endpoint);

            if(jsonResponse != null) {
                response = ResponseParser.parseAndSaveSession(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
        }else if(requestCode == 4003) {
            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseAndSaveDetail(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }

        }else if(requestCode == 4011) {
            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseAndSaveSummary(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }

        }else if(requestCode == 4005) {
            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseMessageOnly(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }

        }else if(requestCode == 4006 || requestCode == 4009) {
            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseOtp(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }

        }else if(requestCode == 4012) {
            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseLogin(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
        }else if(requestCode == 4007) {
            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseLogin(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }

        }else if(requestCode == 4013) {

            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseAndSaveRecord(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
        }else if(requestCode == 4018) {
            JSONObject jsonResponse = apiClient.postJsonObject(endpoint, params[0]);

            if(jsonResponse != null) {
                response = ResponseParser.parseStatus(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }
        } else if(requestCode == 4015) {
            JSONObject jsonResponse = apiClient.getJsonObject(endpoint);

            if(jsonResponse != null) {
                response = ResponseParser.parseResultCode(jsonResponse);
                return response;
            }else{
                response.message = ErrorMessages.getErrorMessage(apiClient.getErrorCode());
                response.errorCode = apiClient.getErrorCode();
                response.success = false;
                return response;
            }

        }

        // Reached only for an unrecognised requestCode.
        return response;
    }

    @Override
    protected void onPreExecute() {
        if(showProgress){
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ApiResponse result) {
        super.onPostExecute(result);

        try{
            // The null test covers showProgress being false; isShowing covers a dialog the user
            // has already dismissed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            callback.onResult(response);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
