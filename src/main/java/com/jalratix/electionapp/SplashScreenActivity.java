/*
 * Plays a ripple animation on a splash screen, stops it after three seconds and, one second later,
 * opens the login screen or, for a logged-in user, the home screen, then closes itself. Both
 * delayed steps are posted to one Handler, and onDestroy clears that Handler so nothing fires
 * after the screen is gone. onCreate also digests the app's signing certificates.
 */
package com.jalratix.electionapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.skyfishjy.library.RippleBackground;
import com.jalratix.electionapp.core.LocaleHelper;
import com.jalratix.electionapp.core.Manager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Created in onCreate on the main thread, so its posted runnables run there; onDestroy relies
     * on it being set.
     */
    private Handler handler;

    public SplashScreenActivity() {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.build();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same Arabic locale wrapping as the other screens, applied before the activity attaches.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, "ar"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Installs CrashHandler as the default handler for uncaught exceptions on all threads.
        Thread.setDefaultUncaughtExceptionHandler(new com.jalratix.electionapp.utils.CrashHandler(this));

        final RippleBackground rippleBackground=findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        handler=new Handler();
        // Both delays count from onCreate: the animation stops at 3000 ms and the next screen
        // opens at 4000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rippleBackground.stopRippleAnimation();
            }
        }, 3000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        }, 4000);

        printHashKey2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early drops the pending switch to the next screen.
        handler.removeCallbacksAndMessages(null);
    }

    private void openNextScreen(){
        Intent intent = new Intent();
        // The logged-in flag from the election prefs picks the target. The home branch also sets
        // the clear-top and clear-task flags.
        if(!Manager.getInstance().getElectionPrefs().isLoggedIn()){
            intent.setClass(this, LoginActivity.class);
        }else{
            intent.setClass(this,HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    public void printHashKey2() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            // Each signing certificate is digested with SHA and Base64-encoded in turn.
            for (Signature signature : info.signatures) {
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                String hashKeyValue = new String(Base64.encode(digest.digest(),
                        Base64.DEFAULT));
            }
        } catch (NoSuchAlgorithmException e) {
            // Failures are logged and not rethrown, so onCreate continues.
            Log.e("Restaurants", "printHashKey()", e);
        }

        catch (Exception e) {
            Log.e("Restaurants", "printHashKey()", e);
        }
    }
}
