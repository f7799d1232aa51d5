/*
 * Registers a new member from a form. btnAddNewUser reads the fields, checks them in order and
 * shows the first failure as a toast. When every check passes, createAccount registers the email
 * and password with Firebase Authentication, and only if that succeeds does uploadUser post the
 * fields with memberInfo's group id through RequestHandler's Volley queue. The server's reply text
 * decides what happens next: "Uploaded" opens OrderActivity, and any other reply shows a toast and
 * keeps the form. The back button also goes to OrderActivity with the same extras.
 */
package com.galrinex.sawasdee;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class addnewuser extends AppCompatActivity {

    /**
     * btnAddNewUser captures these form values, and uploadUser reads them after the asynchronous
     * account creation finishes, so they must be set before createAccount runs.
     */
    String strNewFirstname, strNewLastname, strNewEmail, strNewPassword, strConfirmPassword, strUserLevel;
    String TAG = "swd";
    EditText edtNewFirstname, edtNewLastname, edtNewEmail, edtNewPassword, edtConfirmPassword;
    Spinner spnUserLevel;

    String userEmail;
    /**
     * This is the target of the member POST; the KEY_ constants below are the form field names
     * sent with it.
     */
    private static final String UPLOADLATLNG_URL = "https://backend.example/app/upload_addnewmember.php";
    public static final String KEY_MEMBER_GROUPID = "postMemberGroupID";
    public static final String KEY_MEMBER_FIRSTNAME = "postMemberFirstname";
    public static final String KEY_MEMBER_LASTNAME = "postMemberLastname";
    public static final String KEY_MEMBER_EMAIL = "postMemberEmail";
    public static final String KEY_MEMBER_PASSWORD = "postMemberPassword";
    public static final String KEY_MEMBER_LEVEL = "postMemberLevel";

    HttpURLConnection urlConnection = null;


    /**
     * It is set in onCreate, before any button handler can run, and both createAccount and its
     * completion callback depend on it.
     */
    private FirebaseAuth mAuth;

    /**
     * createAccount points these at edtNewEmail and edtNewPassword, so they refer to the same
     * views.
     */
    EditText edtEmail, edtPassword;
    FirebaseAuth.AuthStateListener mAuthListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewuser);
        // Logs the class and method name: the top frame of a new Exception's stack trace is the
        // method that created it, here onCreate.
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        //for hide menu
        getSupportActionBar().hide();

        mAuth = FirebaseAuth.getInstance();

        //Spinner
        spnUserLevel = (Spinner) findViewById(R.id.userLevelChoice);
        // This must come after spnUserLevel is found, because the dropdown sets its adapter on
        // that spinner.
        userLevelChoiceDropDown();


        edtNewFirstname = (EditText) findViewById(R.id.UserfirstName);
        edtNewLastname = (EditText) findViewById(R.id.UserlastName);
        edtNewEmail = (EditText) findViewById(R.id.UserEmail);
        edtNewPassword = (EditText) findViewById(R.id.UserPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.confirmPassword);


    }

    // Sends the new member to the server
    private void uploadUser() {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // The values are copied into locals so the anonymous getParams, which Volley calls later
        // to build the body, can capture them.
        String postMemberGroupID = memberInfo.memberGroupID;
        String postMemberFirstname = strNewFirstname;
        String postMemberLastname = strNewLastname;
        String postMemberEmail = strNewEmail;
        String postMemberPassword = strNewPassword;
        String postMemberLevel = strUserLevel;

        Log.d(TAG,"postUserGroupID " + postMemberGroupID);
        Log.d(TAG,"strNewFirstname " + strNewFirstname);
        Log.d(TAG,"strNewLastname " + strNewLastname);
        Log.d(TAG,"strNewEmail " + strNewEmail);
        Log.d(TAG,"strUserLevel " + strUserLevel);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOADLATLNG_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is compared after trimming, so surrounding whitespace such as
                        // a trailing newline still matches; the comparison is exact and
                        // case-sensitive.
                        if (response.toString().trim().equals("Uploaded")) {
                            Toast.makeText(addnewuser.this, getString(R.string.check_your_email), Toast.LENGTH_LONG).show();

                            // The extras come from memberInfo, the current member, not from the
                            // member that was just added.
                            Intent intent = new Intent(addnewuser.this, OrderActivity.class);

                            intent.putExtra("UserGroup", memberInfo.getMemberGroupID());
                            intent.putExtra("UserName", memberInfo.getMemberName());
                            intent.putExtra("UserEmail", memberInfo.memberEmail);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            //move to main
                            startActivity(intent);
                            // finish removes this screen from the back stack, so pressing back in
                            // OrderActivity does not return to the filled-in form.
                            finish();

                        } else if (response.toString().trim().equals("EmailDuplicate")) {
                            Toast.makeText(addnewuser.this, getString(R.string.duplicate_email), Toast.LENGTH_LONG).show();

                        } else {
                            // Any reply that is neither "Uploaded" nor "EmailDuplicate" is shown
                            // raw after the failure text.
                            Toast.makeText(addnewuser.this, getString(R.string.fail) + response, Toast.LENGTH_LONG).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors arrive here, and the error's text is put between
                        // the failure and retry messages.
                        Toast.makeText(addnewuser.this, getString(R.string.fail) + " " + error.toString() + " " + getString(R.string.try_again), Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_MEMBER_GROUPID, postMemberGroupID);
                params.put(KEY_MEMBER_FIRSTNAME, postMemberFirstname);
                params.put(KEY_MEMBER_LASTNAME, postMemberLastname);
                params.put(KEY_MEMBER_EMAIL, postMemberEmail);
                params.put(KEY_MEMBER_PASSWORD, postMemberPassword);
                params.put(KEY_MEMBER_LEVEL, postMemberLevel);


                return params;
            }
        };
        // The request is handed to RequestHandler's queue, and the listeners above run only once a
        // reply or an error comes back.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * It takes a View, like a click handler, and stops at the first failed check, so exactly one
     * toast appears. For example, the password "abc12" (length 5) fails the length check even if
     * the confirmation differs.
     */
    public void btnAddNewUser(View view) {

        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        strNewFirstname = edtNewFirstname.getText().toString();
        strNewLastname = edtNewLastname.getText().toString();
        strNewEmail = edtNewEmail.getText().toString();
        strNewPassword = edtNewPassword.getText().toString();
        strConfirmPassword = edtConfirmPassword.getText().toString();
        // This is the label text of the selected entry, one of the three from
        // userLevelChoiceDropDown.
        strUserLevel = spnUserLevel.getSelectedItem().toString();

        if (strNewFirstname.equals("")) {

            Toast.makeText(getApplicationContext(), getString(R.string.name_cannot_be_empty), Toast.LENGTH_SHORT).show();

        } else if (strNewLastname.equals("")) {

            Toast.makeText(getApplicationContext(), getString(R.string.surename_cannot_be_empty), Toast.LENGTH_SHORT).show();

        } else if (strNewEmail.equals("")) {

            Toast.makeText(getApplicationContext(), getString(R.string.email_cannot_be_empty), Toast.LENGTH_SHORT).show();

        } else if (strNewPassword.equals("") || (strNewPassword.length() < 6)) {

            Toast.makeText(getApplicationContext(), getString(R.string.password_at_least), Toast.LENGTH_SHORT).show();

        } else if (!strConfirmPassword.equals(strNewPassword)) {

            Toast.makeText(getApplicationContext(), getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();

        } else if (strUserLevel.equals("")) {

            Toast.makeText(getApplicationContext(), getString(R.string.user_level_require), Toast.LENGTH_SHORT).show();

        } else {
            // The account is created only after every check above has passed.
            createAccount();

        }
    }

    /**
     * Re-reads the email and password from the same fields. Its own empty checks mark the field
     * with an error and focus it instead of showing a toast. The completion listener is bound to
     * this activity, so Firebase drops it if the activity stops before the result arrives.
     */
    private void createAccount() {
        edtEmail = edtNewEmail;
        edtPassword = edtNewPassword;

        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();

        if (email.isEmpty() ) {
            edtEmail.setError( getString(R.string.enter_email));
            edtEmail.requestFocus();
            return;
        }

        if (password.isEmpty()) {
            edtPassword.setError(getString(R.string.enter_password));
            edtPassword.requestFocus();
            return;
        }

        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Account created, upload the new member
                            Log.d(TAG, "createUserWithEmail:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // Records the email that Firebase registered for the new account.
                            userEmail = user.getEmail();
                            // The upload runs only after the Firebase account exists, so a failed
                            // signup never reaches the server.
                            uploadUser();
                        } else {
                            // If account creation fails, display a message to the user.
                            Log.w(TAG, "createUserWithEmail:failure", task.getException());
                            Toast.makeText(getApplicationContext(), getText(R.string.auth_fail),
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }


    //DROPDOWN start
    private void userLevelChoiceDropDown() {
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        // These labels are fixed, and the chosen label's text is posted as the member level.
        String[] items = new String[]{"User", "Admin", "Agent"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);

        spnUserLevel.setAdapter(adapter);
    }
    //DROPDOWN end

    // Back button returns to the order screen
    @Override
    public void onBackPressed() {
        // The default back handling runs first; OrderActivity is then started with the current
        // member's extras, and finish ensures this screen is closed.
        super.onBackPressed();
        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Intent intent = new Intent(this, OrderActivity.class);

        intent.putExtra("UserGroup", memberInfo.getMemberGroupID());
        intent.putExtra("UserName", memberInfo.getMemberName());
        intent.putExtra("UserEmail", memberInfo.memberEmail);

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        //move to main
        startActivity(intent);
        finish();
    }

}//end AddNewUser
