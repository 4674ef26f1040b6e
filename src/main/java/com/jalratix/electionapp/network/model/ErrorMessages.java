/*
 * Turns the numeric error codes that requests report into localized text from the app's string
 * resources. It also answers whether a network is available by asking a new HttpConnectionHelper.
 */
package com.jalratix.electionapp.network.model;

import android.content.Context;

import com.jalratix.electionapp.R;
import com.jalratix.electionapp.core.Manager;
import com.jalratix.electionapp.network.HttpConnectionHelper;

/**
 * Text for the error codes of HttpConnectionHelper.getErrorCode. Reads through Manager.appContext,
 * so it works only after Manager.onCreate.
 */
public class ErrorMessages {

    /**
     * Each listed code maps to its own string, and any code not listed, such as 0 or 1803, falls
     * to the general error text. For example, 1807 gives error_unauthorized, which RequestTaskTest
     * expects for refused calls.
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 500:
                return Manager.appContext.getString(R.string.error_server);
            case 1800:
                return Manager.appContext.getString(R.string.error_timeout);
            case 1801:
                return Manager.appContext.getString(R.string.error_parse);
            case 1802:
                return Manager.appContext.getString(R.string.error_io);
            case 1804:
                return Manager.appContext.getString(R.string.error_empty);
            case 1807:
                return Manager.appContext.getString(R.string.error_unauthorized);
            case 18022:
                return Manager.appContext.getString(R.string.error_eof);
            default:
                return Manager.appContext.getString(R.string.error_general);
        }
    }

    /**
     * Builds a fresh helper on each call, so nothing is kept between checks.
     */
    public static boolean isNetworkAvailable(Context context) {
        return new HttpConnectionHelper(context).isNetworkAvailable();
    }
}
