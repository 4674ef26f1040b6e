/*
 * Single-method callback through which an ApiResponse is handed to its implementer.
 */
package com.jalratix.electionapp.callback;

import com.jalratix.electionapp.network.model.ApiResponse;

public interface ResultCallback {
    void onResult(ApiResponse response);
}
