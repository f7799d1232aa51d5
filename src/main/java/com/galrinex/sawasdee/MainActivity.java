/*
 * Login screen that chains three steps: signIn checks the credentials with Firebase, then
 * loadMember fetches the member from the backend by email, then the member is stored in memberInfo
 * and userPrefs and OrderActivity opens in place of this screen. A tap on the login button starts
 * the chain with the typed values, and onCreate starts it alone when saved credentials exist. A
 * failure at any step leaves the user here with a toast.
 */
package com.galrinex.sawasdee;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher and login screen. It signs in with Firebase, reads the member from the backend,
 * keeps it in memberInfo and userPrefs and opens the home screen. Saved credentials log in by
 * themselves.
 */
public class MainActivity extends AppCompatActivity {

    String TAG = "swd";
    /**
     * The email is appended URL-encoded by loadMember.
     */
    private static final String MEMBER_URL = "http://company.example/swd/member_json.php?email=";
    EditText edtEmail, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);

        // Both keys are written together, and only after a full successful login, so having both
        // means an earlier login completed.
        SharedPreferences userPrefs = getApplicationContext().getSharedPreferences("userPrefs", MODE_PRIVATE);
        if (userPrefs.contains("UserName") && userPrefs.contains("UserPwd")) {
            signIn(userPrefs.getString("UserName", ""), userPrefs.getString("UserPwd", ""));
        }
    }

    public void btnLogin(View view) {
        // The email is trimmed but the password is not, so spaces in a password are kept as typed.
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString();
        // Only one error shows at a time, and the email is checked first.
        if (email.isEmpty()) {
            edtEmail.setError(getString(R.string.enter_email));
        } else if (password.isEmpty()) {
            edtPassword.setError(getString(R.string.enter_password));
        } else {
            signIn(email, password);
        }
    }

    public void btnRegister(View view) {
        startActivity(new Intent(this, Memberegister.class));
    }

    private void signIn(final String email, final String password) {
        // The backend lookup runs only after Firebase accepts the credentials. Because the
        // listener is bound to this activity, it is dropped if the activity stops before the task
        // finishes.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            loadMember(email, password);
                        } else {
                            Log.w(TAG, "signInWithEmail:failure", task.getException());
                            Toast.makeText(getApplicationContext(), getString(R.string.auth_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void loadMember(final String email, final String password) {
        StringRequest request = new StringRequest(Request.Method.GET, MEMBER_URL + Uri.encode(email),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only the first array element is used. An empty array such as "[]"
                            // throws here, as does a missing field, and both end in the catch
                            // below.
                            JSONObject member = new JSONArray(response).getJSONObject(0);
                            memberInfo.setMemberGroupID(member.getString("groupID"));
                            memberInfo.setMemberID(member.getString("memberID"));
                            // For example, Fname "Somchai" and Lname "Jaidee" give "Somchai
                            // Jaidee".
                            memberInfo.setMemberName(member.getString("Fname") + " " + member.getString("Lname"));
                            memberInfo.setMemberEmail(member.getString("Email"));
                            // The stored password is the one the user typed, because the backend
                            // row is not read for it.
                            memberInfo.setMemberPassword(password);
                            memberInfo.setUserLevel(member.getString("userLevel"));
                        } catch (Exception e) {
                            Log.d(TAG, getClass().getSimpleName() + "|member not found ==> " + e);
                            Toast.makeText(getApplicationContext(), getString(R.string.auth_fail), Toast.LENGTH_SHORT).show();
                            // Stops before the prefs are written or navigation happens, so a
                            // failed lookup saves no login. Setters that ran before the failing
                            // field have still changed memberInfo.
                            return;
                        }
                        // onCreate reads UserName and UserPwd from here, and MyService reads
                        // UserGroup and MemberID. apply writes them asynchronously.
                        getApplicationContext().getSharedPreferences("userPrefs", MODE_PRIVATE).edit()
                                .putString("UserName", email)
                                .putString("UserPwd", password)
                                .putString("UserMemberName", memberInfo.memberName)
                                .putString("UserGroup", memberInfo.memberGroupID)
                                .putString("MemberID", memberInfo.memberID)
                                .apply();

                        Intent intent = new Intent(MainActivity.this, OrderActivity.class);
                        intent.putExtra("UserGroup", memberInfo.memberGroupID);
                        intent.putExtra("UserName", memberInfo.memberName);
                        intent.putExtra("UserEmail", memberInfo.memberEmail);
                        startActivity(intent);
                        // Removes the login screen from the back stack, so Back from the home
                        // screen does not return here.
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, server error statuses included, shows the same
                        // no_internet message.
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
        RequestHandler.getInstance(this).addToRequestQueue(request);
    }
}
