/*
 * Reuses editcustomer's screen for a new customer. onCreate retitles the screen and hides
 * addLayout, and strCusStatus becomes "1". The overridden hooks change what the base class does:
 * downloadCusInfo fills only the four choice lists, uploadUrl gives the new-customer endpoint, and
 * savedAnswer gives "Uploaded".
 */
package com.galrinex.sawasdee;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The add-customer screen: editcustomer's form, empty, posted as a new customer. The backend gives
 * the customer its id; its location and picture are added from the home list afterwards.
 */
public class addcustomer extends editcustomer {

    private static final String UPLOADNEWCUS_URL = "http://backend.example/swd/upload_addnewcustomer.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has returned.
        strCusStatus = "1";
        ((TextView) findViewById(R.id.addCusName)).setText(R.string.add_customer);
        findViewById(R.id.addLayout).setVisibility(View.GONE);
    }

    // Nothing to load: fill the choice lists of the empty form
    @Override
    public void downloadCusInfo() {
        getAgentInfo();
        getCusType();
        getCusRoute();
        getProvince();
    }

    @Override
    protected String uploadUrl() {
        return UPLOADNEWCUS_URL;
    }

    @Override
    protected String savedAnswer() {
        // The base class gets this fixed text in place of its own answer.
        return "Uploaded";
    }
}
