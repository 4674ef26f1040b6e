package com.jalratix.electionapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalratix.electionapp.core.Manager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubapi.ApiServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app's screens under Robolectric the way the system joins them: by the intents they
 * start.
 */
public class Screens {

    /**
     * Runs the API stand-in, fresh for each test.
     */
    public static class Api extends ExternalResource {
        private ApiServer server;

        @Override
        protected void before() throws Exception {
            server = new ApiServer().start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * Starts the manifest's launcher activity.
     */
    static Activity launch() throws Exception {
        Manager app = (Manager) RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Creates, starts and resumes the activity that the intent names.
     */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the activity that the given one started last, or fails when it started none.
     */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return open(intent);
    }

    /**
     * Runs the main looper with its clock moved on by the given time.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the API calls' background threads answer and the main looper run their callbacks until
     * the condition holds, for ten seconds at most.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            idle(25);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first view on the screen that shows the text.
     */
    static void click(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Logs in through the login screen and returns the screen it opened.
     */
    static Activity logIn(String userName, String password) throws Exception {
        final LoginActivity login = (LoginActivity) open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.user_name_etv)).setText(userName);
        ((EditText) login.findViewById(R.id.password_etv)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        await(() -> login.isFinishing());
        return next(login);
    }
}
