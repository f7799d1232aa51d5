/*
 * Plain holder for one chat line: which side it is drawn on, the sender, the text and its date.
 */
package com.galrinex.sawasdee;

public class ChatMessage {

    public boolean left;
    public String name;
    public String message;
    public String msgDate;
    public ChatMessage(boolean left, String name, String message, String msgDate) {
        super();
        this.left = left;
        this.name = name;
        this.message = message;
        this.msgDate = msgDate;
    }

}
