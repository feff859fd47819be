/*
 * Each kind reads first, second and flag differently. Kind 0 passes a SpeechBuffer's segment
 * samples and a final flag to its segment callback. Kind 1 records an update-check result in
 * UpdateManager's static fields and then notifies the checker's listener. Any other kind parses a
 * speech-recognizer JSON result into word lists, then either reports the distinct words to the
 * engine's callback or looks for an active wake word and updates WakeWordEngine's wake state. Any
 * Throwable, checked ones included, leaves run unchanged through sneakyThrow.
 */
package app.flash;

import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

/** Runs one of three deferred actions, chosen by {@code kind}. */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run: 0, 1, or anything else for the recognizer path.
     */
    public final int kind;
    /**
     * A SpeechBuffer for kind 0, the check result for kind 1, the WakeWordEngine otherwise.
     */
    public final Object first;
    /**
     * The short[] samples for kind 0, the UpdateManager for kind 1, the recognizer JSON string
     * otherwise.
     */
    public final Object second;
    /**
     * Whether the segment is final for kind 0, whether the check was manual for kind 1, whether
     * the recognizer result is final otherwise.
     */
    public final boolean flag;

    /**
     * kind comes last among the arguments although it is declared first, so callers must pass it
     * in that position.
     */
    public DispatchTask(Object first, Object second, boolean flag, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // One try spans every branch so that checked exceptions, such as a JSONException from
        // getJSONObject, escape run through sneakyThrow without being wrapped.
        try {
            switch (kind) {
                case 0: {
                    // Hands a finished speech segment to its callback.
                    Function2 segmentCallback = ((SpeechBuffer) first).segmentCallback;
                    // Boxed because Function2.invoke takes objects; the callback receives the
                    // samples first and the flag second.
                    Boolean isFinal = flag;
                    segmentCallback.invoke((short[]) second, isFinal);
                    return;
                }
                case 1: {
                    // Applies the outcome of an update check.
                    UpdateManager.checking = false;
                    Object result = first;
                    // A failed task arrives wrapped in b.c_2, as HandOffTask builds it.
                    boolean failed = result instanceof b.c_2;
                    UpdateManager checker = (UpdateManager) second;
                    boolean manual = flag;
                    // Only a successful result is applied; a failed one goes straight to the error
                    // handling below.
                    if (!failed) {
                        JSONObject release = (JSONObject) result;
                        // Replaced even when null, so a success with no release clears any earlier
                        // cached info.
                        UpdateManager.cachedVersionInfo = release;
                        // Automatic checks never touch statusMessage; a manual success sets the
                        // fixed message when release is null and clears it to null otherwise.
                        if (manual) {
                            String message = null;
                            if (release == null) {
                                message = "Flash latest version pe hai.";
                            }
                            UpdateManager.statusMessage = message;
                        }
                        // Downloading depends only on a release being present and auto-update
                        // being on, whether or not the check was manual.
                        if (release != null && checker.isAutoUpdateEnabled()) {
                            checker.downloadUpdate();
                        }
                    }
                    Throwable error = b.d.a(result);
                    // Errors are shown only for manual checks; a null error message falls back to
                    // a fixed text after the same prefix.
                    if (error != null && manual) {
                        String message = error.getMessage();
                        UpdateManager.statusMessage = "Check nahi ho paaya: "
                                .concat(message == null ? "server se connect nahi hua" : message);
                    }
                    // Reached on success and failure alike, after all static fields are updated,
                    // so the listener sees the final state.
                    checker.listener.invoke();
                    return;
                }
                default: {
                    // Matches a recognizer result (JSON) against the active words.
                    WakeWordEngine engine = (WakeWordEngine) first;
                    String json = (String) second;
                    boolean finalResult = flag;
                    // The key is read only when the JSON has no alternatives array.
                    String key = finalResult ? "text" : "partial";
                    // Once a wake word has been detected, later results are dropped until
                    // wakeDetected is cleared elsewhere; a null json is dropped too.
                    if (!engine.wakeDetected && json != null) {
                        boolean closed;
                        // A null recognizer, read under recognizerLock, means the recognizer is
                        // gone, so its late results are ignored.
                        synchronized (engine.recognizerLock) {
                            closed = engine.recognizer == null;
                        }
                        if (!closed) {
                            JSONObject object;
                            // Malformed JSON gives an empty alternatives list, so nothing can
                            // match.
                            try {
                                object = new JSONObject(json);
                            } catch (Throwable e) {
                                object = null;
                            }
                            // One word list per recognizer alternative.
                            List alternatives;
                            if (object == null) {
                                alternatives = CollectionsKt.emptyList();
                            } else {
                                JSONArray array = object.optJSONArray("alternatives");
                                List texts;
                                // With an alternatives array, each entry contributes its text
                                // field in order, so {"alternatives":[{"text":"hey
                                // flash"},{"text":"a flash"}]} yields two texts; an entry that is
                                // not an object makes getJSONObject throw.
                                if (array != null) {
                                    IntRange indices = FlashUtilsKt.toExclusiveRange(0, array.length());
                                    ArrayList textList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
                                    texts = textList;
                                    Iterator indexIterator = indices.iterator();
                                    while (indexIterator.hasNext()) {
                                        textList.add(array.getJSONObject(((IntIterator) indexIterator).nextInt()).optString("text"));
                                    }
                                } else {
                                    texts = FlashUtilsKt.singletonList(object.optString(key));
                                }
                                ArrayList wordLists = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(texts, 10));
                                alternatives = wordLists;
                                for (String text : (List<String>) texts) {
                                    // Each text becomes one word list of the parts that pass the
                                    // o.k.D test, kept in order.
                                    Iterable parts = o.k.G(text, new char[]{' '});
                                    ArrayList words = new ArrayList<>();
                                    for (Object part : parts) {
                                        if (!o.k.D((String) part)) {
                                            words.add(part);
                                        }
                                    }
                                    wordLists.add(words);
                                }
                            }
                            // With a callback set, the wake matching below is skipped entirely and
                            // the callback gets the distinct words of all alternatives together.
                            kotlin.jvm.functions.Function1 listener = engine.callback;
                            if (listener != null) {
                                ArrayList allWords = new ArrayList<>();
                                Iterator alternativeIterator = alternatives.iterator();
                                while (alternativeIterator.hasNext()) {
                                    CollectionsKt.addAll(allWords, (Iterable) alternativeIterator.next());
                                }
                                Set distinct = kotlin.collections.SetsKt.emptySet();
                                int size = allWords.size();
                                // Zero words keep the empty set and one word uses a singleton, so
                                // the LinkedHashSet is built only for two or more words.
                                if (size != 0) {
                                    if (size != 1) {
                                        LinkedHashSet set = new LinkedHashSet<>(c.t.t(allWords.size()));
                                        distinct = set;
                                        c.i_2.I(allWords, set);
                                    } else {
                                        distinct = Collections.singleton(allWords.get(0));
                                    }
                                }
                                // Partial results and empty word sets never reach the callback.
                                if (finalResult && !distinct.isEmpty()) {
                                    listener.invoke(distinct);
                                }
                            } else {
                                // best is the list c.i_2.B returns for the alternatives, or an
                                // empty list when that is null; all matching below starts from it.
                                List best = (List) c.i_2.B(alternatives);
                                if (best == null) {
                                    best = CollectionsKt.emptyList();
                                }
                                // While media is not playing any active word can wake the engine;
                                // the branch after this block accepts only flash.
                                if (!((AudioManager) engine.audioManager.getValue()).isMusicActive()) {
                                    String matched = null;
                                    // Takes the first word of best, in order, that is an active
                                    // word.
                                    for (Object word : best) {
                                        if (engine.activeWords.contains((String) word)) {
                                            matched = (String) word;
                                            break;
                                        }
                                    }
                                    // The fallback to other alternatives runs only for final
                                    // results with no direct match.
                                    if (matched == null && finalResult) {
                                        int realWords = 0;
                                        if (!best.isEmpty()) {
                                            for (Object word : best) {
                                                // Counts words other than [unk], throwing if the
                                                // count ever overflows; for example best [unk], hey,
                                                // flash gives 2, so the fallback runs.
                                                if (!Intrinsics.areEqual((String) word, "[unk]") && ++realWords < 0) {
                                                    CollectionsKt.throwCountOverflow();
                                                }
                                            }
                                        }
                                        // Few real words: look for an active word in the other alternatives.
                                        if (realWords <= 2) {
                                            // The other alternatives are those after index 0; with
                                            // three alternatives rest is 2 and the tail holds
                                            // indices 1 and 2.
                                            int rest = alternatives.size() - 1;
                                            Iterable others;
                                            if (rest <= 0) {
                                                others = CollectionsKt.emptyList();
                                            } else if (rest == 1) {
                                                others = FlashUtilsKt.singletonList(c.i_2.D(alternatives));
                                            } else {
                                                ArrayList tail = new ArrayList<>(rest);
                                                int size = alternatives.size();
                                                for (int index = 1; index < size; index++) {
                                                    tail.add(alternatives.get(index));
                                                }
                                                others = tail;
                                            }
                                            ArrayList otherWords = new ArrayList<>();
                                            for (Iterable words : (Iterable<Iterable>) others) {
                                                CollectionsKt.addAll(otherWords, words);
                                            }
                                            // The first active word across those other
                                            // alternatives, in order, wins.
                                            for (Object word : otherWords) {
                                                if (engine.activeWords.contains((String) word)) {
                                                    matched = (String) word;
                                                    break;
                                                }
                                            }
                                            // A match found this way is logged together with the
                                            // words of best.
                                            if (matched != null) {
                                                DebugLog.INSTANCE.append("Wake dusre andaaze se (pehla: \""
                                                        + c.i_2.C(best, " ", null, null, null, 62) + "\")");
                                            }
                                        }
                                    }
                                    if (matched != null) {
                                        // From here on this task ignores results until
                                        // wakeDetected is cleared.
                                        engine.wakeDetected = true;
                                        // Stored before the listener runs, so onResult can read it
                                        // from the engine.
                                        engine.lastResult = matched;
                                        // A flash match uses a word left in pendingWord by an
                                        // earlier final result only if lastResultTime is at most
                                        // 8000 ms old, then clears it either way; a word stored at
                                        // t=0 counts for flash at t=5000 but not at t=9000. Any
                                        // other match just clears pendingWord.
                                        if (matched.equals("flash")) {
                                            String pending = engine.pendingWord;
                                            if (pending != null) {
                                                engine.pendingWord = null;
                                                if (System.currentTimeMillis() - engine.lastResultTime <= 8000L) {
                                                    engine.adjustWordCount(1, pending);
                                                }
                                            }
                                        } else {
                                            engine.pendingWord = null;
                                        }
                                        // onResult gets true when the matched word is not the last
                                        // word of best, so more words follow it; a match from
                                        // another alternative has index -1 and gives false.
                                        // Example: best [flash, open] gives index 0 below last
                                        // index 1, so true.
                                        int index = best.indexOf(matched);
                                        engine.onResult.invoke(index >= 0 && index < CollectionsKt.getLastIndex(best));
                                        return;
                                    }
                                    if (finalResult) {
                                        // Keep the last word from WakeWordEngine.WAKE_WORDS for a "flash" that follows within 8 s.
                                        String command = null;
                                        ListIterator backwards = best.listIterator(best.size());
                                        while (backwards.hasPrevious()) {
                                            String word = (String) backwards.previous();
                                            if (WakeWordEngine.WAKE_WORDS.contains(word)) {
                                                command = word;
                                                break;
                                            }
                                        }
                                        // lastResultTime is set only when a word is stored, and
                                        // the 8000 ms test above measures from it.
                                        if (command != null) {
                                            engine.pendingWord = command;
                                            engine.lastResultTime = System.currentTimeMillis();
                                        }
                                        return;
                                    }
                                    // A partial result with no match changes nothing.
                                    return;
                                }
                                // While media plays only "flash" itself wakes the engine.
                                if (best.contains("flash")) {
                                    // This path sets wakeDetected and lastResult but leaves
                                    // pendingWord untouched.
                                    engine.wakeDetected = true;
                                    engine.lastResult = "flash";
                                    // contains already guarantees a non-negative index, so the
                                    // result is true exactly when flash is not the last word of
                                    // best.
                                    engine.onResult.invoke(best.indexOf("flash") < CollectionsKt.getLastIndex(best));
                                } else if (finalResult) {
                                    String heard = null;
                                    for (Object word : best) {
                                        if (engine.activeWords.contains((String) word)) {
                                            heard = (String) word;
                                            break;
                                        }
                                    }
                                    if (heard != null) {
                                        DebugLog.INSTANCE.append("Media chal raha tha, \"" + heard + "\" pe nahi jaaga");
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    return;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The cast to T is erased, so the throw rethrows any Throwable as it is; the return type only
     * lets callers write throw sneakyThrow(e), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
