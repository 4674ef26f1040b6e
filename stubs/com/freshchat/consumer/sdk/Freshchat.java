/*
 * Stand-in for the Freshchat support-chat SDK, a service that can't be had here: nothing to reset.
 */
package com.freshchat.consumer.sdk;

import android.content.Context;

public final class Freshchat {

    public static void resetUser(Context context) {
    }
}
