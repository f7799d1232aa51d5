/*
 * Adapter that turns ChatMessage objects into chat rows, keeping its own copy of the messages
 * alongside the ArrayAdapter's storage. Messages come in through add, and getCount and getItem are
 * answered from that copy, so getView only sees messages that passed through add. Each call to
 * getView inflates a new row for the message at that position and fills in its text and date, plus
 * the sender name on one side.
 */
package com.galrinex.sawasdee;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {

    private TextView chatText;
    private TextView chatDate;
    /**
     * Backing list read by getCount and getItem; only this class's add fills it.
     */
    private List<ChatMessage> chatMessageList = new ArrayList();
    private Context context;
    private String[] username;

    @Override
    public void add(ChatMessage object) {
        chatMessageList.add(object);
        // Also passes the message to the ArrayAdapter, so its storage holds the same messages in
        // the same order.
        super.add(object);
    }

    public ChatArrayAdapter(Context context, int textViewResourceId, String[] name) {
        super(context, textViewResourceId);
        this.context = context;
        this.username = name;
    }

    public int getCount() {
        return this.chatMessageList.size();
    }

    public ChatMessage getItem(int index) {
        return this.chatMessageList.get(index);
    }

    /**
     * convertView is never reused, so a new row is inflated for every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ChatMessage chatMessageObj = getItem(position);
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A message with left set uses the R.layout.right row and shows the sender name; any other
        // message uses R.layout.left, which shows no name.
        if (chatMessageObj.left) {
            row = inflater.inflate(R.layout.right, parent, false);
            TextView name;
            name = row.findViewById(R.id.username);
            name.setText(chatMessageObj.name);
        }else{
            row = inflater.inflate(R.layout.left, parent, false);
        }
        chatText = row.findViewById(R.id.msgr);
        chatText.setText(chatMessageObj.message);
        // Tapping the message text only writes a debug log entry.
        chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("swd", "message clicked");
            }
        });
        chatDate = row.findViewById(R.id.msgDate);
        chatDate.setText(chatMessageObj.msgDate);
        return row;
    }

}
