/*
 * Tests chat and push notifications. The first test sends a chat message and checks that it
 * appears at the end of the list, is stored locally with a timestamp taken during the send, and is
 * stored on the backend with the group and with a notification titled with the member's full name;
 * then two messages written into the local store by another sender must appear on the left side.
 * The second test feeds FcmMessagingService three kinds of push data and reads back the
 * notification each posts under its expected id.
 */
package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatTest extends AppTest {

    @Test
    public void aSentMessageIsStoredShownAndNotified() throws Exception {
        OrderActivity home = logIn(newGroup(), "User");
        shadowOf(home).clickMenuItem(R.id.chat);
        chat room = next(home, chat.class);
        Thread.sleep(1100);
        // The pattern uses the 12-hour hh field and no AM/PM marker; the stored date is compared
        // with it by exact string equality.
        DateFormat clock = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String before = clock.format(new Date());
        type(room, R.id.msg, "Truck 2 is on its way");
        click(room, R.id.send);
        // before and after bracket the send to the second, so the stored time must equal one of
        // them unless the send spans more than one second boundary.
        String after = clock.format(new Date());

        ListView messages = room.findViewById(R.id.msgview);
        // Checked at once, with no wait, so the message must be in the list as soon as the click
        // returns.
        assertTrue(messages.getAdapter().getCount() > 0);
        ChatMessage shown = (ChatMessage) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
        assertEquals("Truck 2 is on its way", shown.message);
        assertEquals("Truck 2 is on its way", new MyOpenHelper(room).getAllContacts().get(0).get_msg());
        String stored = new MyOpenHelper(room).getAllContacts().get(0).get_msgDate();
        assertTrue(stored, stored.equals(before) || stored.equals(after));
        await("the stored message", () -> row("messages", "postMessage", "Truck 2 is on its way") != null);
        // The backend row must carry the same group value as memberInfo.memberGroupID after the
        // login.
        assertEquals(memberInfo.memberGroupID, row("messages", "postMessage", "Truck 2 is on its way").get("postUserGroupID"));
        await("the notice to the group", () -> row("notifications", "postMessage", "Truck 2 is on its way") != null);
        assertEquals("Somchai Jaidee", row("notifications", "postMessage", "Truck 2 is on its way").get("postTitle"));

        msgTABLE store = new msgTABLE(room);
        // Two messages one second apart from another sender, written straight into the local store
        // rather than through the screen.
        store.addValueToMsg(memberInfo.memberGroupID, "other", "Malee", "2026-12-15 10:00:00", "Truck 3 loaded", 0);
        store.addValueToMsg(memberInfo.memberGroupID, "other", "Malee", "2026-12-15 10:00:01", "Truck 3 leaving", 0);
        List<ChatMessage> fromOthers = new ArrayList<>();
        await("both new messages", () -> {
            // The adapter is read afresh on every poll, so the collected list is cleared first and
            // the wait ends only when exactly two matching messages are shown.
            fromOthers.clear();
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                ChatMessage message = (ChatMessage) messages.getAdapter().getItem(i);
                if (message.message.startsWith("Truck 3")) {
                    fromOthers.add(message);
                }
            }
            return fromOthers.size() == 2;
        });
        // Both messages from the other sender must be shown on the left.
        assertTrue(fromOthers.get(0).left && fromOthers.get(1).left);
    }

    /** The messaging host hands a push to the service; returns the notification posted under that id. */
    static Notification push(Map<String, String> data, String title, String body, int id) {
        // The service is created through Robolectric so it has a context and can reach the
        // notification manager.
        FcmMessagingService service = Robolectric.setupService(FcmMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data, title, body));
        // Returns null when nothing was posted under that id.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void eachKindOfPushPostsItsNotification() {
        // An OTP push is detected by its data title and shown with the push's own title and body
        // under id 101.
        Notification otp = push(Map.of("title", "USE THIS OTP FOR YOUR FIRST REGISTRATION"), "Your code", "A1b2C3", 101);
        assertEquals("Your code", shadowOf(otp).getContentTitle());
        assertEquals("A1b2C3", shadowOf(otp).getContentText());

        Map<String, String> order = new HashMap<>(Map.of("title", "NEW ORDER", "post_buyer_memberID", "17",
                "post_buyer_memberName", "Somchai", "post_productID", "8851000000042", "post_product_name", "Water",
                "post_product_qty", "2", "post_product_unit", "Bottle", "post_grand_total", "60", "post_buyer_address", "13.75,100.50"));
        // The expected id is the hash code of a string that changes with the order's fields.
        Notification posted = push(order, "New order", "Water", "1700422".hashCode());
        assertEquals("NEW ORDER", shadowOf(posted).getContentTitle());
        // The text joins buyer name, product name, quantity, unit, grand total and address,
        // separated by spaces.
        assertEquals("Somchai Water 2 Bottle 60 13.75,100.50", shadowOf(posted).getContentText());
        // The map is a HashMap so it can be changed; a new member id and quantity change both the
        // text and the expected id.
        order.putAll(Map.of("post_buyer_memberID", "M12345", "post_product_qty", "12"));
        posted = push(order, "New order", "Water", "2345004212".hashCode());
        assertEquals("Somchai Water 12 Bottle 60 13.75,100.50", shadowOf(posted).getContentText());

        // A chat push also uses id 101, so it replaces the OTP notification and the lookup returns
        // the chat one.
        Notification chat = push(Map.of("title", "Malee", "message", "On my way"), "Malee", "On my way", 101);
        assertEquals("Malee", shadowOf(chat).getContentTitle());
        assertEquals("On my way", shadowOf(chat).getContentText());
    }
}
