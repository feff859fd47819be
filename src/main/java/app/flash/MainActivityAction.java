/*
 * Maps an integer id onto one MainActivity action: screen navigation, opening a URL, switching the
 * auth step, building the account menu dialog, starting or stopping the service, or calling the
 * backend. The network cases return or discard server data, and case 16 also caches the user's
 * name and email in the "flash" preferences. Case 11 reads that cached email back for the menu
 * header. Every case runs inside one try block, so a checked exception from FlashApi or JSONObject
 * reaches the caller unchanged.
 */
package app.flash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one activity action chosen by actionId. Most cases change the UI and return b.h.a. Cases 0,
 * 16 and 26 return data instead. Cases 16, 20, 22, 26 and 28 call FlashApi, and case 25 runs case
 * 28 through loadAsync.
 */
public final class MainActivityAction implements Function0 {
    /**
     * Fixed at construction and read only by the switch in invoke().
     */
    public final int actionId;
    public final MainActivity activity;

    public MainActivityAction(final MainActivity activity, final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    /**
     * Ids above 28 and negative ids all reach default, which stops the service.
     */
    @Override
    public final Object invoke() {
        try {
            switch (actionId) {
                case 0: {
                    final MainActivity activity$activity = this.activity;
                    // The UpdateManager gets action 27 as its callback, which re-renders only once
                    // rootLayout exists.
                    return new UpdateManager(activity$activity, new MainActivityAction(activity$activity, 27));
                }
                case 1: {
                    this.activity.navigateTo(Screen.HOME);
                    return b.h.a;
                }
                case 2: {
                    this.activity.render();
                    return b.h.a;
                }
                case 3: {
                    this.activity.navigateTo(Screen.HOME);
                    return b.h.a;
                }
                case 4: {
                    this.activity.navigateTo(Screen.HOME);
                    return b.h.a;
                }
                case 5: {
                    this.activity.navigateTo(Screen.HOME);
                    return b.h.a;
                }
                case 6: {
                    this.activity.openUrl("https://app.example/pricing.html");
                    return b.h.a;
                }
                case 7: {
                    this.activity.navigateTo(Screen.HISTORY);
                    return b.h.a;
                }
                case 8: {
                    this.activity.openUrl("https://app.example/terms.html");
                    return b.h.a;
                }
                case 9: {
                    this.activity.openUrl("https://app.example/privacy.html");
                    return b.h.a;
                }
                case 10: {
                    this.activity.setAuthScreen(AuthStep.LOGIN);
                    return b.h.a;
                }
                case 11: {
                    final MainActivity activity$activity = this.activity;
                    final Dialog dialog = new Dialog(activity$activity);
                    final SettingsRowFactory ui = activity$activity.getViewFactory();
                    // A missing saved name or email becomes "", so the header falls back to "F"
                    // for the avatar and "Flash user" for the label.
                    String name = FlashApi.savedName(activity$activity);
                    if (name == null) {
                        name = "";
                    }
                    String email = "";
                    final String savedEmail = activity$activity.getSharedPreferences("flash", Context.MODE_PRIVATE).getString("email", null);
                    if (savedEmail != null) {
                        email = savedEmail;
                    }
                    final Context context = ui.context;
                    final LinearLayout header = new LinearLayout(context);
                    // Orientation 0 is HORIZONTAL and gravity 16 is CENTER_VERTICAL, so the avatar
                    // and the text sit side by side, centred vertically.
                    header.setOrientation(0);
                    header.setGravity(16);
                    header.setPadding(ui.dpToPx(14), ui.dpToPx(14), ui.dpToPx(14), ui.dpToPx(14));
                    final String initial = o.k.I(1, name).toUpperCase(Locale.ROOT);
                    // An empty initial falls back to "F".
                    final String avatarText = initial.length() == 0 ? "F" : initial;
                    final int accent = SettingsRowFactory.accentColor;
                    final TextView avatar = ui.createText(avatarText, 15.0F, accent, ui.boldTypeface);
                    avatar.setGravity(17);
                    final Integer stroke = accent;
                    avatar.setBackground(SettingsRowFactory.outlinedShape(ui, SettingsRowFactory.cardColor, stroke, 4));
                    final int avatarWidth = ui.dpToPx(38);
                    final int avatarHeight = ui.dpToPx(38);
                    header.addView(avatar, new LinearLayout.LayoutParams(avatarWidth, avatarHeight));
                    final LinearLayout details = new LinearLayout(context);
                    details.setOrientation(1);
                    final TextView nameView = ui.createText(name.length() == 0 ? "Flash user" : name, 14.0F, SettingsRowFactory.textColor, ui.regularTypeface);
                    nameView.setMaxLines(1);
                    final TextUtils.TruncateAt end = TextUtils.TruncateAt.END;
                    nameView.setEllipsize(end);
                    details.addView(nameView);
                    // The email line is added only when an email was cached, so a header without
                    // one shows just the name.
                    if (email.length() > 0) {
                        final TextView emailView = ui.createText(email, 12.0F, SettingsRowFactory.mutedTextColor, null);
                        emailView.setMaxLines(1);
                        emailView.setEllipsize(end);
                        details.addView(emailView);
                    }
                    // Width 0 with weight 1 gives the details the rest of the row after the 38 dp
                    // avatar; -2 is WRAP_CONTENT height.
                    final LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
                    detailsParams.leftMargin = ui.dpToPx(12);
                    header.addView(details, detailsParams);
                    // MainActivityDialogAction indices 0 to 5 select each row's action and receive the
                    // dialog so they can dismiss it. Keep the row order and the indices matched.
                    final ArrayList rows = CollectionsKt.arrayListOf(new LinearLayout[]{header,
                            SettingsRowFactory.chevronRow(activity$activity.getViewFactory(), "Manage account", 0, false, new MainActivityDialogAction(dialog, activity$activity, 0), 6),
                            SettingsRowFactory.chevronRow(activity$activity.getViewFactory(), "Permissions", 0, false, new MainActivityDialogAction(dialog, activity$activity, 1), 6),
                            SettingsRowFactory.chevronRow(activity$activity.getViewFactory(), "Billing", 0, false, new MainActivityDialogAction(dialog, activity$activity, 2), 6),
                            SettingsRowFactory.chevronRow(activity$activity.getViewFactory(), "Usage", 0, false, new MainActivityDialogAction(dialog, activity$activity, 3), 6)});
                    activity$activity.getUpdateState();
                    final SettingsRowFactory updatesUi = activity$activity.getViewFactory();
                    activity$activity.getUpdateState();
                    // The "App updates" row's boolean is true only when version info is cached and
                    // no install is running.
                    rows.add(SettingsRowFactory.chevronRow(updatesUi, "App updates", 0, UpdateManager.cachedVersionInfo != null && !UpdateManager.installing, new MainActivityDialogAction(dialog, activity$activity, 4), 2));
                    rows.add(SettingsRowFactory.chevronRow(activity$activity.getViewFactory(), "Log out", SettingsRowFactory.dangerColor, false, new MainActivityDialogAction(dialog, activity$activity, 5), 4));
                    dialog.setContentView(activity$activity.getViewFactory().groupedCard(rows));
                    final Window window = dialog.getWindow();
                    if (window != null) {
                        // A transparent window background lets the card's own shape show, with no
                        // default dialog frame.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        // Anchored to the top end corner, below the toolbar.
                        window.setGravity(8388661);
                        // The dialog is 270 dp wide and as tall as its rows, offset 14 dp from the
                        // edge and 60 dp down from the top of the anchored corner.
                        window.setLayout(activity$activity.dp(270), -2);
                        final WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.x = activity$activity.dp(14);
                        attributes.y = activity$activity.dp(60);
                        window.setAttributes(attributes);
                    }
                    dialog.show();
                    return b.h.a;
                }
                case 12: {
                    final MainActivity activity$activity = this.activity;
                    activity$activity.startActivity(activity$activity.getUpdateState().buildUnknownSourcesIntent());
                    return b.h.a;
                }
                case 13: {
                    final MainActivity activity$activity = this.activity;
                    // If the service is already running, this case stops it; otherwise it first
                    // checks the permissions.
                    if (FlashService.serviceRunning) {
                        activity$activity.stopFlashService();
                    } else {
                        final ArrayList existing = CollectionsKt.arrayListOf(new String[]{"android.permission.RECORD_AUDIO",
                                "android.permission.READ_CONTACTS", "android.permission.CALL_PHONE"});
                        // The list grows with the API level: on API 31 and up BLUETOOTH_CONNECT is
                        // added, and on 33 and up POST_NOTIFICATIONS too. Example: on API 33 with
                        // only RECORD_AUDIO granted, four permissions are requested with request
                        // code 1.
                        final int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= Build.VERSION_CODES.S) {
                            existing.add("android.permission.BLUETOOTH_CONNECT");
                        }
                        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                            existing.add("android.permission.POST_NOTIFICATIONS");
                        }
                        final ArrayList missing = new ArrayList<>();
                        final Iterator iterator = existing.iterator();
                        while (iterator.hasNext()) {
                            final Object permission = iterator.next();
                            // Any result other than PERMISSION_GRANTED counts as missing.
                            if (activity$activity.checkSelfPermission((String) permission) != PackageManager.PERMISSION_GRANTED) {
                                missing.add(permission);
                            }
                        }
                        // checkEnrollment runs only when nothing is missing; otherwise the
                        // permission request replaces it.
                        if (missing.isEmpty()) {
                            activity$activity.checkEnrollment();
                        } else {
                            activity$activity.requestPermissions((String[]) missing.toArray(new String[0]), 1);
                        }
                    }
                    return b.h.a;
                }
                case 14: {
                    this.activity.toggleFlashService();
                    return b.h.a;
                }
                case 15: {
                    final MainActivity activity$activity = this.activity;
                    // Marks enrollment done in "wake_learning" before the status reset.
                    activity$activity.getSharedPreferences("wake_learning", Context.MODE_PRIVATE).edit().putBoolean("enroll_done", true).apply();
                    activity$activity.setStatusAndReset(null);
                    return b.h.a;
                }
                case 16: {
                    final MainActivity activity$activity = this.activity;
                    // Two requests run one after the other with the same auth token. If the first
                    // one fails, the sessions are never fetched and the preferences are not
                    // written.
                    final JSONObject me = FlashApi.request("GET", "/api/flash/me", null, FlashApi.authToken(activity$activity));
                    JSONObject user = me.optJSONObject("user");
                    // A missing "user" object becomes an empty JSONObject, so the fields below
                    // read as "", false, or the given fallbacks.
                    if (user == null) {
                        user = new JSONObject();
                    }
                    final String name = user.optString("name");
                    final String email = user.optString("email");
                    // A top-level "plan" wins; otherwise the user's own "plan" is used.
                    final String plan = me.optString("plan", user.optString("plan"));
                    final int maxDevices = me.optInt("maxDevices", 2);
                    // subscriptionEnd is null unless subscriptionStatus is exactly "active".
                    final String subscriptionEnd = "active".equals(user.optString("subscriptionStatus"))
                            ? user.optString("subscriptionCurrentEnd") : null;
                    final String userContext = user.optString("userContext");
                    final boolean childMode = user.optBoolean("childMode");
                    final Account profile = new Account(name, email, plan, maxDevices, subscriptionEnd, userContext, childMode);
                    activity$activity.getSharedPreferences("flash", Context.MODE_PRIVATE).edit().putString("name", name).putString("email", email).apply();
                    final List sessions = FlashApi.parseSessions(FlashApi.request("GET", "/api/flash/sessions", null, FlashApi.authToken(activity$activity)));
                    // The pair order, profile then sessions, is the order MainActivityConsumer
                    // case 4 reads as a and b.
                    return new b.b_2(profile, sessions);
                }
                case 17: {
                    this.activity.navigateTo(Screen.HISTORY);
                    return b.h.a;
                }
                case 18: {
                    this.activity.render();
                    return b.h.a;
                }
                case 19: {
                    this.activity.setAuthScreen(AuthStep.SIGNUP);
                    return b.h.a;
                }
                case 20: {
                    // The OTP request uses the email field as it stands and passes a null token,
                    // since the user is not logged in.
                    final String email = this.activity.email;
                    final JSONObject body = new JSONObject().put("email", email);
                    FlashApi.post("/api/flash/forgot-password/send-otp", body, null);
                    return b.h.a;
                }
                case 21: {
                    this.activity.setAuthScreen(AuthStep.LOGIN);
                    return b.h.a;
                }
                case 22: {
                    final MainActivity activity$activity = this.activity;
                    FlashApi.signup(activity$activity.fullName, activity$activity.email, activity$activity.password, activity$activity.phone);
                    return b.h.a;
                }
                case 23: {
                    this.activity.setAuthScreen(AuthStep.SIGNUP);
                    return b.h.a;
                }
                case 24: {
                    this.activity.navigateTo(Screen.HOME);
                    return b.h.a;
                }
                case 25: {
                    final MainActivity activity$activity = this.activity;
                    final MainActivityAction clearContext = new MainActivityAction(activity$activity, 28);
                    final FieldTransform callback = new FieldTransform(4);
                    // Action 28 runs through loadAsync, and its outcome is passed to the
                    // ResultHandler.
                    activity$activity.loadAsync(clearContext, new ResultHandler(activity$activity, callback, 5));
                    return b.h.a;
                }
                case 26: {
                    final MainActivity activity$activity = this.activity;
                    return FlashApi.request("GET", "/api/flash/usage", null, FlashApi.authToken(activity$activity));
                }
                case 27: {
                    final MainActivity activity$activity = this.activity;
                    // Guards against the update callback arriving before the layout exists.
                    if (activity$activity.rootLayout != null) {
                        activity$activity.render();
                    }
                    return b.h.a;
                }
                case 28: {
                    final MainActivity activity$activity = this.activity;
                    // Posting an empty userContext clears it on the server.
                    final JSONObject body = new JSONObject().put("userContext", "");
                    FlashApi.post("/api/flash/user-context", body, FlashApi.authToken(activity$activity));
                    return b.h.a;
                }
                default: {
                    final MainActivity activity$activity = this.activity;
                    activity$activity.stopService(new Intent(activity$activity, FlashService.class));
                    final View rootLayout = activity$activity.rootLayout;
                    // If rootLayout was never set, an uninitialized-property exception is thrown
                    // after the stop request and nothing is scheduled.
                    if (rootLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("root");
                        throw null;
                    }
                    // ActivityTask 4 runs 500 ms after the stop request.
                    rootLayout.postDelayed(new ActivityTask(activity$activity, 4), 500L);
                    return b.h.a;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves invoke unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged through the non-throwing signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original Throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
