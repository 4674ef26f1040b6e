/*
 * Sets up process-wide state for the app. attachBaseContext starts ACRA, and onCreate publishes
 * the instance and application context through static fields, initialises the Universal Image
 * Loader, creates the ElectionPrefs store, applies the stored language and picks five string
 * resources by that language. The language code is read from the default shared preferences under
 * locale_settings, falling back to ar. ElectionPrefs, getLocalePreference and getAppVersionName
 * read instance or appContext, so they work only once onCreate has set them.
 */
package com.jalratix.electionapp.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.freshchat.consumer.sdk.Freshchat;
import com.jalratix.electionapp.R;
import com.jalratix.electionapp.prefs.ElectionPrefs;
import com.jalratix.electionapp.utils.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

import k.a.a.h_2;

import org.acra.ACRA;

public class Manager extends Application {
    public static Context appContext;
    private static final String TAG = Manager.class.getName();
    private static Manager instance;
    public ElectionPrefs electionPrefs;


    public Manager() {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.build();
    }

    public static void applyLocale(Context context, String languageCode) {
        Configuration config = new Configuration();
        // An empty code or the value default selects the device's default locale; any other code,
        // such as ml, becomes the language of a new Locale.
        if (!TextUtils.isEmpty(languageCode) && !languageCode.equals("default"))
            config.locale = new Locale(languageCode);
        else
            config.locale = Locale.getDefault();
        context.getResources().updateConfiguration(config, null);
    }

    public static String getLocalePreference() {
        // Reads through appContext, so calling this before onCreate has set it throws
        // NullPointerException.
        return PreferenceManager.getDefaultSharedPreferences(appContext).getString("locale_settings", "ar");
    }

    public static void applyStoredLocale(Context context) {
        // Same key and fallback as getLocalePreference, but read through the given context, so it
        // does not depend on appContext.
        applyLocale(context, PreferenceManager.getDefaultSharedPreferences(context).getString("locale_settings", "ar"));
    }

    public static Manager getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // ACRA is started here, before onCreate runs, so failures during onCreate can already be
        // reported.
        ACRA.init(this);
    }


    public String getDeviceModel() {
        return Build.MODEL;
    }


    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public ElectionPrefs getElectionPrefs() {
        // Creates the store lazily if onCreate has not done so yet; the ElectionPrefs constructor
        // calls getInstance, so this fails while instance is still null.
        if (electionPrefs == null) electionPrefs = new ElectionPrefs();
        return electionPrefs;
    }

    public String getAppVersionName() {
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            return "";
        }
    }

    @Override
    public void onCreate() {

        DebugLog.log(TAG, "Application Start now !!! onCreate");
        // instance must be set before the ElectionPrefs constructor runs, since that constructor
        // calls getInstance.
        instance = this;
        appContext = getApplicationContext();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
        electionPrefs = new ElectionPrefs();
        applyStoredLocale(appContext);
        h_2.a(new ErrorHandler(appContext));
        // rating prompt texts follow the stored locale
        c.e.a.a_2.a_3 ratingBuilder = new c.e.a.a_2.a_3(1, 10);
        // Each of the five resources is chosen the same way: ml gets the _ml string, el gets the
        // plain one, and any other locale, including the default ar, leaves that setting unset.
        if (getLocalePreference().equalsIgnoreCase("ml")) {
            ratingBuilder.d(R.string.rate_me_title_ml);
        } else if (getLocalePreference().equalsIgnoreCase("el")) {
            ratingBuilder.d(R.string.rate_me_title);
        }
        if (getLocalePreference().equalsIgnoreCase("ml")) {
            ratingBuilder.b(R.string.rate_me_message_ml);
        } else if (getLocalePreference().equalsIgnoreCase("el")) {
            ratingBuilder.b(R.string.rate_me_message);
        }

        if (getLocalePreference().equalsIgnoreCase("ml")) {
            ratingBuilder.e(R.string.rate_me_rate_ml);
        } else if (getLocalePreference().equalsIgnoreCase("el")) {
            ratingBuilder.e(R.string.rate_me_rate);
        }
        if (getLocalePreference().equalsIgnoreCase("ml")) {
            ratingBuilder.c(R.string.rate_me_thanks_ml);
        } else if (getLocalePreference().equalsIgnoreCase("el")) {
            ratingBuilder.c(R.string.rate_me_thanks);
        }

        if (getLocalePreference().equalsIgnoreCase("ml")) {
            ratingBuilder.a(R.string.rate_me_cancel_ml);
        } else if (getLocalePreference().equalsIgnoreCase("el")) {
            ratingBuilder.a(R.string.rate_me_cancel);
        }

        c.e.a.a_2.a(ratingBuilder);

        super.onCreate();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Freshchat.resetUser(getApplicationContext());
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    class ErrorHandler implements k.a.a.b_2 {

        public ErrorHandler(Context applicationContext) {
        }
    }

}
