/*
 * Runs the group chat screen: it shows messages read from a local table in a list, sends new ones,
 * and moves to other screens on swipes or menu picks. getMsg is the hub: onCreate calls it once
 * with firstRun set to 1 so the whole history is added, then a Timer started in onResume calls it
 * every five seconds so only rows not shown before are appended. Sending writes the row locally,
 * POSTs it to the server and asks the server to push a notification. The list, the arrays and the
 * shown-ID list are shared by getMsg, sendChatMessage and notifyUser. The Timer must be cancelled
 * in onPause and rebuilt in onResume.
 */
package com.galrinex.sawasdee;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class chat extends AppCompatActivity
{
    /**
     * Form field names for the upload POST built in postMsg; the server script reads these exact
     * keys, so renaming one breaks the upload.
     */
    public static final String KEY_USER_GROUP = "postUserGroupID";
    public static final String KEY_MEMBER_ID = "postMemberID";
    public static final String KEY_SEND_ID = "postSendID";
    public static final String KEY_MEMBER_NAME = "postMemberName";
    public static final String KEY_TITLE = "postTitle";
    public static final String KEY_MESSAGE = "postMessage";
    /**
     * Stamps locally stored messages in postMsg and the welcome placeholder in getMsg.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * Captured once, when the activity object is built, so every welcome placeholder carries that
     * moment rather than the time of the poll.
     */
    Date date = new Date();
    private ChatArrayAdapter chatArrayAdapter;
    private ListView listView;
    private EditText chatText;
    private Button buttonSend;
    /**
     * Bubble side for the row being processed: false for messages whose member ID matches the
     * current member, true for everyone else.
     */
    private boolean side = false;
    /**
     * Rebuilt in every onResume because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer autoUpdate;
    private msgTABLE objMsgTable;
    String message, prefsMemberID, prefsUserPassword, prefsUserName, prefsUserGroup, prefsMemberName, realtimeDatabasepath;
    /**
     * Parallel arrays rebuilt by getMsg on each pass; index i in each refers to the same row, and
     * they always hold at least one element once getMsg has run.
     */
    String[] arrMemberID, arrMemberName, arrMessage, arrMessageDate, arrID;
    boolean reportData;
    /**
     * Set to 1 in onCreate and cleared by getMsg only after a pass that found rows, so the full
     * history is added exactly once through sendChatMessage.
     */
    int firstRun;
    HttpURLConnection urlConnection = null;
    /**
     * arrListID lives as long as the activity and holds every row ID already added to the list.
     * The other three, together with arrListSide, are per-pass buffers that getMsg clears before
     * filling them.
     */
    ArrayList<String> arrListID = new ArrayList<>(), arrListMsg = new ArrayList<>(), arrListName = new ArrayList<>(), arrListMsgDate = new ArrayList<>();
    ArrayList<Boolean> arrListSide = new ArrayList<>();
    OrderActivity orderActivity = new OrderActivity();
    memberInfo memberInfo = new memberInfo();
    MyOpenHelper db = new MyOpenHelper(this);
    //--------------------------------------------Firebase method********
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Points at myLocation, then the group ID, then the member ID, using the values memberInfo
     * holds when this field is initialised.
     */
    DatabaseReference myLocation = database.getReference("myLocation").child(memberInfo.memberGroupID).child(memberInfo.memberID);
    String TAG = "swd";
    String name, email;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Building an Exception only to read the top stack frame logs the current method name,
        // here onCreate; the same pattern recurs throughout.
        Log.d(TAG,getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        // With no signed-in user, name and email keep their default values.
        if (user != null)
        {
            // Name and email address
            name = user.getDisplayName();
            email = user.getEmail();
            Log.d(TAG, "name: "+name);
            Log.d(TAG, "email: "+email);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Html.fromHtml renders the small tag, so the action bar shows the email in reduced type.
        getSupportActionBar().setTitle(Html.fromHtml("<small>"+email+"</small>"));
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        objMsgTable = new msgTABLE(this);

        buttonSend = (Button) findViewById(R.id.send);
        listView = (ListView) findViewById(R.id.msgview);
        // The adapter is filled later through add calls from sendChatMessage and getMsg, not from
        // the array passed here.
        chatArrayAdapter = new ChatArrayAdapter(getApplicationContext(), R.layout.right, arrMemberName);
        listView.setAdapter(chatArrayAdapter);

        chatText = (EditText) findViewById(R.id.msg);
        chatText.setOnKeyListener(new View.OnKeyListener()
        {
            // Returning false leaves every key event to the EditText's default handling.
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                return false;
            }
        });
        buttonSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Empty text skips both the upload and the notification, but the tap still
                // refreshes the list and clears the field.
                if (chatText.getText().toString().length() > 0)
                {
                    message = chatText.getText().toString();
                    // postMsg stores the row locally before notifyUser runs, so the refresh inside
                    // notifyUser already sees the new row when it picks the highest ID.
                    postMsg();
                    notifyUser();
                }
                getMsg();
                chatText.setText("");
            }
        });
        // ALWAYS_SCROLL keeps the newest bubble visible whenever rows are appended.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(chatArrayAdapter);

        // A right swipe opens the map and a left swipe opens the report; up and down swipes are
        // ignored.
        listView.setOnTouchListener(new OnSwipeTouchListener(chat.this)
        {
            public void onSwipeTop() {
            }
            public void onSwipeRight()
            {
                Toast.makeText(chat.this, "Proceeding to " + "map", Toast.LENGTH_SHORT).show();
                intendToMap();
            }
            public void onSwipeLeft()
            {
                Toast.makeText(chat.this, "Proceeding to " + "report", Toast.LENGTH_SHORT).show();
                intendToReport();
            }
            public void onSwipeBottom() {
            }
        });
//to scroll the list view to bottom on data change
        chatArrayAdapter.registerDataSetObserver(new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                super.onChanged();
                // Selecting the last position scrolls to the newest message after every add, for
                // example position 9 when the adapter holds 10 bubbles.
                listView.setSelection(chatArrayAdapter.getCount() - 1);
            }
        });

        // Must come before the getMsg call so the first pass takes the full-history branch.
        firstRun = 1;
        getMsg();
    }
    /**
     * getMsg calls this only while firstRun is 1, after it has rebuilt the arrays, and each row is
     * then added with its side. The boolean result is always true.
     */
    private boolean sendChatMessage()
    {
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        for (int i = 0; i < arrMessage.length; i++)
        {
            // The comparison is against the current member's ID, so the same row can land on
            // either side depending on who is logged in.
            if (arrMemberID[i].equals(memberInfo.memberID))
            {
                side = false;
            } else
            {
                side = true;
            }
            if (firstRun == 1)
            {
                // Adds rows in array order, which is the order the table query returns them.
                chatArrayAdapter.add(new ChatMessage(side, arrMemberName[i].toString(), arrMessage[i].toString(), arrMessageDate[i].toString()));
            } else
            {
                getMsg();
            }

            chatText.setText("");
        }
        return true;
    }
    /**
     * Saves the message locally and queues an upload. The finals are captured here because Volley
     * calls getParams later from its own thread, after the message field may have changed.
     */
    private void postMsg()
    {
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        final String postUserGroupID = memberInfo.memberGroupID;
        final String postMemberName =memberInfo.memberName;
        final String postMemberID = memberInfo.memberID;
        final String postMessage = message;
        // Built from the current time on each send, unlike the date field.
        String formattedDate = dateFormat.format(new Date());
        msgTABLE contact = new msgTABLE(this);
        objMsgTable = contact;
        // The row is stored before the server answers, so it appears on the next poll even if the
        // upload fails.
        contact.addValueToMsg(postUserGroupID,postMemberID,postMemberName,formattedDate,postMessage,0);


        // Volley runs the request asynchronously; the listeners below are delivered back on the
        // main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://server.example/app/upload_msg.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // Only the exact body Uploaded, after trimming, counts as success and
                        // triggers a refresh; any other body is ignored silently.
                        if (response.toString().trim().equals("Uploaded"))
                        {
                            getMsg();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network or HTTP error shows the failure string, but the locally saved
                        // row stays.
                        Toast.makeText(chat.this, getString(R.string.fail), Toast.LENGTH_LONG).show();
                        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                // Only group, member ID and message are sent; the name and the local timestamp
                // stay on the device.
                params.put(KEY_USER_GROUP, postUserGroupID);
                params.put(KEY_MEMBER_ID, postMemberID);
                params.put(KEY_MESSAGE, postMessage);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Sends a push request for the message just posted, tagged with an ID built from the highest
     * local row ID.
     */
    private void notifyUser()
    {
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        // Refreshes the arrays first so arrID includes the row postMsg just stored.
        getMsg();
        // arrID is never empty here, because getMsg fills either every row or a single
        // placeholder.
        int id [] = new int[arrID.length], tempID;
        for (int i = 0; i < arrID.length; i++)
        {
            // Row IDs come from String.valueOf on get_id, so they parse back to integers, except
            // for the placeholder, which is a literal number string.
            id[i] = Integer.parseInt(arrID[i]);
        }
        // Sorting ascending puts the largest ID last. For IDs 3, 12 and 7 the array becomes 3, 7,
        // 12 and tempID is 12.
        Arrays.sort(id);
        tempID = id[id.length-1];
        final String postUserGroupID = memberInfo.memberGroupID;
        final String postMemberName =memberInfo.memberName;
        final String postMemberID = memberInfo.memberID;
        // Plain string concatenation: group G1, member 7 and tempID 12 give G1712.
        final String postSendID = memberInfo.memberGroupID+memberInfo.memberID+tempID;
        final String postTitle = memberInfo.memberName;
        final String postMessage = message;
        Log.d("notify","groupID :"+postUserGroupID);
        Log.d("notify","memberName :"+postMemberName);
        Log.d("notify","memberID :"+postMemberID);
        Log.d("notify","sendID :"+postSendID);
        Log.d("notify","title :"+postTitle);
        Log.d("notify","message :"+message);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://server.example/app/send_notification.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // A success is only logged; there is no retry or user message on either
                        // outcome.
                        if (response.toString().trim().equals("Uploaded"))
                        {
                            Log.d("swd", "notify success..");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("postUserGroupID", postUserGroupID);
                params.put("postMemberID", postMemberID);
                params.put("postMemberName", postMemberName);
                params.put("postSendID", postSendID);
                params.put("postTitle", postTitle);
                params.put("postMessage", postMessage);
                return params;
            }
        };
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Reads every row, rebuilds the parallel arrays, and appends only rows whose IDs have not been
     * added before. The first pass with rows hands off to sendChatMessage. Runs on the main thread
     * both from the Timer and from the UI handlers.
     */
    private void getMsg()
    {
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        // A full reload each call; deduplication happens below rather than in the query.
        List<msgTABLE> msgInfo = db.getAllContacts();
        Log.d("swd","msgInfo Lenght==> "+msgInfo.size());
        if(msgInfo.size()>0)
        {
            arrID = new String[msgInfo.size()];
            arrMemberID = new String[msgInfo.size()];
            arrMemberName = new String[msgInfo.size()];
            arrMessageDate = new String[msgInfo.size()];
            arrMessage = new String[msgInfo.size()];

            int i=0;
            for (msgTABLE cnt : msgInfo)
            {
                arrID[i] = String.valueOf(cnt.get_id());
                arrMemberID[i] = cnt.get_memberID();
                arrMemberName[i] = cnt.get_memberName();
                arrMessageDate[i] = cnt.get_msgDate();
                arrMessage[i] = cnt.get_msg();
                Log.d("swd", "arrMemberName : [" + i + "]" + arrMemberName[i]);
                i++;
            }
            // list is filled here and is not read later in this method.
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(arrID));

            // the messages this pass has not shown yet, each with its side
            arrListMsg.clear();
            arrListName.clear();
            arrListMsgDate.clear();
            arrListSide.clear();
            // For example, if IDs 1 to 3 were shown and the table now holds 1 to 4, only row 4
            // goes into the buffers and into arrListID.
            for (int ii = 0; ii < arrMessage.length; ii++)
            {
                if (arrMemberID[ii].equals(memberInfo.memberID))
                {
                    side = false;
                } else
                {
                    side = true;
                }
                // Recording the ID even on the first pass means rows added by sendChatMessage are
                // skipped by later polls.
                if (!arrListID.contains(arrID[ii]))
                {
                    arrListID.add(arrID[ii]);
                    arrListMsg.add(arrMessage[ii]);
                    arrListName.add(arrMemberName[ii]);
                    arrListMsgDate.add(arrMessageDate[ii]);
                    arrListSide.add(side);
                }
            }
            // On the first pass sendChatMessage adds every row from the arrays; on later passes
            // only the buffered new rows are appended.
            if (firstRun == 1)
            {
                sendChatMessage();
                firstRun = 0;
            }
            else
                {
                for (int i1 = 0; i1 < arrListMsg.size(); i1++)
                    {
                        chatArrayAdapter.add(new ChatMessage(arrListSide.get(i1), arrListName.get(i1).toString(), arrListMsg.get(i1).toString(), arrListMsgDate.get(i1).toString()));
                    }
                }
            }
        else
        {
            // With no rows, a single welcome placeholder is put in the arrays but not added to the
            // list. firstRun stays 1, so the first real row still goes through the full-history
            // branch.
            arrID = new String[1];
            arrMemberID = new String[1];
            arrMemberName = new String[1];
            arrMessage = new String[1];
            arrMessageDate = new String[1];

            arrID[0] = "1";
            // The placeholder uses the current member's ID, so it would count as an own message.
            arrMemberID[0] = memberInfo.memberID;
            arrMemberName[0] = "App admin";
            arrMessage[0] = "Welcome to Smart Delivery chatting, you can send sms to your organization group chatting here!";
            arrMessageDate[0] = dateFormat.format(date);
        }
    }
    /**
     * Checks connectivity in stages: device network first, then reachability of the server, then
     * the account check in checkUser. Each failure shows its own dialog.
     */
    public void checkInternet()
    {
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        if (isOnline())
        {
            Log.d("swd", "Online");
            isConnectedToServer("http://server.example", 1000);
        }
        else
            {
            Log.d("swd", "No internet");
            nointernet();
        }
    }

    public boolean isOnline()
    {
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network; connecting counts as online.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Opens a plain connection with the given connect timeout in milliseconds, for example 1000
     * from checkInternet. Any exception, including a timeout or a bad URL, shows the server-down
     * dialog and returns false. On success checkUser runs before true is returned.
     */
    public boolean isConnectedToServer(String url, int timeout)
    {
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        try
        {
            URL myUrl = new URL(url);
            URLConnection connection = myUrl.openConnection();
            connection.setConnectTimeout(timeout);
            connection.connect();
            Log.d("swd", "YES");
            checkUser();
            return true;
        }
        catch (Exception e)
        {
            Log.d("swd", "Exception E");
            serverdown();
            return false;
        }
    }
    /**
     * Asks the server for the FCM token stored for this group and member, then sends the user back
     * to MainActivity, clearing the task, if there is no record or the token differs from the one
     * saved on this device. The connection is synchronous and blocks the calling thread.
     */
    private void checkUser()
    {
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        // Group and member IDs are concatenated into the query string without encoding.
        String strLoadURL = "http://server.example/app/check_duplicate_fcm_id.php?groupID="+memberInfo.memberGroupID+"&&memberID="+memberInfo.memberID;
        String responseString = "", strFcmToken = "";
        InputStream is = null;
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try
        {
            URL url = new URL(strLoadURL);
            // Kept in a field rather than a local; nothing in this class disconnects it.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            is = urlConnection.getInputStream();
        }
        catch (Exception e)
        {
            Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line breaks, so a multi-line body is joined into one line before
            // parsing.
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
            is.close();
            responseString = sb.toString();
        }
        catch (Exception e)
        {
            Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
        }
        // A body that is exactly the text null means there is no stored token, so the user is sent
        // back to MainActivity with the task cleared.
        if (responseString.equals("null"))
        {
            Intent intent = new Intent(chat.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
        else
        {
            Log.d("swd", "fcm found");
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), MODE_PRIVATE);
            // The token this device saved earlier in the FCM preferences.
            String localToken = sharedPreferences.getString(getString(R.string.FCM_TOKEN), "");
            try
            {
                JSONArray jArray = new JSONArray(responseString);
                // Every element overwrites strFcmToken, so only the last entry's token is
                // compared. If parsing throws, the value from before the failing element is kept.
                for (int i = 0; i < jArray.length(); i++)
                {
                    JSONObject json = jArray.getJSONObject(i);
                    strFcmToken = json.getString("fcm_token");
                }
                Log.d("swd","strFcmToken loaded");
            }
            catch (Exception e)
            {
                Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName() + "Error from UP string ==> " + e.toString());
            }
            // A match means this device still owns the login; any other token means the account
            // was signed in elsewhere, so the user is sent to MainActivity.
            if(strFcmToken.equals(localToken))
            {
                Log.d("swd", "Log in same mobile");
            }
            else
            {
                Log.d("swd", "Log in different mobile");
                Intent intent = new Intent(chat.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        }
    }
    /**
     * Shows a dialog that cannot be dismissed by back or an outside tap; its only button closes
     * this activity.
     */
    private void serverdown()
    {
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("INTERNET ERROR");
        alertDialogBuilder.setMessage(getString(R.string.fail_to_upload));
        alertDialogBuilder.setIcon(R.drawable.s_logo_dialog);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                finish();
            }
        });
        alertDialogBuilder.show();
    }
    /**
     * The Setting button finishes this activity and then opens the system data usage screen by its
     * explicit component name.
     */
    private void nointernet()
    {
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("INTERNET ERROR");
        alertDialogBuilder.setMessage(getString(R.string.no_internet));
        alertDialogBuilder.setIcon(R.drawable.s_logo_dialog);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Setting", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                finish();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                startActivity(intent);
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        autoUpdate = new Timer();
        // A zero delay polls at once on resume, then every 5000 ms. TimerTask runs on the Timer's
        // thread, so runOnUiThread moves getMsg to the main thread, where the adapter may be
        // changed.
        autoUpdate.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getMsg();
                    }
                });
            }
        }, 0, 5000); // updates delay ms
    }
    @Override
    protected void onPause()
    {
        // Stops polling while the screen is hidden; onResume always runs before onPause, so
        // autoUpdate is set here.
        autoUpdate.cancel();
        super.onPause();
    }
    /**
     * Opens the location settings instead of the map while GPS is off. On success this activity is
     * not finished, so back returns to chat.
     */
    public void intendToMap()
    {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        else
        {
            Intent intent = new Intent(this, DeliveryRouteMapsActivity.class);
            // The map screen reads UserGroup and UserEmail, while the chat and report screens
            // below use strUserGroup and strUserEmail; each key must match what its receiving
            // activity reads.
            intent.putExtra("UserGroup", memberInfo.memberGroupID);
            intent.putExtra("UserName", memberInfo.memberName);
            intent.putExtra("UserEmail", memberInfo.memberEmail);
            intent.putExtra("zoom", 15.0f);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
    /**
     * Starts a fresh copy of this activity and finishes the current one.
     */
    public void intendToChat()
    {
        Intent intent = new Intent(this, chat.class);
        intent.putExtra("strUserGroup", memberInfo.memberGroupID);
        intent.putExtra("UserName", memberInfo.memberName);
        intent.putExtra("strUserEmail", memberInfo.memberEmail);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
    public void intendToReport()
    {
        Intent intent = new Intent(this, reportActivity.class);
        intent.putExtra("strUserGroup", memberInfo.memberGroupID);
        intent.putExtra("UserName", memberInfo.memberName);
        intent.putExtra("strUserEmail", memberInfo.memberEmail);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
    public void intendToOrder()
    {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("UserGroup", memberInfo.getMemberGroupID());
        intent.putExtra("UserName", memberInfo.getMemberName());
        intent.putExtra("UserEmail", memberInfo.getMemberEmail());
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        // Swaps in the highlighted icon so the menu marks chat as the current screen.
        MenuItem dicon = menu.findItem(R.id.chat);
        dicon.setIcon(R.drawable.chat_ic_blue_h25px);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Navigation entries repeat the intendTo methods inline: the order and report entries
        // finish this activity, while the map and tracking entries leave it on the back stack.
        switch (item.getItemId())
        {
            case R.id.orderActitivity:
                Intent intent = new Intent(this, OrderActivity.class);
                intent.putExtra("UserGroup", memberInfo.getMemberGroupID());
                intent.putExtra("UserName", memberInfo.getMemberName());
                intent.putExtra("UserEmail", memberInfo.getMemberEmail());
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return true;
            case R.id.deliveryRouteMap:
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                else
                {
                    Intent intentR = new Intent(this, DeliveryRouteMapsActivity.class);
                    intentR.putExtra("UserGroup", memberInfo.memberGroupID);
                    intentR.putExtra("UserName", memberInfo.memberName);
                    intentR.putExtra("UserEmail", memberInfo.memberEmail);
                    intentR.putExtra("zoom", 15.0f);
                    startActivity(intentR);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
                return true;
            case R.id.tracking:
                // Tracking and adding users are limited to members whose userLevel equals Admin
                // exactly; others get a toast.
                if (memberInfo.userLevel.equals("Admin"))
                {
                    LocationManager locationManager1 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (!locationManager1.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                    else
                    {
                        Intent intentT = new Intent(this, trackingmap.class);
                        intentT.putExtra("UserGroup", memberInfo.memberGroupID);
                        intentT.putExtra("UserName", memberInfo.memberName);
                        intentT.putExtra("UserEmail", memberInfo.memberEmail);
                        intentT.putExtra("zoom", 15.0f);
                        intentT.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intentT);
                    }
                 }
                 else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.contact_main_user), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.report:
                Intent intentre = new Intent(this, reportActivity.class);
                intentre.putExtra("strUserGroup", memberInfo.memberGroupID);
                intentre.putExtra("UserName", memberInfo.memberName);
                intentre.putExtra("strUserEmail", memberInfo.memberEmail);
                startActivity(intentre);
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                return true;
            case R.id.infoApplication:
                // Defaults are shown if the package lookup fails: an empty name and code 0.
                String versionName = "";
                int versionCode = 0;
                try
                {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = pInfo.versionName;
                    versionCode = pInfo.versionCode;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("About Smart Delivery");
                builder.setMessage("Minimum SDK Version 15\nTarget SDK Version 23\nVersion Code "+String.valueOf(versionCode)+"\nVersion Name "+versionName+"\nCoded by Alex Sample");
                builder.setIcon(R.drawable.s_logo_dialog);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
                return true;
            case R.id.exitApplication:
                // Clears all stored user preferences, then restarts at MainActivity in a new,
                // cleared task so back cannot return to a logged-in screen.
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("userPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.apply();
                Intent intentlogin = new Intent(this, MainActivity.class);
                intentlogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentlogin);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return true;
            case R.id.addNewUser:
                if (memberInfo.userLevel.equals("Admin"))
                {
                    Intent intentadd = new Intent(this, addnewuser.class);
                    // The clear-task flags empty the back stack before the add-user screen opens.
                    intentadd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intentadd);
                    finish();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.contact_main_user), Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * super.onBackPressed already finishes this activity, and OrderActivity is then started, so
     * back always lands on the order screen rather than on whatever opened chat.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("UserGroup", memberInfo.getMemberGroupID());
        intent.putExtra("UserName", memberInfo.getMemberName());
        intent.putExtra("UserEmail", memberInfo.memberEmail);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // Logs only; polling restarts in onResume, which runs before this callback.
        Log.d("swd",getClass().getSimpleName()+"|"+ new Exception().getStackTrace()[0].getMethodName());
        Log.d("swd", "Welcome back");
    }
}
