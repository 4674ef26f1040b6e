package com.jalratix.electionapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubapi.ApiServer;

/**
 * Starts the app the way its host does (see README.md): the API stand-in, then the manifest's
 * launcher activity under Robolectric; lets the splash's four seconds pass and prints the screen
 * that is showing then. With -Dstart.user and -Dstart.password it also logs in through that
 * screen. Not a test: surefire runs only *Test classes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer api = new ApiServer().start();
        try {
            Activity screen = Screens.launch();
            print(screen);
            Screens.idle(4000);
            screen = Screens.next(screen);
            print(screen);
            String user = System.getProperty("start.user", "");
            if (!user.isEmpty() && screen instanceof LoginActivity) {
                screen = Screens.logIn(user, System.getProperty("start.password", ""));
                // lets the dashboard's first answer arrive and its counters type out
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(50);
                    Screens.idle(200);
                }
                print(screen);
            }
        } finally {
            api.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0 || text.getHint() != null) {
                System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
