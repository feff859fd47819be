/*
 * Finishes a login attempt on MainActivity. On success it re-renders. On an ApiException whose
 * JSON body has error "device_limit", it rebuilds the root layout into a picker of active
 * sessions, an OTP field and two buttons, and hands them with the kept email and password to
 * DeviceOtpClickListener. Any other failure shows its message, or a fallback, in the error view.
 * rootLayout must be set while the device-limit screen is built, or an uninitialized-property
 * exception naming root is thrown.
 */
package app.flash;

import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briletia.android.MainActivity;

import core.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Handles the login result; on "device_limit" it shows a screen to log out one of the sessions.
public final class LoginResultHandler implements Function1 {
    public final MainActivity activity;
    public final Button button;
    public final String email;
    public final String password;
    public final TextView errorView;

    /**
     * The email and password are kept only to be handed to the retry button on the device-limit
     * screen.
     */
    public LoginResultHandler(MainActivity mainActivity, Button button, String email, String password, TextView textView) {
        this.activity = mainActivity;
        this.button = button;
        this.email = email;
        this.password = password;
        this.errorView = textView;
    }

    @Override
    public final Object invoke(Object obj) {
        Object value = ((Result) obj).value;
        // The login button is released first, whatever the outcome.
        MainActivity.setButtonBusy(this.button, false, "Log in \u2192");
        Throwable exceptionOrNull = Result.exceptionOrNull(value);
        if (exceptionOrNull == null) {
            this.activity.render();
        } else {
            if (exceptionOrNull instanceof ApiException) {
                ApiException apiException = (ApiException) exceptionOrNull;
                // optString yields an empty string when error is missing, so such bodies fall
                // through to the generic message below.
                if (Intrinsics.areEqual(apiException.body.optString("error"), "device_limit")) {
                    String message = apiException.getMessage();
                    if (message == null) {
                        message = "";
                    }
                    // The sessions are parsed from the same error body that carried the message.
                    Iterable parseSessions = FlashApi.parseSessions(apiException.body);
                    ViewGroup viewGroup = this.activity.rootLayout;
                    if (viewGroup != null) {
                        // The current screen is cleared and rebuilt in place. Each addView below
                        // re-reads rootLayout and throws if it has become null.
                        viewGroup.removeAllViews();
                        this.activity.applyScreenLayout(false);
                        ViewGroup viewGroup2 = this.activity.rootLayout;
                        if (viewGroup2 != null) {
                            viewGroup2.addView(this.activity.createText("Flash", 32.0f, "#2DD4BF"));
                            ViewGroup viewGroup3 = this.activity.rootLayout;
                            if (viewGroup3 != null) {
                                viewGroup3.addView(this.activity.createText(message, 15.0f, "#E2E8F0"));
                                ViewGroup viewGroup4 = this.activity.rootLayout;
                                if (viewGroup4 != null) {
                                    viewGroup4.addView(this.activity.createText("Kaunsa device logout karna hai?", 15.0f, "#CBD5E1"));
                                    final RadioGroup radioGroup = new RadioGroup(this.activity);
                                    int index = 0;
                                    // The index is tracked only to pre-check the first session, so
                                    // one entry is selected whenever any session is listed. An
                                    // empty list gives an empty group.
                                    for (Object next : parseSessions) {
                                        int nextIndex = index + 1;
                                        if (index < 0) {
                                            CollectionsKt.throwIndexOverflow();
                                            throw null;
                                        }
                                        ActiveSession activeSession = (ActiveSession) next;
                                        RadioButton radioButton = new RadioButton(this.activity);
                                        radioButton.setId(View.generateViewId());
                                        // The tag holds the session id, while the visible text
                                        // holds only the device name and date.
                                        radioButton.setTag(activeSession.sessionId);
                                        // Only the first 10 characters of createdAt are shown, and
                                        // a shorter value is shown whole.
                                        String truncate = StringsKt.take(activeSession.createdAt, 10);
                                        radioButton.setText(activeSession.deviceName + "  (" + truncate + ")");
                                        // -1 as an ARGB colour is opaque white.
                                        radioButton.setTextColor(-1);
                                        if (index == 0) {
                                            radioButton.setChecked(true);
                                        }
                                        radioGroup.addView(radioButton);
                                        index = nextIndex;
                                    }
                                    ViewGroup viewGroup5 = this.activity.rootLayout;
                                    if (viewGroup5 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("root");
                                        throw null;
                                    }
                                    this.activity.applyTopMargin(radioGroup);
                                    viewGroup5.addView(radioGroup);
                                    final EditText editText = new EditText(this.activity);
                                    editText.setHint("Email pe aaya OTP");
                                    // The field accepts only numbers, for the code sent by email.
                                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    editText.setTextColor(-1);
                                    editText.setHintTextColor(Color.parseColor("#64748B"));
                                    this.activity.applyTopMargin(editText);
                                    TextView statusView = this.activity.createText("", 14.0f, "#F87171");
                                    Button createButton = this.activity.createButton("Logout karke login karo");
                                    createButton.setOnClickListener(new DeviceOtpClickListener(radioGroup, editText, statusView, createButton, this.activity, this.email, this.password));
                                    Button backButton = this.activity.createButton("Wapas");
                                    backButton.setOnClickListener(new ActivityClickListener(this.activity, 1));
                                    // These views follow the radio group in this order: OTP field,
                                    // retry button, status line, back button.
                                    for (TextView textView : CollectionsKt.listOf(new TextView[]{editText, createButton, statusView, backButton})) {
                                        ViewGroup viewGroup6 = this.activity.rootLayout;
                                        if (viewGroup6 != null) {
                                            viewGroup6.addView(textView);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("root");
                                            throw null;
                                        }
                                    }
                                    // Returning here skips the generic error display, so the
                                    // device-limit message is not also written to errorView.
                                    return Unit.INSTANCE;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("root");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("root");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("root");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("root");
                    throw null;
                }
            }
            // Reached for any failure that is not a device-limit ApiException.
            MainActivity mainActivity = this.activity;
            UiBuilder uiHelper = mainActivity.getUiHelper();
            String message2 = exceptionOrNull.getMessage();
            if (message2 == null) {
                message2 = "Login failed.";
            }
            TextView textView2 = this.errorView;
            uiHelper.setTextOrHide(textView2, message2);
        }
        return Unit.INSTANCE;
    }
}
