/*
 * Static Android helpers shared across screens: connectivity checks and the offline dialog, one
 * shared progress dialog, keyboard hiding, date and permission-badge formatting, profile image
 * styling, a Firebase session write, and the app language. The language lives under key "language"
 * in the "app_language" preferences. setLanguage stores it and applies its Locale to the
 * Activity's Resources, setApplicationLanguage then relaunches the activity, and toggleLanguage
 * flips between "th" and "en" on top of both. The static Typefaces load from assets when Helper is
 * first used, so Contextor must already hold a context by then.
 */
package com.QUANEZA.coresuccesssystem.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.FirebaseDatabase;
import com.lannovan.thecheeselibrary.manager.Contextor;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Helper {

    /**
     * This is one shared slot. showProgress replaces it and hideProgress dismisses only the dialog
     * last stored, so a second showProgress before hideProgress leaves the first dialog on screen.
     */
    public static MaterialDialog dialog;
    public static Typeface sukhumvit =
            Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), "fonts/SukhumvitSet.ttc");
    public static Typeface MontserratBold =
            Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), "fonts/Montserrat-Bold.ttf");
    public static Typeface MontserratRegular =
            Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), "fonts/Montserrat-Regular.ttf");

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available, and no active network gives
        // false.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * The input is treated as dp and the result is in pixels, because applyDimension multiplies by
     * the system display density. At density 2.0, 10 gives 20. The int cast truncates, so 3 at
     * density 1.5 gives 4.
     */
    public static int convertPXtoDP(int px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, metrics);
    }

    /**
     * The lists' sort rule for last-update stamps of which one is missing or fails to parse with
     * sdf: such a stamp counts as older than any date and equal to another such one, whichever side
     * it is on.
     */
    public static int compareUnparsedStamps(SimpleDateFormat sdf, String left, String right) {
        // String.valueOf turns a null stamp into "null", which fails to parse just like a
        // malformed one. parse with a ParsePosition returns null on failure instead of throwing.
        // With a left stamp of null and a right stamp that parses, the result is
        // Boolean.compare(false, true) = -1.
        return Boolean.compare(sdf.parse(String.valueOf(left), new ParsePosition(0)) != null,
                sdf.parse(String.valueOf(right), new ParsePosition(0)) != null);
    }

    /**
     * Parses "dd MMMM yyyy" with the default locale's month names. "05 March 2020" gives "5 <Mar
     * string> 2563". If parsing fails, the date is returned as it came.
     */
    public static String dateThaiFormat(String date, Resources r) {
        // This array is indexed by Calendar.MONTH, which counts from 0, so January maps to element
        // 0.
        String monthTH[] = {r.getString(R.string.Jan), r.getString(R.string.Feb), r.getString(R.string.Mar),
                r.getString(R.string.Apr), r.getString(R.string.May), r.getString(R.string.Jun),
                r.getString(R.string.Jul), r.getString(R.string.Aug), r.getString(R.string.Sep),
                r.getString(R.string.Oct), r.getString(R.string.Nov), r.getString(R.string.Dec)};

        DateFormat formatter = new SimpleDateFormat("dd MMMM yyyy");
        int year = 0;
        int month = 0;
        int day = 0;

        try {
            Date formattedDate = formatter.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(formattedDate);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }

        // Buddhist era year
        return String.format("%s %s %s", day, monthTH[month], year + 543);
    }

    public static String getApplicationLanguage(Activity activity) {
        SharedPreferences languagePref = activity.getSharedPreferences("app_language", Context.MODE_PRIVATE);
        // An empty string means no language was ever stored, and the switches in this class treat
        // it like "en".
        return languagePref.getString("language", "");
    }

    public static SpannableString getLanguageStringWithColor(Context context, String currentLanguage) {
        Map<String, int[]> highlightIndex = new HashMap<>();
        // The active language's label turns blue and the other gray. In "ไทย | En", indices 0-3
        // hold the Thai label and 6-8 hold "En". For "en", 0-5 is gray and 5-8 is blue; for "th",
        // 0-3 is blue and 4-8 is gray, which leaves the space at 3 uncoloured. Only "", "en" and
        // "th" fill the map.
        switch (currentLanguage) {
            case "":
            case "en":
                highlightIndex.put("gray", new int[]{0, 5});
                highlightIndex.put("blue", new int[]{5, 8});
                break;
            case "th":
                highlightIndex.put("blue", new int[]{0, 3});
                highlightIndex.put("gray", new int[]{4, 8});
                break;
        }

        SpannableString s = new SpannableString("ไทย | En");

        int[] indexBlue = highlightIndex.get("blue");
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorBlue)),
                indexBlue[0], indexBlue[1], 0);

        int[] indexGray = highlightIndex.get("gray");
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLightGrey)),
                indexGray[0], indexGray[1], 0);

        highlightIndex.clear();
        return s;
    }

    public static void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view's window token selects whose keyboard is hidden, and 0 passes no hide flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds a one-line, centred badge that ellipsizes at the end for a permission level. "Free"
     * and "Member" show their own text, while "Manager 1" is labelled "Director". Any other value
     * returns the badge with no text, background or colour set.
     */
    public static TextView permissionTextView(Context context, String permission) {
        TextView permissionTV = new TextView(context);

        permissionTV.setGravity(Gravity.CENTER);
        permissionTV.setPadding(3, 0, 3, 0);
        permissionTV.setMaxLines(1);
        permissionTV.setEllipsize(TextUtils.TruncateAt.END);

        switch (permission) {
            case "Free":
                permissionTV.setText(permission);
                permissionTV.setBackgroundResource(R.drawable.rounded_shape_permission_free);
                permissionTV.setTextColor(ContextCompat.getColor(context, R.color.colorLightGrey));
                break;
            case "Member":
                permissionTV.setText(permission);
                permissionTV.setBackgroundResource(R.drawable.rounded_shape_permission_member);
                permissionTV.setTextColor(ContextCompat.getColor(context, R.color.white));
                break;
            case "Manager 1":
                permissionTV.setText("Director");
                permissionTV.setBackgroundResource(R.drawable.rounded_shape_permission_manager);
                permissionTV.setTextColor(ContextCompat.getColor(context, R.color.white));
                break;
        }

        return permissionTV;
    }

    /**
     * The "onFragmentPage" extra rides on the activity's own intent into the relaunched instance.
     * finish() runs before startActivity, and the two overridePendingTransition calls set fade
     * animations around the close and the restart.
     */
    public static void setApplicationLanguage(String languageCode, Activity activity, String onFragmentPage) {
        setLanguage(languageCode, activity);

        Intent refresh = activity.getIntent();
        refresh.putExtra("onFragmentPage", onFragmentPage);
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        activity.startActivity(refresh);

        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        Log.d("language", "setLanguage: " + Locale.getDefault().getDisplayLanguage() + " ; " + languageCode);
    }

    /**
     * Stores the language and applies it to the current Resources without recreating the activity,
     * so views that are already inflated keep their old text until they are rebuilt.
     */
    public static void setApplicationLanguageWithOutReload(String languageCode, Activity activity) {
        setLanguage(languageCode, activity);
    }

    private static void setLanguage(String languageCode, Activity activity) {
        SharedPreferences languagePref = activity.getSharedPreferences("app_language", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = languagePref.edit();
        editor.putString("language", languageCode);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once. So
        // a getApplicationLanguage call right after, as in toggleLanguage's log, already returns
        // the new code.
        editor.apply();

        // change app locale
        Resources resources;
        // On every API level the Activity's own Resources are updated in place.
        resources = activity.getResources();

        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The Configuration from getConfiguration is changed in place and then pushed back through
        // updateConfiguration. new Locale(code) carries a language but no country.
        config.setLocale(new Locale(languageCode));

        resources.updateConfiguration(config, dm);
    }

    public static void setupProfileUI(RoundedImageView profileImg) {
        Context context = Contextor.getInstance().getContext();
        int colorBorder = android.R.color.transparent;
        // A signed-in user with a profile gets a red border and keeps whatever image the view
        // already shows. Otherwise the default profile drawable is shown with a transparent
        // border.
        if (UserManager.getInstance().getCurrentUser() != null && UserManager.getInstance().getCurrentUser().getUserProfile() != null) {
            colorBorder = android.R.color.holo_red_light;
            Log.d("user", UserManager.getInstance().getCurrentUser().getUserProfile().toString());
        } else {
            profileImg.setImageResource(R.drawable.profile);
        }
        profileImg.setBorderColor(ContextCompat.getColor(context, colorBorder));
    }

    public static void showCheckInternetConnection(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("ไม่สามารถเชื่อมต่ออินเทอร์เน็ตได้")
                .setMessage("กรุณาตรวจสอบการเชื่อมต่อ")
                .setPositiveButton("ตั้งค่า", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Opens the system settings screen with request code 0.
                        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                    }
                })

                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        // Cancelling closes the calling activity as well, not only the dialog.
                        activity.finish();
                    }
                })
                .show();
    }

    public static void showProgress(Context context, String title, String content) {
        dialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .progress(true, 0)
                .build();
        dialog.show();
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * An empty stored language counts as "en" and switches to "th", and "th" switches to "en". Any
     * other stored code matches no case, so nothing changes and only the log runs.
     */
    public static void toggleLanguage(Activity activity, String onFragmentPage) {
        String currentLanguage = getApplicationLanguage(activity);
        switch (currentLanguage) {
            case "":
            case "en":
                setApplicationLanguage("th", activity, onFragmentPage);
                break;
            case "th":
                setApplicationLanguage("en", activity, onFragmentPage);
                break;
        }

        Log.d("language", "toggleLanguage: Now language is " + getApplicationLanguage(activity));
    }

    public static void updateSession(String userUid, String deviceId) {
        // Overwrites sessions/<userUid>/deviceID with the given id. setValue is asynchronous and
        // its outcome is not observed here, and a null deviceId removes the node.
        FirebaseDatabase.getInstance().getReference("sessions")
                .child(userUid)
                .child("deviceID")
                .setValue(deviceId);
    }

    /**
     * This is an instance method, so it needs a Helper object. Each call loads a fresh Typeface
     * from assets instead of using the static fields.
     */
    public CharSequence wrapInSpan(CharSequence source, Font font) {
        Typeface typeface = null;
        Context context = Contextor.getInstance().getContext();
        switch (font) {
            case SUKHUMVIT:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SukhumvitSet.ttc");
                break;
            case MONTSERRAT_REGULAR:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
                break;
            case MONTSERRAT_BOLD:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
                break;
        }

        // The anonymous span captures this final copy. Setting the typeface in both
        // updateMeasureState and updateDrawState keeps measured widths in line with the drawn
        // glyphs across the whole text, from 0 to its length.
        final Typeface face = typeface;
        Spannable string = new SpannableStringBuilder(source);
        string.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(face);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(face);
            }
        }, 0, source.length(), 0);
        return string;
    }

    public enum Font {
        SUKHUMVIT, MONTSERRAT_BOLD, MONTSERRAT_REGULAR
    }
}
