/*
 * Function1 with two roles set by the constructor. In mode 0 it delivers an async load result, but
 * only if the activity still shows the screen that started the load. In mode 1 it collects
 * wake-word enrollment attempts, one set of heard words per call. From the fifth attempt on, it
 * keeps the words heard in at least two attempts and raises their stored score to at least 3. It
 * then marks enrollment done, recomputes the active words and reports a summary; before the fifth
 * attempt it only shows progress.
 */
package app.flash;

import android.content.SharedPreferences;

import com.briletia.android.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import core.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class SpeechEnrollCallback implements Function1 {
    public final int mode;
    // Screen to stay on in mode 0, collected word sets in mode 1.
    public final Serializable state;

    public final MainActivity activity;

    // Result consumer in mode 0, wake word engine in mode 1.
    public final Object payload;

    public SpeechEnrollCallback(MainActivity mainActivity, Screen screen, Function1 consumer) {
        this.mode = 0;
        this.activity = mainActivity;
        this.state = screen;
        this.payload = consumer;
    }

    public SpeechEnrollCallback(ArrayList arrayList, MainActivity mainActivity, WakeWordEngine wakeWordEngine) {
        this.mode = 1;
        this.state = arrayList;
        this.activity = mainActivity;
        this.payload = wakeWordEngine;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit success = Unit.INSTANCE;
        Object obj2 = this.payload;
        MainActivity mainActivity = this.activity;
        Serializable serializable = this.state;
        switch (this.mode) {
            case 0:
                Result result = (Result) obj;
                // If the current screen is no longer the one stored at creation, the result is
                // discarded and nothing renders.
                if (mainActivity.currentScreen == ((Screen) serializable)) {
                    Object obj3 = result.value;
                    // The consumer gets success values only. A failure sets loadError
                    // instead, with a fixed fallback when the message is null.
                    if (!(obj3 instanceof b.c_2)) {
                        ((Function1) obj2).invoke(obj3);
                    }
                    Throwable exceptionOrNull = Result.exceptionOrNull(obj3);
                    if (exceptionOrNull != null) {
                        String message = exceptionOrNull.getMessage();
                        if (message == null) {
                            message = "Load nahi hua.";
                        }
                        mainActivity.loadError = message;
                    }
                    // The activity renders after both success and failure.
                    mainActivity.render();
                }
                return success;
            default:
                Set set = (Set) obj;
                Intrinsics.checkNotNullParameter(set, "heard");
                ArrayList arrayList = (ArrayList) serializable;
                // The attempts list lives on this instance, so the same callback must receive
                // every attempt for the count to reach 5.
                arrayList.add(set);
                // The check is at least 5, so the fifth call and any later one rerun the whole
                // evaluation over all stored attempts.
                if (arrayList.size() >= 5) {
                    WakeWordEngine wakeWordEngine = (WakeWordEngine) obj2;
                    ArrayList arrayList2 = new ArrayList();
                    // Keep the words heard in at least two of the attempts.
                    for (Object obj4 : WakeWordEngine.WAKE_WORDS) {
                        String word = (String) obj4;
                        int heardCount = 0;
                        for (Set heard : (ArrayList<Set>) arrayList) {
                            // Each attempt is a set, so a word adds at most 1 per attempt; the
                            // overflow check trips only past Integer.MAX_VALUE.
                            if (heard.contains(word) && ++heardCount < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                        // For example, a word heard in attempts 1 and 4 has a count of 2 and is
                        // kept, while a word heard only in attempt 3 is dropped.
                        if (heardCount >= 2) {
                            arrayList2.add(obj4);
                        }
                    }
                    SharedPreferences.Editor edit = ((SharedPreferences) wakeWordEngine.prefs.getValue()).edit();
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        String str2 = (String) it.next();
                        // The stored score is never lowered: an existing 5 stays 5, and a missing
                        // key or a 1 becomes 3.
                        edit.putInt(str2, Math.max(((SharedPreferences) wakeWordEngine.prefs.getValue()).getInt(str2, 0), 3));
                    }
                    edit.putBoolean("enroll_done", true);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, before activeWords is recomputed.
                    edit.apply();
                    wakeWordEngine.activeWords = wakeWordEngine.computeActiveWords();
                    DebugLog.INSTANCE.append("Awaaz seekhi: ".concat(arrayList2.isEmpty() ? "koi naya word nahi" : CollectionsKt.joinToString(arrayList2, ", ", "", "", -1, "...", null)));
                    int count = 0;
                    for (Set heard : (ArrayList<Set>) arrayList) {
                        // This counts the attempts in which the word flash itself was heard; for
                        // example, heard in 4 of 5 attempts gives 4.
                        if (heard.contains("flash") && ++count < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                    String str;
                    // With new words, they are listed. With none and at least 3 direct hits, no
                    // learning was needed. With none and fewer hits, the user is asked to try
                    // again.
                    if (!arrayList2.isEmpty()) {
                        str = "Ho gaya. 5 me se " + count + " baar seedha \"Flash\" pakda. Ab ye bhi tera Flash maana jaayega: " + CollectionsKt.joinToString(arrayList2, ", ", "", "", -1, "...", null) + ".";
                    } else {
                        if (count >= 3) {
                            str = "Tera \"Flash\" 5 me se " + count + " baar seedha pakda, kuch naya seekhne ki zarurat nahi.";
                        } else {
                            str = "Tera \"Flash\" zyada tar anjaan awaaz me gaya, isliye seekh nahi paaya. Phone ke paas saaf bolke dobara try karo.";
                        }
                    }
                    mainActivity.setStatusAndReset(str);
                } else {
                    // Before the fifth attempt the progress shows the count so far, for example
                    // (2/5) after the second.
                    mainActivity.statusMessage = "Phir se \"Flash\" bolo. (" + arrayList.size() + "/5)";
                    mainActivity.render();
                }
                return success;
        }
    }
}
