/*
 * Tests the register form that Register opens on the sign-in screen. openRegister seeds an empty
 * database and opens the form. submit fills the three input groups, clears old toasts, presses
 * submit and idles, so each assertion sees only that submit's toast or dialog. The tests cover the
 * terms link, a duplicate email, the Google Play purchase step for a new email and the order in
 * which validations reject input. The last test checks that CustomTextInputGroup falls back to a
 * blank title and a plain text input when built without attributes.
 */
package com.QUANEZA.coresuccesssystem;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.activity.LoginActivity;
import com.QUANEZA.coresuccesssystem.activity.PDFTermActivity;
import com.QUANEZA.coresuccesssystem.view.CustomTextInputGroup;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, from Register on the sign-in screen, and the register validations. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Set by openRegister, which every test that calls submit must run first.
     */
    private LoginActivity login;

    private void openRegister() throws Exception {
        TestData.reset("{}");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnRegister).performClick();
        TestData.idle();
    }

    private void submit(String email, String password, String confirm) {
        ((CustomTextInputGroup) login.findViewById(R.id.emailViewGroup)).setText(email);
        ((CustomTextInputGroup) login.findViewById(R.id.passwordViewGroup)).setText(password);
        ((CustomTextInputGroup) login.findViewById(R.id.confirmPasswordViewGroup)).setText(confirm);
        // Cleared so that a null latest toast means this submit raised none.
        ShadowToast.reset();
        login.findViewById(R.id.btnSubmitRegister).performClick();
        TestData.idle();
    }

    @Test
    public void registerGoesToPlayPurchase() throws Exception {
        // Created before the form opens so the duplicate-email check has an account to find.
        TestData.account("used@example.com", "secret1");
        openRegister();

        login.findViewById(R.id.btnTerm).performClick();
        assertEquals(PDFTermActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Terms are agreed before the first submit, so the checks that follow never stop at the
        // terms dialog.
        login.findViewById(R.id.cbAgreeTerm).performClick();
        submit("used@example.com", "secret1", "secret1");
        assertEquals("มี email นี้อยู่ในระบบแล้ว", ShadowToast.getTextOfLatestToast());

        submit("new@example.com", "secret1", "secret1");
        // No toast and a billing processor in regBP mean validation passed and the Play purchase
        // step began.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNotNull(login.regBP);
        // Google Play answers unpaid here, so no account and no profile are made.
        assertTrue(FirebaseAuth.getInstance().fetchProvidersForEmail("new@example.com").getResult().getProviders().isEmpty());
        assertNull(TestData.read("profiles"));
    }

    @Test
    public void registerValidations() throws Exception {
        openRegister();

        // Rejections come in order: missing field, password length, email format, then mismatch.
        // Each case below passes the earlier checks.
        submit("a@example.com", "secret1", "");
        assertEquals("คุณกรอกข้อมูลไม่ครบถ้วน", ShadowToast.getTextOfLatestToast());
        // 5 characters are rejected, while 6 characters pass the length check in the cases below.
        submit("a@example.com", "12345", "12345");
        assertEquals("รหัสผ่านควรมีมากกว่า 6 ตัวอักษร", ShadowToast.getTextOfLatestToast());
        // "a@example" fails the email format check, because it has no dot after the @.
        submit("a@example", "123456", "123456");
        assertEquals("คุณกรอกอีเมล์ไม่ถูกต้อง", ShadowToast.getTextOfLatestToast());
        submit("a@example.com", "123456", "1234567");
        assertEquals("คุณกรอกรหัสผ่านไม่ตรงกัน", ShadowToast.getTextOfLatestToast());
        // Valid input without agreeing to the terms shows a dialog, not a toast.
        submit("a@example.com", "123456", "123456");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Please agree to terms\n and conditions.",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    /** A group declared without a title or an input type inflates untitled, as a plain text field. */
    @Test
    public void inputGroupWithoutAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty AttributeSet supplies no title and no input type.
        CustomTextInputGroup group = new CustomTextInputGroup(context, Robolectric.buildAttributeSet().build());
        assertEquals("", ((TextView) group.findViewById(R.id.tvTitle)).getText().toString());
        // Compared with a fresh EditText's default, so the group must not force an input type of
        // its own.
        assertEquals(new EditText(context).getInputType(), ((EditText) group.findViewById(R.id.edtInput)).getInputType());
    }
}
