package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class AccountTest extends AppTest {

    @Test
    public void logInOpensTheHomeScreen() {
        String email = uniqueEmail();
        backend.call("upload_addnewmember.php", Map.of("postMemberGroupID", "5", "postMemberFirstname", "Somchai",
                "postMemberLastname", "Jaidee", "postMemberEmail", email, "postMemberPassword", "secret1", "postMemberLevel", "Admin"));
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.edtEmail, email);
        type(main, R.id.edtPassword, "secret1");
        click(main, R.id.btnLogin);

        OrderActivity home = next(main, OrderActivity.class);
        assertEquals("5", memberInfo.memberGroupID);
        assertEquals("Admin", memberInfo.userLevel);
        assertEquals(email, home.getIntent().getStringExtra("UserEmail"));
    }
}
