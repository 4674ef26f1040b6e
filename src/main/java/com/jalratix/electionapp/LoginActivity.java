/*
 * Collects a user name and password, checks that both and an election id are present, and posts
 * them with a fixed election name and id as JSON to a login endpoint through RequestTask. A
 * successful response opens HomeActivity and closes this screen, while a failed one shows the
 * server's message. The login button and the keyboard's Done action on the password field both
 * lead through onClick to submitLogin. onActivityResult keeps a verification id from one returned
 * result and, on another, hands it back with the entered user name and country code before
 * closing.
 */
package com.jalratix.electionapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalratix.electionapp.callback.ResultCallback;
import com.jalratix.electionapp.core.LocaleHelper;
import com.jalratix.electionapp.utils.KeyboardUtils;
import com.jalratix.electionapp.network.RequestTask;
import com.jalratix.electionapp.network.model.ApiResponse;
import com.jalratix.electionapp.network.model.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backIconImg;
    private TextView forgotPasswordTv, loginTv;
    private TextView electionNameTv;
    private EditText userNameEtv, passwordEtv;
    JSONArray sectionsArray=new JSONArray();
    JSONArray seatsArray=new JSONArray();
    /**
     * Held as fields rather than locals because onActivityResult later returns username as the
     * MOBILE extra.
     */
    private String username="", password="";
    private String electionName="مجلس الامة2020";
    /**
     * Preset to 4, so the zero check in submitLogin passes unless this value is changed.
     */
    private int electionId=4;
    /**
     * countryCode is passed back unchanged; verificationId stays empty until a result with request
     * code 2001 fills it.
     */
    private String countryCode="965", verificationId="";
    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper with "ar" before the activity attaches, so
        // the resources this screen loads come from the returned context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, "ar"));
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen without logging in; the login button starts submitLogin.
        switch (v.getId()){
            case R.id.back_icon_img:
                finish();
                break;
            case R.id.login_tv:
                submitLogin();
                break;
        }
    }

    private void submitLogin(){
        // The keyboard is hidden before validation, so it is dismissed even when a check fails.
        KeyboardUtils.hideKeyboard(LoginActivity.this);
        username = userNameEtv.getText().toString().trim();
        password = passwordEtv.getText().toString().trim();
        JSONObject requestObj=new JSONObject();

        // Checks run in order: user name, password, election id. The first that fails shows its
        // toast and returns, so no request is sent.
        if(username.isEmpty()){
            Toast.makeText(this, getString(R.string.please_enter_user_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if(password.isEmpty()){
            Toast.makeText(this, getString(R.string.enter_password_lbl), Toast.LENGTH_SHORT).show();
            return;
        }
        if(electionId==0){
            Toast.makeText(this, getString(R.string.select_election_name), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            requestObj.put("Username", username);
            requestObj.put("Password", password);
            requestObj.put("ElectionName", electionName);
            requestObj.put("ElectionId", electionId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON body is handed to execute, and RequestTask reports the outcome to onResult as
        // an ApiResponse.
        new RequestTask(this, 4007, "https://api.voting.example/v1/user/login", true, false, LoginActivity.this.getString(R.string.please_wait),
                new ResultCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        if(response.success){
                            // Finishing after starting HomeActivity removes the login screen from
                            // the back stack, so Back from Home does not return here.
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                            finish();
                        }else{
                            Toast.makeText(LoginActivity.this, response.message, Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ).execute(requestObj);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Replaces the default handler for every thread in the process each time this activity is
        // created, so uncaught exceptions go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new com.jalratix.electionapp.utils.CrashHandler(this));
        // Keeps the soft keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        backIconImg=findViewById(R.id.back_icon_img);
        backIconImg.setOnClickListener(this);
        forgotPasswordTv=findViewById(R.id.forgot_password_tv);
        forgotPasswordTv.setOnClickListener(this);
        electionNameTv=findViewById(R.id.election_name_tv);
        electionNameTv.setOnClickListener(this);
        loginTv=findViewById(R.id.login_tv);
        loginTv.setOnClickListener(this);
        userNameEtv=findViewById(R.id.user_name_etv);
        passwordEtv=findViewById(R.id.password_etv);
        userNameEtv.addTextChangedListener(new TrimmingTextWatcher(userNameEtv));
        passwordEtv.addTextChangedListener(new TrimmingTextWatcher(passwordEtv));

        passwordEtv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done on the password field presses the login button, which reaches submitLogin
                // through onClick. Returning true marks the action handled, and any other action
                // is left to the default handling.
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    KeyboardUtils.hideKeyboard(LoginActivity.this);
                    loginTv.performClick();
                    return true;
                }
                return false;
            }
        });

        // Without a network, InternetIssueActivity opens over this one, and the login screen stays
        // beneath it.
        if(!ErrorMessages.isNetworkAvailable(this)){
            startActivity(new Intent(this, InternetIssueActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, or with other request codes, are ignored. Result 2001 only
        // stores the verification id. Result 2006 passes that id back with the user name and
        // country code under result code 201 and closes this screen.
        if(requestCode==2001 && resultCode==RESULT_OK){
            verificationId=data.getStringExtra("VerificationId");
        }else if(requestCode==2006 && resultCode==RESULT_OK){
            Intent intent=new Intent();
            intent.putExtra("VerificationId", verificationId);
            intent.putExtra("MOBILE", username);
            intent.putExtra("COUNTRY_CODE", countryCode);
            setResult(201, intent);
            finish();
        }
    }

    private class TrimmingTextWatcher implements TextWatcher {

        TrimmingTextWatcher(EditText editText) {}

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable editable) { editable.toString().trim(); }
    }
}
