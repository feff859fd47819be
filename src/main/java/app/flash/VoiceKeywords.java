/*
 * Holds fixed word sets and two \b-anchored patterns used to read voice commands. tokenize passes
 * NameMatcher-normalised text with a space delimiter to o.k.G and keeps only the non-empty pieces.
 */
package app.flash;

import java.util.ArrayList;
import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class VoiceKeywords {

    /**
     * STOP_WORDS is CANCEL_WORDS plus "chhod", "stop" and "mat". NEGATION_WORDS is a subset of
     * both, and "mat" also appears in FILLER_WORDS.
     */
    public static final Set<String> STOP_WORDS = SetsKt.setOf(new String[]{"nahi", "nahin", "nai", "ruk", "ruko", "rukja", "rehne", "rahne",
            "cancel", "chhodo", "chhod", "chodo", "stop", "mat"});

    public static final Set<String> FILLER_WORDS = SetsKt.setOf(new String[]{"flash", "ja", "jao", "de", "do", "dena", "kar", "karo", "na",
            "actually", "bhai", "yaar", "arey", "are", "please", "abhi", "haan", "bas", "wait", "ek", "minute", "sec",
            "it", "kuch", "mat"});

    public static final Set<String> CANCEL_WORDS = SetsKt.setOf(new String[]{"nahi", "nahin", "nai", "ruk", "ruko", "rukja", "rehne", "rahne",
            "cancel", "chhodo", "chodo"});

    public static final Set<String> NEGATION_WORDS = SetsKt.setOf(new String[]{"nahi", "nahin", "nai"});

    /**
     * Stems written with \w*, such as khol\w*, match any longer word built on them, while the
     * other alternatives need the exact word.
     */
    public static final o.h ACTION_PATTERN = new o.h("\\b(call|dial|phone|khol\\w*|open|chala\\w*|laga\\w*|message|msg|whatsapp|sms|band|on|off|screenshot|alarm|reminder|timer|torch|wifi|bluetooth|volume|brightness)\\b",
            0);

    /**
     * Same form as ACTION_PATTERN: stems with \w* match longer forms, and "ki" and "that" must
     * match as whole words.
     */
    public static final o.h REPORT_PATTERN = new o.h("\\b(bol\\w*|keh\\w*|kah\\w*|likh\\w*|bhej\\w*|ki|that)\\b", 0);

    public static ArrayList tokenize(String text) {
        Iterable iterable = o.k.G(NameMatcher.normalize(text), new char[]{' '});
        ArrayList list = new ArrayList<>();
        for (Object word : iterable) {
            // Empty pieces are dropped, so the list holds only words with at least one character.
            if (((String) word).length() > 0) {
                list.add(word);
            }
        }
        return list;
    }
}
