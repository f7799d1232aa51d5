/*
 * Registers a new member in two stages: btnApply checks the form, createAccount creates a Firebase
 * email/password user, and only after that succeeds does uploadMember post the member record to
 * the server, whose reply decides whether credentials are saved and MainActivity opened. A
 * separate one-time-code path, sendUserVerification, first obtains the FCM instance token, then
 * makes a six-character code, posts it with the token, and reveals an input field whose watcher
 * calls createAccount once the typed text equals the code. The fields token, random_string and
 * otpWatcher carry state between these steps. All network and Firebase work finishes in
 * asynchronous callbacks on this activity.
 */
package com.galrinex.sawasdee;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * btnApply and resendOTP take a View and are not wired to any view in code; their public (View)
 * signature matches handlers named in the layout.
 */
public class Memberegister extends AppCompatActivity{
    String TAG = "swd";

    /**
     * Not bound in onCreate; createAccount points them at edtNewEmail and edtNewPassword before
     * reading them.
     */
    EditText edtPassword,edtEmail;
    EditText edtNewFirstname;
    EditText edtNewLastname;
    EditText edtNewEmail;
    EditText edtNewPassword;
    EditText edtRePassword;

    /**
     * The strNew* values are copied from the fields in btnApply and again in uploadMember;
     * setPreference reads strNewEmail and strNewPassword, so it sees what uploadMember last read.
     */
    private String strNewFirstname;
    private String strNewLastname;
    private String strNewEmail;
    private String strNewPassword;
    /**
     * Always set to "Admin" in uploadMember before it is posted.
     */
    private String strMemberLevel;
    private String strRePassword;

    HttpURLConnection urlConnection = null;

    String email,password;
    String  groupID,memberID;
    private Timer autoUpdate;

    //Firebase
    private FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    String userEmail;
    /**
     * Null until the first instance-ID task succeeds; sendUserVerification treats null as "fetch
     * first, then run again".
     */
    String token;  // for FCM
    //Database
    public static final String
            KEY_MEMBER_ID="memberID",
            KEY_MEMBER_FIRSTNAME="postMemberFirstname",
            KEY_MEMBER_LASTNAME="postMemberLastname",
            KEY_MEMBER_EMAIL="postMemberEmail",
            KEY_MEMBER_PASSWORD="postMemberPassword",
            KEY_TITLE="postTitle",
            KEY_RANDOM_STRING = "post_random_string",
            KEY_FCM_TOKEN = "fcm_token",
            KEY_USER_GROUP = "groupID",
            KEY_VERIFY_STATUS = "post_verifystatus",
            KEY_MEMBER_LEVEL = "postMemberLevel";
    // Member info variables
    String name;
    String surname;
    String[] arrMemberID;
    String[] arrFname;
    String[] arrLname;
    String[] arrPassword;
    String[] arrEmail;
    String[] arrGroupID;
    String[] arrUserLevel;
    String[] arrRegisExpire;
    String[] arrRegisDate;
    String[] arrVerify;
    /**
     * Latest six-character code; written by sendUserVerification and by uploadMember, and read by
     * the code watcher on every text change.
     */
    String random_string;
    /**
     * Kept so the next server reply can remove the previous watcher before adding a new one,
     * leaving at most one on the code field.
     */
    TextWatcher otpWatcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_memberegister);
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        getSupportActionBar().hide();
        mAuth = FirebaseAuth.getInstance();
        edtNewFirstname     = (EditText)findViewById(R.id.firstName);
        edtNewLastname      = (EditText)findViewById(R.id.lastName);
        edtNewEmail         = (EditText)findViewById(R.id.memberEmail);
        edtNewPassword      = (EditText)findViewById(R.id.newPassword);
        edtRePassword      = (EditText)findViewById(R.id.rePassword);
    }

    /**
     * Reached from btnApply after full validation and from the code watcher; only the emptiness
     * checks below run here, and uploadMember is called only when Firebase reports success.
     */
    private void createAccount() {
        edtEmail = edtNewEmail;
        edtPassword = edtNewPassword;
        final String email = edtEmail.getText().toString();
        final String password = edtPassword.getText().toString();

        // An empty value marks the field with an error, focuses it and returns without contacting
        // Firebase.
        if (email.isEmpty()) {
            edtEmail.setError(getString(R.string.enter_email));
            edtEmail.requestFocus();
            return;

        } else if (password.isEmpty()) {
            edtPassword.setError(getString(R.string.enter_password));
            edtPassword.requestFocus();
            return;
        }

        // The listener is registered with this activity, so the Task API removes it if the
        // activity stops before the request completes.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "createUserWithEmail:success");
                            // After a successful create, the current user is the account just
                            // made; its email is kept in userEmail before the server upload
                            // starts.
                            FirebaseUser user = mAuth.getCurrentUser();
                            userEmail = user.getEmail();
                            uploadMember();
                        } else {

                            // On failure nothing is uploaded and the form stays editable, so Apply
                            // can be pressed again.
                            Log.w(TAG, "createUserWithEmail:failure", task.getException());
                            Toast.makeText(getApplicationContext(), getText(R.string.auth_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * The first failing rule shows one toast and stops; createAccount runs only when all pass.
     * Example: password "abc12" with the same retype has length 5, so it stops at the length rule
     * before the match rule is reached.
     */
    public void btnApply(View v) throws IOException {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        strNewFirstname = edtNewFirstname.getText().toString();
        strNewLastname = edtNewLastname.getText().toString();
        strNewEmail = edtNewEmail.getText().toString();
        strNewPassword = edtNewPassword.getText().toString();
        strRePassword = edtRePassword.getText().toString();
        // Pattern to check email. Will be used in the validation below
        if(strNewFirstname.equals("")){
            Toast.makeText(getApplicationContext(), getText(R.string.name_cannot_be_empty), Toast.LENGTH_SHORT).show();
        }else if(strNewLastname.equals("")){
            Toast.makeText(getApplicationContext(), getString(R.string.surename_cannot_be_empty), Toast.LENGTH_SHORT).show();
        }else if(strNewEmail.equals("")){
            Toast.makeText(getApplicationContext(), getString(R.string.email_cannot_be_empty), Toast.LENGTH_SHORT).show();
        }else if(!Patterns.EMAIL_ADDRESS.matcher(strNewEmail).matches()){
            Toast.makeText(getApplicationContext(), getString(R.string.wrong_email_format), Toast.LENGTH_SHORT).show();
        }else if(strNewPassword.equals("") || strNewPassword.length()<6){
            Toast.makeText(getApplicationContext(), getString(R.string.password_at_least), Toast.LENGTH_SHORT).show();
        }else if(!strNewPassword.equals(strRePassword)){
            Toast.makeText(getApplicationContext(), getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
        }else {
            createAccount();
        }

    }
    /**
     * Each press issues a brand-new code; random_string is replaced, so only the newest code can
     * match in the watcher.
     */
    public void resendOTP(View view)throws IOException{
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        sendUserVerification();
    }
    /**
     * Returns early only when neither READ_SMS nor READ_PHONE_STATE is granted; with either one
     * granted it reads the telephony values, logs them and continues to sendUserVerification.
     */
    private void checkPhoneNumber() throws IOException {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String mPhoneNumber = tMgr.getLine1Number();
        String imei = tMgr.getDeviceId();
        String simserialnumber = tMgr.getSimSerialNumber();

        Log.d("swd", "Phone number ==> " + mPhoneNumber.toString());
        Log.d("swd", "Phone imei ==> " + imei);
        Log.d("swd", "Phone simSerialNumber ==> " + simserialnumber);


        sendUserVerification();
    }
    private void sendUserVerification() throws IOException {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // Captured before the asynchronous fetch. With no token, this pass only starts the fetch,
        // and the callback calls the method again once the field is set, so the second pass sees
        // false and sends the code. With a token already present, the fetch still refreshes the
        // field but does not trigger another send.
        final boolean waitForToken = token == null;
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }
                // Get new Instance ID token
                String token = task.getResult().getToken();
                // Qualified because the local token above shadows the field.
                Memberegister.this.token = token;
                Log.d(TAG, "token: " + token);
                if (waitForToken) {
                    try {
                        sendUserVerification();
                    } catch (IOException e) {
                        Log.w(TAG, "sendUserVerification failed", e);
                    }
                }
            }
        });
        if (waitForToken) {
            return; // the code is asked for once the token has come
        }
        // 62 symbols drawn six times with SecureRandom give 62^6 = 56,800,235,584 possible codes.
        String allowedCharacters ="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        char[] characters = allowedCharacters.toCharArray();
        StringBuilder randomString = new StringBuilder();
        Random random = new SecureRandom();
        for(int i = 0; i < 6; i++)
        {
            randomString.append(characters[random.nextInt(characters.length)]);
        }
        random_string=randomString.toString();
        //here send post title, random string, fcm token
        final String postTitle = "USE THIS OTP FOR YOUR FIRST REGISTRATION";
        // A local copy, because the anonymous request below reads it later in getParams.
        String post_random_string=random_string;
        final String fcm_token=token;
        Log.d("swd", "fcm_token " + fcm_token);

        StringRequest strReq = new StringRequest(Request.Method.POST,"https://company.example/swd/send_regis_code.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The server's reply text is appended to the message as returned.
                        Toast.makeText(Memberegister.this,  getString(R.string.sms_opt_to_confirm) +":" + response.toString(), Toast.LENGTH_LONG).show();

                        final EditText edtOPT = (EditText) findViewById(R.id.opt);
                        edtOPT.setVisibility(View.VISIBLE);
                        edtOPT.requestFocus(0);

                        TextView txtResend = (TextView) findViewById(R.id.resend);
                        txtResend.setVisibility(View.VISIBLE);
                        Button btnApply = (Button) findViewById(R.id.btnApply);
                        // Hides Apply and locks the form so the details sent when the code matches
                        // are the ones present when it was issued.
                        btnApply.setVisibility(View.GONE);
                        edtNewFirstname.setEnabled(false);
                        edtNewLastname.setEnabled(false);
                        edtNewEmail.setEnabled(false);
                        edtNewPassword.setEnabled(false);
                        edtRePassword.setEnabled(false);


                        // Drops the watcher from an earlier reply before installing a new one, so
                        // resends do not stack watchers that would each call createAccount.
                        edtOPT.removeTextChangedListener(otpWatcher);
                        otpWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                            }
                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                int currentLength = edtOPT.length();
                                String currentText = edtOPT.getText().toString();
                                // Exact, case-sensitive comparison with the current random_string,
                                // checked on every edit; nothing happens until six characters are
                                // present.
                                if(currentLength ==6 && currentText.equals(random_string)){
                                    Log.d("swd", "Current length: " + currentLength);
                                    Log.d("swd", "Comparison true");
                                    createAccount();

                                }
                            }
                            @Override
                            public void afterTextChanged(Editable editable) {
                            }
                        };
                        edtOPT.addTextChangedListener(otpWatcher);

                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast; the form stays as it was, so the user can try again.
                Toast.makeText(Memberegister.this, "Press APPLY again", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put(KEY_TITLE,postTitle);
                params.put(KEY_FCM_TOKEN,fcm_token);
                params.put(KEY_RANDOM_STRING,post_random_string);
                return params;
            } };
        RequestHandler.getInstance(Memberegister.this).addToRequestQueue(strReq);
    }
    /**
     * Runs after Firebase created the user. It rereads the form, fixes the level to "Admin",
     * generates a fresh six-character string and posts everything with verify status "Y".
     */
    private void uploadMember(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        strNewFirstname = edtNewFirstname.getText().toString();
        strNewLastname = edtNewLastname.getText().toString();
        strNewEmail = edtNewEmail.getText().toString();
        strNewPassword = edtNewPassword.getText().toString();
        strMemberLevel = "Admin";
        String allowedCharacters ="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        char[] characters = allowedCharacters.toCharArray();
        StringBuilder randomString = new StringBuilder();
        Random random = new SecureRandom();
        for(int i = 0; i < 6; i++)
        {
            randomString.append(characters[random.nextInt(characters.length)]);
        }
        // Replaces the value the code watcher compares against.
        random_string=randomString.toString();
        final String postMemberFirstname = strNewFirstname;
        final String postMemberLastname = strNewLastname;
        final String postMemberEmail = strNewEmail;
        final String postMemberPassword = strNewPassword;
        final String postMemberLevel = strMemberLevel;

        String post_random_string=random_string;

        StringRequest strReq = new StringRequest(Request.Method.POST,"https://company.example/swd/upload_addnewmember.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //debug
                        Log.d("swd", "response: " + response.toString());
                        // The trimmed reply is matched exactly: "Uploaded" saves credentials and
                        // leaves, "EmailDuplicate" shows a message, and any other text is shown as
                        // a failure. The Firebase user created earlier remains in every branch.
                        if (response.toString().trim().equals("Uploaded")) {

                            Toast.makeText(Memberegister.this, getString(R.string.email_application_manual), Toast.LENGTH_LONG).show();
                            setPreference();
                        } else if (response.toString().trim().equals("EmailDuplicate")) {

                            Toast.makeText(Memberegister.this, getString(R.string.duplicate_email), Toast.LENGTH_LONG).show();
                        } else {

                            Toast.makeText(Memberegister.this, getString(R.string.fail) + ":" + response, Toast.LENGTH_LONG).show();
                        }

                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Memberegister.this, getString(R.string.fail) + ":" + error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put(KEY_MEMBER_FIRSTNAME,postMemberFirstname);
                params.put(KEY_MEMBER_LASTNAME,postMemberLastname);
                params.put(KEY_MEMBER_EMAIL,postMemberEmail);
                params.put(KEY_MEMBER_PASSWORD,postMemberPassword);
                params.put(KEY_MEMBER_LEVEL,postMemberLevel);
                params.put(KEY_RANDOM_STRING,post_random_string);
                params.put(KEY_VERIFY_STATUS,"Y");
                return params;
            } };
        RequestHandler.getInstance(Memberegister.this).addToRequestQueue(strReq);
    }
    /**
     * apply() saves in the background, and navigation follows immediately; firstRegisCode is
     * stored as the string "1".
     */
    private void setPreference(){

        SharedPreferences.Editor userPrefsEditor = getApplicationContext().getSharedPreferences("userPrefs", MODE_PRIVATE).edit();
        userPrefsEditor.putString("firstRegisCode","1");
        userPrefsEditor.putString("UserName",strNewEmail);
        userPrefsEditor.putString("UserPwd",strNewPassword);
        userPrefsEditor.apply();
        gotoMainActivity();
    }
    /**
     * finish() removes this screen, so Back from MainActivity does not return to the registration
     * form.
     */
    private void gotoMainActivity() {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * Posts the stored FCM token (empty string if none was saved) with the group and member IDs
     * taken from memberInfo; the reply is only logged.
     */
    private void fcmInput(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
        //sending tokens
        SharedPreferences sp; sp = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), MODE_PRIVATE);
        final String fcm_token  = sp.getString(getString(R.string.FCM_TOKEN), "");
        final String groupID = memberInfo.memberGroupID;
        final String memberID = memberInfo.memberID;
        //debug
        Log.d("swd", "fcm_token "+ fcm_token);
        Log.d("swd", "groupID "+ groupID);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://company.example/swd/fcm_insert.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toString().trim().equals("Uploaded")) {
                            Log.d("swd", "Ready to chat");
                        }

                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("swd", "token upload error");
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put(KEY_USER_GROUP,groupID);
                params.put(KEY_FCM_TOKEN, fcm_token);
                params.put(KEY_MEMBER_ID,memberID);
                return params;
            } };
        RequestHandler.getInstance(Memberegister.this).addToRequestQueue(stringRequest);
    }
    /**
     * Non-cancellable dialog with a hard-coded message whose only button closes this activity.
     */
    private void serverdown(){
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("INTERNET ERROR");
        alertDialog.setMessage("ไม่สามารถโหลดข้อมูลได้ กรุณาลองใหม่อีกครั้ง");
        alertDialog.setIcon(R.drawable.s_logo_dialog);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Memberegister.this.finish();
            }
        });
        alertDialog.show();
    }
    /**
     * Same non-cancellable dialog as serverdown, but the message comes from the no_internet string
     * resource.
     */
    private void nodata() {
        Log.d(TAG, this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("INTERNET ERROR");
        alertDialog.setMessage(getString(R.string.no_internet));
        alertDialog.setIcon(R.drawable.s_logo_dialog);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Memberegister.this.finish();
            }
        });
        alertDialog.show();
    }
    /**
     * Only logs its own method name.
     */
    public void login() {

        Log.d("swd", this.getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());
    }
}
