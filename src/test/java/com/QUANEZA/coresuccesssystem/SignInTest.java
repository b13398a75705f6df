/*
 * Tests sign-in from Home. openSignIn seeds the database, starts Home signed out and taps the
 * profile image. It then pauses and stops Home while LoginActivity is built from the intent Home
 * started. signIn types the credentials and taps login. returnToHome hands a result back to Home
 * and resumes it, reading the profile image's border colour as the sign of a loaded profile. The
 * fields shared by these helpers make openSignIn a required first step.
 */
package com.QUANEZA.coresuccesssystem;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.QUANEZA.coresuccesssystem.activity.LoginActivity;
import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, the sign-in validations and UserManager's loading of a profile-less account. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Kept as a controller rather than an activity, so Home can be paused, stopped and later
     * restarted around the sign-in screen.
     */
    private ActivityController<MainActivity> main;
    private Intent loginIntent;
    private LoginActivity login;

    /** Home finishes loading (and then reloads the profile on resume) once it has an event. */
    private static final String EVENT = "\"events\":{\"e1\":{\"title\":\"Day\",\"lastUpdate\":\"2026-12-01T10:00:00.000Z\"}}";

    /** Opens Home signed out, taps the profile image and starts the screen it asks for. */
    private void openSignIn(String databaseJson) throws Exception {
        // databaseJson is appended after the event, so a non-empty value must begin with a comma.
        TestData.reset("{" + EVENT + databaseJson + "}");
        UserManager.getInstance().Logout();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestData.idle();
        main.get().findViewById(R.id.iv_home_profile).performClick();
        loginIntent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // Pausing and stopping Home before LoginActivity is built matches an activity being
        // covered, so returnToHome can run restart, start and resume in order.
        main.pause().stop();
        login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        TestData.idle();
    }

    private void signIn(String email, String password) {
        ((EditText) login.findViewById(R.id.edt_username)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        TestData.idle();
    }

    /** Back on Home as the sign-in screen returns; gives the profile image's border colour. */
    private int returnToHome() {
        // The result code given back is cancelled and carries no data, so any profile reload after
        // sign-in comes from the resume, not from the result.
        shadowOf(main.get()).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        main.restart().start().resume();
        TestData.idle();
        return ((RoundedImageView) main.get().findViewById(R.id.iv_home_profile)).getBorderColor();
    }

    private static String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void signInWritesSessionAndShowsProfile() throws Exception {
        String uid = TestData.account("somchai@example.com", "secret1");
        openSignIn(",\"profiles\":{\"" + uid + "\":{\"name\":\"Somchai\",\"level\":\"Member\"}}");

        signIn("somchai@example.com", "secret1");

        // A successful sign-in records this device's id under the account's session.
        assertEquals(TestData.DEVICE_ID, TestData.read("sessions/" + uid + "/deviceID"));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A red border on the profile image after returning shows that Home loaded the signed-in
        // profile.
        assertEquals(RuntimeEnvironment.getApplication().getColor(android.R.color.holo_red_light), returnToHome());
        assertEquals("Somchai", UserManager.getInstance().getCurrentUser().getUserProfile().getName());
    }

    @Test
    public void signInValidations() throws Exception {
        TestData.account("known@example.com", "secret1");
        openSignIn("");

        signIn("known@example.com", " ");
        // A password of a single space counts as empty and gives the empty-fill error.
        assertEquals(login.getString(R.string.error_login_empty_fill), ShadowToast.getTextOfLatestToast());
        signIn("known@example.com", "wrong1");
        assertEquals("Can't login", ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves no sessions node at all.
        assertEquals(null, TestData.read("sessions"));

        // forgot password
        EditText email = login.findViewById(R.id.edt_username);
        email.setText("known@");
        login.findViewById(R.id.btnForgetPassword).performClick();
        TestData.idle();
        // An address without a domain is rejected before any reset mail is sent.
        assertEquals("Fill your email.", dialogText());
        email.setText("nobody@example.com");
        login.findViewById(R.id.btnForgetPassword).performClick();
        TestData.idle();
        // An unknown address gets the retry message, and only a known account gets the sent
        // message.
        assertEquals("Check your email again.\n Try again.", dialogText());
        email.setText("known@example.com");
        login.findViewById(R.id.btnForgetPassword).performClick();
        TestData.idle();
        assertEquals("Sent reset password mail to your email.", dialogText());
    }

    @Test
    public void profileLessAccountGetsFreeLevel() throws Exception {
        String uid = TestData.account("free@example.com", "secret1");
        openSignIn("");

        signIn("free@example.com", "secret1");

        // An account with no stored profile has one written at sign-in with level Free. Its member
        // id reads back as an empty string.
        assertEquals("Free", TestData.read("profiles/" + uid + "/level"));
        assertEquals(RuntimeEnvironment.getApplication().getColor(android.R.color.holo_red_light), returnToHome());
        assertEquals("Free", UserManager.getInstance().getCurrentUser().getUserProfile().getLevel());
        assertEquals("", UserManager.getInstance().getCurrentUser().getUserProfile().getMemberId());
    }
}
