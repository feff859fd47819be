/*
 * Runs one of two jobs picked by identifier, and the untyped param fields are cast differently in
 * each. DeleteAccountAction starts mode 0 on a new thread. That mode sends the password in a
 * DELETE request with the activity's token, turns any thrown error into a b.c_2 value, and hands
 * the outcome to ContactLookupTask on the UI thread together with the guard, field, dialog,
 * callback and status view. Any other identifier takes a MatchOptions result for a spoken contact
 * name, logs the candidates and may narrow them by a number hint. It then speaks a reply, passes
 * one contact to a consumer, or asks the user to choose.
 */
package app.flash;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.briletia.android.FlashService;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function1;

/**
 * identifier 0: account delete request bhejta hai; baaki: contact dhoondhne ka nateeja sambhalta hai.
 */
public final class ContactResolveTask implements Runnable {
    public final int identifier;
    public final Object param1;
    public final String param2;
    public final Serializable param3;
    public final Object param4;
    public final Object param5;
    public final Object param6;
    public final Object param7;

    public ContactResolveTask(Object param1, String param2, Serializable param3, Object param4, Object param5, Object param6, Object param7, int identifier) {
        this.identifier = identifier;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
        this.param7 = param7;
    }

    @Override
    public final void run() {
        switch (this.identifier) {
            case 0: {
                Activity activity = (Activity)this.param1;
                String str = this.param2;
                Object result;
                try {
                    FlashApi.request(
                            "DELETE",
                            "/api/flash/me",
                            new JSONObject().put("password", str),
                            FlashApi.requireToken(activity));
                    result = b.h.a;
                } catch (Throwable e) {
                    result = new b.c_2(e);
                }
                // b.d.a is applied to the stored result, and its return goes to ContactLookupTask
                // as the error argument. The task is posted for success and failure alike.
                Throwable error = b.d.a(result);
                // UI objects are touched only inside ContactLookupTask mode 0, which runs on the
                // activity's UI thread.
                activity.runOnUiThread(new ContactLookupTask(
                        (Ref.BooleanRef)this.param3,
                        error,
                        (EditText)this.param4,
                        (Dialog)this.param5,
                        (MainActivityAction)this.param6,
                        (TextView)this.param7,
                        0));
                return;
            }
            default: {
                // In this mode param1 is the MatchOptions and param2 the spoken name. param3 is an
                // optional number hint, param4 the FlashService, param5 an optional direct
                // consumer, param6 the choice consumer and param7 a string handed to
                // ContactChoice.
                MatchOptions matchOptions = (MatchOptions)this.param1;
                DebugLog debugLog = DebugLog.INSTANCE;
                String str2 = this.param2;
                FieldTransform transformData = new FieldTransform(2);
                List list = matchOptions.candidates;
                String joinedNames = c.i_2.C(list, null, null, null, transformData, 31);
                if (joinedNames.length() == 0) {
                    joinedNames = "nahi mila";
                }
                boolean isPartialMatch = matchOptions.partial;
                // The log is written before the permission check below, so it is written even when
                // strict is false. The (andaza) tag marks exactly one candidate without the
                // partial flag.
                debugLog.append("Contact \"" + str2 + "\": " + joinedNames + (list.size() == 1 && !isPartialMatch ? " (andaza)" : ""));
                // Kai contact mile to diye gaye number se chhaanto
                if (list.size() > 1) {
                    String numberHint = (String)this.param3;
                    if (numberHint != null) {
                        ArrayList arrayList = NumberParser.matchOptions(list, numberHint);
                        if (!arrayList.isEmpty()) {
                            list = arrayList;
                        }
                        // The hint filter overwrites isPartialMatch, and a single hit sets it
                        // true, which later skips param5. Example: three candidates and one
                        // matches the hint, so list has one entry, param5 is skipped and param6
                        // receives it. If none match, all three stay, isPartialMatch is false, and
                        // the user is asked to choose.
                        isPartialMatch = arrayList.size() == 1;
                    }
                }
                FlashService flashService = (FlashService)this.param4;
                // A non-strict result gets the permission message and a FlashServiceAction in mode
                // 0. This happens before the empty-list check.
                if (!matchOptions.strict) {
                    FlashService.speakReply$default(flashService,
                            "Contacts ki permission band hai. Settings khol raha hoon, Flash ke liye Contacts allow kar do, phir dobara bolo.",
                            new FlashServiceAction(flashService, 0),
                            2);
                    return;
                }
                if (list.isEmpty()) {
                    FlashService.speakReply$default(flashService, str2 + " naam ka contact nahi mila.", null, 6);
                    return;
                }
                if (list.size() == 1 && !isPartialMatch) {
                    Function1 consumer = (Function1)this.param5;
                    if (consumer != null) {
                        consumer.invoke(list.get(0));
                        return;
                    }
                }
                // Reached for one contact when it was partial or param5 is null, and also for
                // several contacts. A single contact goes to param6 without asking.
                boolean isSingle = list.size() == 1;
                Function1 choiceConsumer = (Function1)this.param6;
                if (isSingle) {
                    choiceConsumer.invoke(list.get(0));
                } else {
                    flashService.askContactChoice(new ContactChoice(list, (String)this.param7, choiceConsumer, 0), "");
                }
                return;
            }
        }
    }
}
