/*
 * Stores session and cached data, mostly strings plus one boolean and one long, in the private
 * preferences file ELECTION_SUB. The dashboard screen cache is the exception and goes to a second
 * file, ELECTION_CORE. One editor created in the constructor is shared by all other setters, and
 * each setter commits right after its put, writing synchronously to disk. Getters return an empty
 * string, or false for the login flag, when a key has never been written. The constructor needs
 * Manager.getInstance to be set, so the store can only be built once Manager.onCreate has stored
 * its instance.
 */
package com.jalratix.electionapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalratix.electionapp.core.Manager;

public class ElectionPrefs {

    private Manager manager;
    private SharedPreferences.Editor editor;
    private Context context;
    private SharedPreferences prefs;

    public ElectionPrefs() {
        // Throws NullPointerException if Manager has not yet stored its instance, because
        // getApplicationContext is called on the result.
        manager = Manager.getInstance();
        context = manager.getApplicationContext();
        prefs = context.getSharedPreferences("ELECTION_SUB", Context.MODE_PRIVATE);
        // This editor is reused by every setter except setDashboardScreenCache; each call's put is
        // flushed by the commit in the same call.
        editor = prefs.edit();
    }

    public void clear() {
        // Clears only ELECTION_SUB, so tokens, login state and the other caches are wiped while
        // the dashboard screen cache in ELECTION_CORE survives.
        editor.clear().commit();
    }

    public String getAccessToken() {
        if (prefs != null)
            return prefs.getString("com.jalratix.driverapplication.ACCESS_TOKEN", "");
        return "";
    }

    public String getDashboardScreenCache() {
        // The dashboard screen cache lives in ELECTION_CORE, the file that clear never touches.
        SharedPreferences prefCore = context.getSharedPreferences("ELECTION_CORE", Context.MODE_PRIVATE);
        if (prefCore != null)
            return prefCore.getString("com.jalratix.driverapplication.DASHBOARD_SCREEN_CACHE_DATA", "");
        return "";
    }

    public String getLabelsMasterData() {
        if (prefs != null)
            return prefs.getString("com.jalratix.driverapplication.LABELS_MASTER_DATA", "");
        return "";
    }

    public String getRoleId() {
        if (prefs != null)
            return prefs.getString("com.jalratix.driverapplication.ROLE_ID", "");
        return "";
    }

    public void setRoleId(String roleId) {
        editor.putString("com.jalratix.driverapplication.ROLE_ID", roleId);
        editor.commit();
    }

    public void setRoleName(String roleName) {
        editor.putString("com.jalratix.driverapplication.ROLE_NAME", roleName);
        editor.commit();
    }

    public String getUserId() {
        if (prefs != null)
            return prefs.getString("com.jalratix.driverapplication.USER_ID", "");
        return "";
    }

    public boolean isLoggedIn() {
        // Defaults to false, so the store reports logged out until setLoggedIn(true) has been
        // committed.
        return prefs != null && prefs.getBoolean("com.jalratix.driverapplication.LOGIN_STATUS", false);
    }

    public void setUserDetails(String details) {
        editor.putString("com.jalratix.driverapplication.USER_DETAILS", details);
        editor.commit();
    }


    public void setUserId(String userId) {
        editor.putString("com.jalratix.driverapplication.USER_ID", userId);
        editor.commit();
    }

    public void setLoggedIn(boolean value) {
        editor.putBoolean("com.jalratix.driverapplication.LOGIN_STATUS", value);
        editor.commit();
    }

    public void setTempOtp(String value) {
        editor.putString("com.jalratix.driverapplication.TEMP_OTP_FROM_API", value);
        editor.commit();
    }

    public void setDashboardMenuCache(String data) {
        // Uses a different key from the dashboard screen cache and lives in ELECTION_SUB, so clear
        // removes this one but not that one.
        editor.putString("com.jalratix.driverapplication.DASHBOARD_MENU_CACHE_DATA", data);
        editor.commit();
    }

    public void setLabelsMasterData(String data) {
        editor.putString("com.jalratix.driverapplication.LABELS_MASTER_DATA", data);
        editor.commit();
    }


    public void setLocationMasterCache(String data) {
        editor.putString("com.jalratix.driverapplication.LOCATION_MASTER_CACHE_DATA", data);
        editor.commit();
    }

    public String getRoleName() {
        if (prefs != null)
            return prefs.getString("com.jalratix.driverapplication.ROLE_NAME", "");
        return "";
    }

    public String getUserDetails() {
        if (prefs != null)
            return prefs.getString("com.jalratix.driverapplication.USER_DETAILS", "");
        return "";
    }

    public void setSplashScreenCache(String data) {
        editor.putString("com.jalratix.driverapplication.SPLASH_SCREEN_CACHE_DATA", data);
        editor.commit();
    }

    public void setLabelsMasterSaveTime(long value) {
        editor.putLong("com.jalratix.driverapplication.LABELS_MASTER_SAVE_TIME", value);
        editor.commit();
    }

    public void setDashboardScreenCache(String data) {
        SharedPreferences prefCore = context.getSharedPreferences("ELECTION_CORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor coreEdit = prefCore.edit();
        // Opens its own editor on ELECTION_CORE instead of the shared one, matching the file
        // getDashboardScreenCache reads.
        coreEdit.putString("com.jalratix.driverapplication.DASHBOARD_SCREEN_CACHE_DATA", data);
        coreEdit.commit();
    }

    public void setAccessToken(String value) {
        editor.putString("com.jalratix.driverapplication.ACCESS_TOKEN", value);
        editor.commit();
    }

    public String getTitle() {
        // Reads the DISPLAY_NAME key that saveDisplayName writes.
        if (prefs != null)
            return prefs.getString("com.jalratix.driverapplication.DISPLAY_NAME", "");
        return "";
    }

    public void saveDisplayName(String displayName) {
        editor.putString("com.jalratix.driverapplication.DISPLAY_NAME", displayName);
        editor.commit();
    }

    public String getCookie() {
        if (prefs != null)
            return prefs.getString("com.jalratix.driverapplication.COOKIE", "");
        return "";
    }

    public void setCookie(String cookie) {
        editor.putString("com.jalratix.driverapplication.COOKIE", cookie);
        editor.commit();
    }

    public void saveSummary(String data) {
        editor.putString("com.jalratix.driverapplication.SUMMARY_DATA", data);
        editor.commit();
    }

    public void saveDetail(String data) {
        editor.putString("com.jalratix.driverapplication.DETAIL_DATA", data);
        editor.commit();
    }

    public void saveRecord(String data) {
        editor.putString("com.jalratix.driverapplication.RECORD_DATA", data);
        editor.commit();
    }

    public void saveSession(String data) {
        editor.putString("com.jalratix.driverapplication.SESSION_DATA", data);
        editor.commit();
    }
}
