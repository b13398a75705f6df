/*
 * Exercises the Thai and English switch and the Helper text utilities. The first test walks Main,
 * the sign-in screen and the register form, checking that each toggle stores the language in the
 * app_language preferences and restarts the screen. It also checks that a cancelled sign-in
 * finishes Main only after the language has changed. The other tests pin Helper's coloured
 * language label, Thai date formatting, dp conversion and font span. The helpers at the bottom
 * read a TextView's text, the stored language and the slice of a label carrying a given colour.
 */
package com.QUANEZA.coresuccesssystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.activity.LoginActivity;
import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /** The language toggle on sign-in goes to Thai, the one on register back to English; Main restarts on a change. */
    @Test
    public void toggleSwitchesLanguageAndRestartsScreens() throws Exception {
        TestData.reset("{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.idle();
        main.findViewById(R.id.iv_home_profile).performClick();
        // Tapping the profile image while signed out starts LoginActivity. The intent is kept so
        // that cancelled results can later be delivered back to main for it.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals("Sign in", text(login, R.id.btn_login).toString());
        // The highlighted part includes the leading space, because the colour span starts right
        // after the bar.
        assertEquals(" En", colored(login, text(login, R.id.btn_language_toggle), R.color.colorBlue));
        // A cancel before any language change leaves main running.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());

        login.findViewById(R.id.btn_language_toggle).performClick();
        // Read through main, which shows the toggle wrote to preferences shared across the app,
        // not state held by the sign-in screen.
        assertEquals("th", language(main));
        LoginActivity thai = restarted(login);
        assertEquals("ลงชื่อเข้าใช้", text(thai, R.id.btn_login).toString());
        assertEquals("ไทย", colored(thai, text(thai, R.id.btn_language_toggle), R.color.colorBlue));
        // The same cancel now finishes main and starts a fresh MainActivity, so Main comes back in
        // the new language.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        thai.findViewById(R.id.btnRegister).performClick();
        TestData.idle();
        // The register form is a fragment in the sign-in screen's contentContainer, and it has its
        // own btn_language_toggle.
        View register = thai.getSupportFragmentManager().findFragmentById(R.id.contentContainer).getView();
        register.findViewById(R.id.btn_language_toggle).performClick();
        assertEquals("en", language(main));
        LoginActivity english = restarted(thai);
        assertEquals("Sign in", text(english, R.id.btn_login).toString());
    }

    /** Rule: the label "ไทย | En" highlights the current language; no choice yet counts as English. */
    @Test
    public void languageLabelColours() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty choice is treated like English, so " En" is blue and "ไทย |" is grey. The bar
        // belongs to whichever side is grey.
        CharSequence label = Helper.getLanguageStringWithColor(context, "");
        assertEquals("ไทย | En", label.toString());
        assertEquals(" En", colored(context, label, R.color.colorBlue));
        assertEquals("ไทย |", colored(context, label, R.color.colorLightGrey));
        CharSequence thai = Helper.getLanguageStringWithColor(context, "th");
        assertEquals("ไทย", colored(context, thai, R.color.colorBlue));
        assertEquals("| En", colored(context, thai, R.color.colorLightGrey));
    }

    /** Rule: "dd MMMM yyyy" becomes day, the resources' month name and the Buddhist year; a bad date stays as it is. */
    @Test
    public void thaiDateFormat() {
        Resources english = RuntimeEnvironment.getApplication().getResources();
        // Trace: "05 March 2020" is parsed, the day loses its leading zero (05 to 5), the month
        // comes from English resources as "Mar", and the year becomes 2020 + 543 = 2563. Input
        // that fails to parse is returned unchanged.
        assertEquals("5 Mar 2563", Helper.dateThaiFormat("05 March 2020", english));
        assertEquals("not a date", Helper.dateThaiFormat("not a date", english));

        Configuration configuration = new Configuration(english.getConfiguration());
        configuration.setLocale(new Locale("th"));
        // Only the month name follows the resources' locale. The day and the Buddhist year are the
        // same as in the English case.
        Resources thai = RuntimeEnvironment.getApplication().createConfigurationContext(configuration).getResources();
        assertEquals("5 มี.ค. 2563", Helper.dateThaiFormat("05 March 2020", thai));
    }

    /** Rule: dp become pixels by the screen's density (1 here), and wrapInSpan sets the font over the text. */
    @Test
    public void densityAndFontSpan() {
        // Robolectric's default density is 1, so 10 in gives 10 out.
        assertEquals(10, Helper.convertPXtoDP(10));
        Spanned text = (Spanned) new Helper().wrapInSpan("Gala", Helper.Font.MONTSERRAT_BOLD);
        TextPaint paint = new TextPaint();
        // updateMeasureState applies each span's typeface to the paint. A non-null typeface
        // afterwards shows a font span covers all 4 characters of "Gala".
        for (MetricAffectingSpan span : text.getSpans(0, 4, MetricAffectingSpan.class)) {
            span.updateMeasureState(paint);
        }
        assertNotNull(paint.getTypeface());
    }

    /** The sign-in screen that the finished one started in its place. */
    private static LoginActivity restarted(LoginActivity finished) {
        // Changing language must finish the old screen and start a new LoginActivity, which is
        // then built and set up from that exact intent.
        assertTrue(finished.isFinishing());
        Intent intent = shadowOf(finished).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private static String language(Activity activity) {
        // Yields null when no language has been stored yet.
        return activity.getSharedPreferences("app_language", Context.MODE_PRIVATE).getString("language", null);
    }

    /** The part of the label coloured with the given colour. */
    private static String colored(Context context, CharSequence label, int color) {
        // Returns the text under the first ForegroundColorSpan whose colour equals the resolved
        // resource colour, or null if none matches. Callers rely on each colour covering one
        // contiguous run.
        Spanned spanned = (Spanned) label;
        for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == ContextCompat.getColor(context, color)) {
                return spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
            }
        }
        return null;
    }
}
