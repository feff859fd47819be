/*
 * Runs one of several deferred UI or network actions chosen by `kind`, reading its two captured
 * values from `first` and `second` and casting them to whatever that kind needs. The no-argument
 * invoke covers kinds 0, 1, 2, 4 and 5, and every other kind, including 3, goes to the default
 * branch. The two-argument invoke ignores `kind` and always treats the pair as a MainActivity and
 * a WakeWordEngine. Any throwable on the no-argument path leaves unchanged through rethrow, so
 * checked exceptions reach the caller even though invoke declares none.
 */
package app.flash;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletia.android.FlashService;
import com.briletia.android.MainActivity;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONObject;

public final class ActionLambda implements Function0, Function2 {
    /**
     * Selects the branch of the no-argument invoke. A kind paired with the wrong captured types
     * fails with ClassCastException at the cast; for example, kind 0 needs a FlashService in first
     * and the track object in second.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionLambda(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke() {
        // This try exists only to pass any throwable through rethrow, so checked exceptions thrown
        // inside a branch propagate without being wrapped.
        try {
            Unit success = Unit.INSTANCE;
            Object obj = this.second;
            Object obj2 = this.first;
            switch (this.kind) {
                case 0: {
                    ((FlashService) obj2).openSpotify(((SpotifyTrack) obj).uri);
                    break;
                }
                case 1:
                    ((MainActivityConsumer) obj2).invoke(((HistoryFile) obj).timestamp);
                    break;
                case 2: {
                    MainActivity activity = (MainActivity) obj2;
                    Intent activityIntent = (Intent) obj;
                    // A failure to start the activity, such as no app handling the intent, is
                    // swallowed, so the action still returns Unit.
                    try {
                        activity.startActivity(activityIntent);
                    } catch (Throwable unused) {
                    }
                    break;
                }
                // Although written above case 4, this label only runs for kinds with no case of
                // their own (3 and anything outside 0 to 5). The intent built from the
                // UpdateManager in first is handed to the consumer in second.
                default: {
                    Intent intent = ((UpdateManager) obj2).buildUnknownSourcesIntent();
                    ((MainActivityConsumer) obj).invoke(intent);
                    break;
                }
                case 4: {
                    // Confirmation dialog for deleting the account
                    MainActivity mainActivity = (MainActivity) obj2;
                    SettingsRowFactory rootLayout = mainActivity.getViewFactory();
                    String str = ((Account) obj).subscriptionEnd;
                    MainActivityAction retry = new MainActivityAction(mainActivity, 29);
                    Dialog dialog = new Dialog(mainActivity);
                    LinearLayout linearLayout = new LinearLayout(mainActivity);
                    linearLayout.setOrientation(1);
                    linearLayout.setPadding(rootLayout.dpToPx(18), rootLayout.dpToPx(18), rootLayout.dpToPx(18), rootLayout.dpToPx(18));
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(SettingsRowFactory.surfaceColor);
                    gradientDrawable.setCornerRadius(rootLayout.dpToPx(16));
                    gradientDrawable.setStroke(rootLayout.dpToPx(1), SettingsRowFactory.cardColor);
                    linearLayout.setBackground(gradientDrawable);
                    rootLayout.addRow(linearLayout, rootLayout.createText("Account delete karo", 17.0f, SettingsRowFactory.textColor, null), 16);
                    rootLayout.addRow(linearLayout, rootLayout.bodyText(SettingsRowFactory.mutedTextColor, "Tumhara account, saari chats, subjects, usage history aur logged-in devices hamesha ke liye delete ho jaayenge. Payment ki receipts sirf tax records ke liye rakhi jaati hain. Ye wapas nahi hota."), 10);
                    // The subscription paragraph appears only when the account carries a
                    // subscription end; a null end skips it entirely.
                    if (str != null) {
                        Object formatted;
                        try {
                            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);
                            // The end is parsed as an ISO-8601 instant and shown in India time,
                            // UTC+5:30, so an end at 20:00 UTC prints as the following calendar
                            // day. A parse failure becomes a Result.Failure, which the next check
                            // maps to null, and the paragraph is then shown without the bracketed
                            // date.
                            formatted = formatter.format(Instant.parse(str).atZone(ZoneId.of("Asia/Kolkata")));
                        } catch (Throwable error) {
                            formatted = new Result.Failure(error);
                        }
                        if (formatted instanceof Result.Failure) {
                            formatted = null;
                        }
                        String str2 = (String) formatted;
                        rootLayout.addRow(linearLayout, rootLayout.bodyText(SettingsRowFactory.accentColor, "Tumhara Flash subscription abhi active hai" + (str2 != null ? " (" + str2 + " tak)" : "") + ". Account delete karte hi ye turant cancel ho jaayega: aage koi charge nahi lagega, aur bache hue din bhi khatam ho jaayenge."), 10);
                    }
                    EditText passwordEdit = new EditText(mainActivity);
                    passwordEdit.setHint("Confirm karne ke liye password daalo");
                    // Text input, password variation
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setTextColor(SettingsRowFactory.textColor);
                    passwordEdit.setHintTextColor(SettingsRowFactory.mutedTextColor);
                    passwordEdit.setTextSize(14.0f);
                    rootLayout.addRow(linearLayout, passwordEdit, 14);
                    int dangerColor = SettingsRowFactory.dangerColor;
                    TextView statusText = rootLayout.bodyText(dangerColor, "");
                    rootLayout.addRow(linearLayout, statusText, 8);
                    // The guard starts false. DeleteAccountAction gets this same
                    // reference, so whatever it stores persists across button presses.
                    Ref.BooleanRef pending = new Ref.BooleanRef();
                    rootLayout.addRow(linearLayout, rootLayout.actionButton("Permanently delete", dangerColor, dangerColor, new DeleteAccountAction(passwordEdit, pending, statusText, mainActivity, dialog, retry)), 14);
                    rootLayout.addRow(linearLayout, rootLayout.actionButton("Cancel", SettingsRowFactory.mutedTextColor, SettingsRowFactory.cardColor, new ForgotPasswordAction(0, dialog)), 10);
                    dialog.setContentView(linearLayout);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // A transparent window background lets the rounded, stroked
                        // GradientDrawable show its corners. The width is fixed at 320 dp, and -2
                        // is WRAP_CONTENT, so the height follows the content.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setLayout(rootLayout.dpToPx(320), -2);
                    }
                    dialog.show();
                    break;
                }
                case 5: {
                    // Verify the registration OTP and store the returned session
                    MainActivity mainActivity2 = (MainActivity) obj2;
                    // The email is read from the activity's field at invoke time, so it must be
                    // set before this runs. A null value leaves the "email" key out of the JSON
                    // body.
                    String email = mainActivity2.email;
                    String otp = (String) obj;
                    JSONObject body = new JSONObject().put("email", email).put("otp", otp).put("device", FlashApi.deviceInfo);
                    // The request runs first, then the session is saved, and the device check runs
                    // last. If the request throws, neither later step happens and the throwable
                    // propagates out of invoke.
                    FlashApi.saveSession(mainActivity2, FlashApi.request("POST", "/api/flash/register/verify", body, null));
                    FlashUtilsKt.runDeviceCheck(mainActivity2);
                    break;
                }
            }
            return success;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public Object invoke(Object downloadedMb, Object totalMb) {
        int downloadedMb2 = (Integer) downloadedMb;
        int totalMb2 = (Integer) totalMb;
        WakeWordEngine engine = (WakeWordEngine) this.second;
        MainActivity mainActivity = (MainActivity) this.first;
        mainActivity.runOnUiThread(new WakeWordProgressRunnable(mainActivity, engine, downloadedMb2, totalMb2));
        return Unit.INSTANCE;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write `throw rethrow(th)` with no return
        // after it.
        throw (T) thrown;
    }
}
