/*
 * Turns recorded speech into a command in two steps that share this class. Mode 0 does the
 * blocking work: it prefers an earlier Future result and falls back to service.transcribeCommand.
 * It then posts a new mode 1 instance to service.mainHandler, with the elapsed time in place of
 * the start time. Mode 1 drops the result if the service has stopped or is no longer busy,
 * otherwise it cleans the transcript and appends it to service.pendingWords. It then dials a
 * pending contact, processes the utterance, or listens again if the trimmed text is one of
 * FlashService.stopWords, and it reports failures through onRecognizerError.
 */
package app.flash;

import android.os.SystemClock;

import com.briletia.android.FlashService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * identifier 0: background me awaaz ko text me badalta hai;
 * baaki: main thread par us text ka nateeja sambhalta hai.
 */
public final class SpeechResultTask implements Runnable {
    public final int identifier;
    public final FlashService service;
    public final long startTime;
    public final Future pending;
    public final Object payload;
    public final boolean extra;

    public SpeechResultTask(FlashService service, long startTime, Future pending, Object payload, boolean extra, int identifier) {
        this.identifier = identifier;
        this.service = service;
        this.startTime = startTime;
        this.pending = pending;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.identifier) {
            case 0: {
                short[] shortArray = (short[])this.payload;
                FlashService service = this.service;
                Future pending = this.pending;
                Object result = null;
                // Pehle bheja gaya result kaam ka ho to wahi lo, warna abhi transcribe karo
                if (pending != null) {
                    Object fromFuture;
                    try {
                        // get() blocks until the earlier request finishes. Any error, including a
                        // failed cast, is wrapped in b.c_2 and ignored, so transcription simply
                        // runs again below.
                        fromFuture = (Understanding) pending.get();
                    } catch (Throwable th2) {
                        fromFuture = new b.c_2(th2);
                    }
                    if (!(fromFuture instanceof b.c_2)) {
                        result = fromFuture;
                    }
                }
                if (result == null) {
                    try {
                        result = service.transcribeCommand(shortArray);
                    } catch (Throwable th3) {
                        result = new b.c_2(th3);
                    }
                }
                // The new task's startTime field carries this elapsed duration, which mode 1 logs
                // as milliseconds.
                long elapsed = SystemClock.elapsedRealtime() - this.startTime;
                service.mainHandler.post(new SpeechResultTask(service, elapsed, pending, result, this.extra, 1));
                return;
            }
            default: {
                FlashService service2 = this.service;
                long startTime = this.startTime;
                Future future = this.pending;
                Object obj3 = this.payload;
                boolean z = this.extra;
                // Both checks drop a late result, for example when the service stopped or busy was
                // cleared while transcription ran.
                if (!FlashService.serviceRunning) {
                    return;
                }
                if (!service2.busy) {
                    return;
                }
                DebugLog.INSTANCE.append("Text " + startTime + "ms me mila" + (future != null ? " (jaldi bheja tha)" : ""));
                if (!(obj3 instanceof b.c_2)) {
                    Understanding understanding = (Understanding)obj3;
                    if (service2.busy) {
                        service2.busy = false;
                        String transcript = understanding.transcript;
                        String action = understanding.action;
                        DebugLog.INSTANCE.append("Suna: \"" + transcript + "\"" + (action.length() > 0 ? " -> " + action : ""));
                        o.h voiceIntents2 = FlashService.flashWakePattern;
                        // When extra is set and a wake-pattern match is found, the transcript is
                        // cut at the first value of the range built from the match's start and
                        // end.
                        if (z) {
                            // Transcript ko wake pattern ke match se shuru karo
                            o.e_2 matchEntire = o.h.b(transcript, voiceIntents2);
                            if (matchEntire != null) {
                                Matcher matcher = matchEntire.a;
                                transcript = transcript.substring(FlashUtilsKt.toExclusiveRange(matcher.start(), matcher.end()).getFirst());
                            }
                        }
                        String str = " ";
                        String replaceNonEnglishCharacters = voiceIntents2.e(transcript, str);
                        o.h voiceIntents4 = FlashService.blankPattern;
                        String chained = voiceIntents4.e(replaceNonEnglishCharacters, str);
                        Pattern compile = Pattern.compile("\\s+");
                        // Runs of whitespace become single spaces before the text is stored.
                        String replaceAll = compile.matcher(chained).replaceAll(" ");
                        String str2 = o.k.K(replaceAll)
                                .toString();
                        ArrayList arrayList = service2.pendingWords;
                        // Empty text is not stored, so a silent turn leaves pendingWords as it
                        // was.
                        if (str2.length() > 0) {
                            arrayList.add(str2);
                        }
                        // The pre-parsed understanding is kept only when pendingWords holds
                        // exactly one entry and the action is non-empty. Once a second turn adds
                        // words, it is cleared.
                        service2.pendingCommand = arrayList.size() == 1 && action.length() > 0 ? understanding : null;
                        if (arrayList.isEmpty()) {
                            // pendingWords is empty when this turn added nothing and nothing was
                            // stored before.
                            Contact contact = service2.pendingContact;
                            if (contact != null) {
                                // Confirmation ke dauraan koi mana nahi kiya - call lagao
                                service2.pendingContact = null;
                                service2.busy = false;
                                DebugLog.INSTANCE.append("Kisi ne mana nahi kiya, call laga raha hoon");
                                service2.dialNumber(contact);
                                service2.resetIfIdle();
                            } else {
                                service2.speechEngine.applyPendingWord(false);
                                service2.resetIfIdle();
                            }
                        } else {
                            String lowerCase = c.i_2.C(arrayList, " ", null, null, null, 62)
                                    .toLowerCase(Locale.ROOT);
                            // Aakhir ke space, comma aur full stop hatao
                            CharSequence trimmedEnd = "";
                            char[] trailingChars = {' ', ',', '.'};
                            // Scans back from the last character past spaces, commas and full
                            // stops. Example: "call mummy, ." is cut to "call mummy". If every
                            // character is one of these, trimmedEnd stays empty.
                            int index = lowerCase.length() - 1;
                            while (index >= 0) {
                                if (!kotlin.collections.ArraysKt.contains(trailingChars, lowerCase.charAt(index))) {
                                    trimmedEnd = lowerCase.subSequence(0, index + 1);
                                    break;
                                }
                                index--;
                            }
                            String trim = o.k.H(trimmedEnd.toString(), ' ');
                            if (!FlashService.stopWords.contains(trim)) {
                                service2.processUtterance();
                                return;
                            }
                            // Command adhoora laga to thoda aur suno, zyada se zyada 2 baar
                            if (service2.turnCount < 2) {
                                service2.turnCount++;
                                DebugLog.INSTANCE.append("Command adhoora laga, aage sun raha hoon");
                                service2.mainHandler.postDelayed(new FlashServiceAction(service2, 2), 150L);
                                return;
                            }
                            service2.processUtterance();
                            return;
                        }
                    }
                }

                // Reached for a failed transcription and also after the two branches for empty
                // pendingWords, which do not return. Only a non-null value from b.d.a is reported.
                Throwable exceptionOrNull = b.d.a(obj3);
                if (exceptionOrNull != null) {
                    service2.onRecognizerError("Awaaz text me nahi badli: " + exceptionOrNull.getMessage());
                }
                return;
            }
        }
    }
}
