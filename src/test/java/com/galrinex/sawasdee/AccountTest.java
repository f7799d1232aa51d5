/*
 * Robolectric tests that drive the real screens for login, logout, registration, adding users and
 * the about box. They use AppTest's helpers against the backend and FirebaseAuth. Each test makes
 * a new group or a unique email so that members from other tests do not interfere. next follows
 * the user from one screen to the activity it started.
 */
package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class AccountTest extends AppTest {

    @Test
    public void logInOpensTheHomeScreenAsTheMember() {
        String group = newGroup();
        // The expected name shows that logIn's member is Somchai Jaidee, joined by loadMember with
        // one space.
        OrderActivity home = logIn(group, "Admin");
        assertEquals(group, memberInfo.memberGroupID);
        assertEquals("Admin", memberInfo.userLevel);
        assertEquals("Somchai Jaidee", home.getIntent().getStringExtra("UserName"));
        assertEquals(memberInfo.memberEmail, home.getIntent().getStringExtra("UserEmail"));
        // The group must also be in userPrefs, where MyService reads it.
        assertEquals(group, app.getSharedPreferences("userPrefs", 0).getString("UserGroup", null));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        String email = uniqueEmail();
        addMember(newGroup(), "User", email, "secret1");
        // The Firebase account exists with the right password, so the refusal comes from the wrong
        // password and not from a missing account.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.edtEmail, email);
        type(main, R.id.edtPassword, "wrong-password");
        click(main, R.id.btnLogin);
        // Sign-in is asynchronous, so the test waits for the toast instead of checking at once.
        await("the refusal", () -> main.getString(R.string.auth_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in never reaches loadMember, so no screen opens.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logOutForgetsTheMember() {
        OrderActivity home = logIn(newGroup(), "User");
        shadowOf(home).clickMenuItem(R.id.exitApplication);
        // The saved login must be gone; otherwise MainActivity's onCreate would sign straight back
        // in.
        assertFalse(app.getSharedPreferences("userPrefs", 0).contains("UserName"));
        next(home, MainActivity.class);
    }

    @Test
    public void registeringMakesAnAdminOfANewGroupWhoIsLoggedIn() {
        String email = uniqueEmail();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btnRegister);
        Memberegister register = next(main, Memberegister.class);
        fillRegistration(register, "Malee", "Sukjai", email, "secret1", "secret1");
        click(register, R.id.btnApply);

        // Nothing is typed on the second MainActivity. It goes on to OrderActivity by itself,
        // which MainActivity does only through onCreate's saved-credentials path.
        MainActivity again = next(register, MainActivity.class);
        OrderActivity home = next(again, OrderActivity.class);
        assertEquals(email, memberInfo.memberEmail);
        assertEquals("Admin", memberInfo.userLevel);
        // A registration creates its own group, so the group is not "1".
        assertNotEquals("1", memberInfo.memberGroupID);
        assertEquals(email, home.getIntent().getStringExtra("UserEmail"));
    }

    @Test
    public void registrationChecksItsFields() {
        Memberegister register = Robolectric.buildActivity(Memberegister.class).setup().get();
        // Each row holds the five field values and the expected toast, with one field wrong. The
        // same screen is reused, and every row overwrites all five fields before the click.
        String[][] cases = {
                {"", "Sukjai", "m@water.example", "secret1", "secret1", register.getString(R.string.name_cannot_be_empty)},
                {"Malee", "", "m@water.example", "secret1", "secret1", register.getString(R.string.surename_cannot_be_empty)},
                {"Malee", "Sukjai", "not-an-email", "secret1", "secret1", register.getString(R.string.wrong_email_format)},
                {"Malee", "Sukjai", "m@water.example", "12345", "12345", register.getString(R.string.password_at_least)},
                {"Malee", "Sukjai", "m@water.example", "secret1", "secret2", register.getString(R.string.password_not_match)},
        };
        for (String[] c : cases) {
            fillRegistration(register, c[0], c[1], c[2], c[3], c[4]);
            click(register, R.id.btnApply);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused rows may have created a Firebase account for this email.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("m@water.example", "secret1").isSuccessful());
    }

    @Test
    public void registeringAnEmailTheBackendHoldsSaysDuplicate() {
        String email = uniqueEmail();
        // The email already exists in the backend before registration is tried.
        addMember(newGroup(), "User", email, "secret1");
        Memberegister register = Robolectric.buildActivity(Memberegister.class).setup().get();
        fillRegistration(register, "Malee", "Sukjai", email, "secret1", "secret1");
        click(register, R.id.btnApply);
        await("the duplicate message", () -> register.getString(R.string.duplicate_email).equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration saves no login.
        assertFalse(app.getSharedPreferences("userPrefs", 0).contains("UserName"));
    }

    @Test
    public void anAdminAddsAUserWhoCanLogIn() {
        String group = newGroup();
        OrderActivity home = logIn(group, "Admin");
        shadowOf(home).clickMenuItem(R.id.addNewUser);
        addnewuser add = next(home, addnewuser.class);
        String email = uniqueEmail();
        type(add, R.id.UserfirstName, "Dao");
        type(add, R.id.UserlastName, "Rungroj");
        type(add, R.id.UserEmail, email);
        type(add, R.id.UserPassword, "secret2");
        type(add, R.id.confirmPassword, "secret2");
        // Index 2 of the level choice is the one that must save "Agent", as checked below.
        choose(add, R.id.userLevelChoice, 2);
        click(add, R.id.btnAddNewUser);
        OrderActivity adminHome = next(add, OrderActivity.class);

        // The backend row is checked directly: the new user joins the admin's group.
        List<Map<String, Object>> members = backend.table("members");
        Map<String, Object> added = members.stream().filter(m -> email.equals(m.get("Email"))).findFirst().get();
        assertEquals(group, added.get("groupID"));
        assertEquals("Agent", added.get("userLevel"));

        // The admin logs out, and then the new user must log in normally.
        shadowOf(adminHome).clickMenuItem(R.id.exitApplication);
        MainActivity main = next(adminHome, MainActivity.class);
        type(main, R.id.edtEmail, email);
        type(main, R.id.edtPassword, "secret2");
        click(main, R.id.btnLogin);
        next(main, OrderActivity.class);
        assertEquals(group, memberInfo.memberGroupID);
        assertEquals("Agent", memberInfo.userLevel);
    }

    @Test
    public void onlyAnAdminAddsUsers() {
        OrderActivity home = logIn(newGroup(), "User");
        shadowOf(home).clickMenuItem(R.id.addNewUser);
        // A non-admin gets the contact_main_user toast and no screen opens.
        assertEquals(home.getString(R.string.contact_main_user), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersion() {
        OrderActivity home = logIn(newGroup(), "User");
        shadowOf(home).clickMenuItem(R.id.infoApplication);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(about).getMessage().toString();
        // The expected numbers are the app's build version, so this test must change whenever the
        // version changes.
        assertTrue(message, message.contains("Version Code 87") && message.contains("Version Name 3.29"));
    }

    private static void fillRegistration(Memberegister register, String name, String surname, String email, String password, String again) {
        type(register, R.id.firstName, name);
        type(register, R.id.lastName, surname);
        type(register, R.id.memberEmail, email);
        type(register, R.id.newPassword, password);
        type(register, R.id.rePassword, again);
    }
}
