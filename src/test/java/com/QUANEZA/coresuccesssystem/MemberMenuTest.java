/*
 * Tests the member menu that the profile image opens while signed in. openMenuItem creates an
 * account, seeds its profile, signs in, launches Main, opens the menu and taps one row, returning
 * the newest dialog. Row 0 is edit profile, row 1 is change password and row 2 logs out. fill
 * types into the dialog form's EditTexts in child order and presses the positive button, and each
 * assertion then reads auth, the database, the latest toast or the latest dialog's title.
 */
package com.QUANEZA.coresuccesssystem;

import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The member menu, from the profile image while signed in, and the password-change validations. */
@RunWith(RobolectricTestRunner.class)
public class MemberMenuTest {

    /**
     * Kept so a test can reach the profile image after openMenuItem returns.
     */
    private MainActivity main;

    /** Signs the account in, opens Home, taps the profile image and picks a menu item. */
    private MaterialDialog openMenuItem(String email, int position) throws Exception {
        // TestData.account returns the new account's uid, which keys the profile written into the
        // database just after.
        String uid = TestData.account(email, "secret1");
        TestData.reset("{\"events\":{\"e1\":{\"title\":\"Day\",\"lastUpdate\":\"2026-12-01T10:00:00.000Z\"}},"
                + "\"profiles\":{\"" + uid + "\":{\"name\":\"Somchai\",\"level\":\"Member\",\"email\":\"" + email + "\"}}}");
        // Any earlier session is cleared so sign-in starts from a signed-out state.
        UserManager.getInstance().Logout();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.idle();
        main.findViewById(R.id.iv_home_profile).performClick();
        TestData.idle();
        // The menu is the latest dialog. Its RecyclerView rows must already be laid out for
        // getChildAt(position) to find the row.
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.getChildAt(position).performClick();
        TestData.idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void fill(MaterialDialog dialog, String... texts) {
        // The custom view's children must be EditTexts at indices 0 to n-1 in the same order as
        // texts. A form with a non-EditText at one of those indices would fail the cast.
        ViewGroup form = (ViewGroup) dialog.getCustomView();
        for (int i = 0; i < texts.length; i++) {
            ((EditText) form.getChildAt(i)).setText(texts[i]);
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestData.idle();
    }

    private static String latestDialogTitle() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }

    @Test
    public void editProfileThenLogOut() throws Exception {
        MaterialDialog edit = openMenuItem("member@example.com", 0);
        String uid = FirebaseAuth.getInstance().getUid();
        // The first field of the edit form is the email field.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) ((ViewGroup) edit.getCustomView()).getChildAt(0)).getInputType());

        // The five values go to the form's fields in child order. The assertions show the first is
        // the email and the fourth is the name.
        fill(edit, "renamed@example.com", "0899999999", "M002", "Somsri", "2 Sathorn Road");

        assertEquals("renamed@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Map<?, ?> profile = (Map<?, ?>) TestData.read("profiles/" + uid);
        assertEquals("renamed@example.com", profile.get("email"));
        assertEquals("Somsri", profile.get("name"));
        // level was not among the typed values, so the update must keep the existing "Member".
        assertEquals("Member", profile.get("level"));
        assertEquals("Profile Updated", latestDialogTitle());

        RoundedImageView profileImage = main.findViewById(R.id.iv_home_profile);
        // A red border marks the signed-in state, and it is cleared to 0 after logout.
        assertEquals(main.getColor(android.R.color.holo_red_light), profileImage.getBorderColor());
        profileImage.performClick();
        TestData.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(2).performClick();
        TestData.idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(0, profileImage.getBorderColor());
    }

    @Test
    public void changePasswordValidations() throws Exception {
        MaterialDialog change = openMenuItem("password@example.com", 1);

        // The same dialog object is refilled in each step. A blank new or confirm password gives
        // the fill toast before anything else is checked.
        fill(change, "secret1", "", "");
        assertEquals("Fill your information.", ShadowToast.getTextOfLatestToast());
        fill(change, "secret1", "newpass1", "newpass2");
        assertEquals("New password and Confirm password isn't match.", ShadowToast.getTextOfLatestToast());
        // Matching new passwords with a wrong current one reach the credential check. The change
        // dialog stays open so the user can try again.
        fill(change, "wrong11", "newpass1", "newpass1");
        assertEquals("Current password invalid!", latestDialogTitle());
        assertTrue(change.isShowing());
        fill(change, "secret1", "newpass1", "newpass1");
        assertEquals("Success", latestDialogTitle());
        // Signing in with newpass1 shows the password was really changed for the account.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("password@example.com", "newpass1").isSuccessful());
    }
}
