/*
 * Scores how closely a spoken transcription matches a stored name, with 100 for identical
 * normalized text and 99 when only spacing differs, kept apart from fuzzy results. normalize turns
 * both strings into lower-case text, transliterating Devanagari and Gujarati first. matchScore
 * then compares token lists through tokenScore and digitScore, and both of those rest on
 * editScore. editScore compares words by equality, then by phoneticKey, then by a weighted edit
 * distance over the keys in which vowel-like letters and listed similar pairs cost half.
 */
package app.flash;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Pattern;

public final class NameMatcher {
    /**
     * phoneticKey applies these pairs in list order, each rewriting the output of the ones before
     * it, so reordering entries changes the keys it produces.
     */
    public static final List<Pair> replacements = CollectionsKt.listOf(new Pair[]{new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("aa", ""), new Pair("ee", ""), new Pair("ii", ""), new Pair("oo", ""), new Pair("", ""), new Pair("", ""), new Pair("", ""), new Pair("", "")});
    /**
     * editScore looks up both letter orders, so each pair of letters needs to be listed only once.
     */
    public static final Set<String> similarPairs = SetsKt.setOf(new String[]{"", "", "", "", "", ""});

    /**
     * Tiers: 0 if either side normalizes to nothing, 100 for identical normalized text, 99 when
     * the texts match once spaces are removed (a name written as two words but spoken as one),
     * otherwise the best fuzzy score.
     */
    public static int matchScore(String name, String spoken) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(spoken, "spoken");
        String normName = normalize(name);
        String normSpoken = normalize(spoken);
        if (normName.length() == 0 || normSpoken.length() == 0) {
            return 0;
        }
        if (Intrinsics.areEqual(normName, normSpoken)) {
            return 100;
        }
        if (Intrinsics.areEqual(StringsKt.replace(normName, " ", "", false), StringsKt.replace(normSpoken, " ", "", false))) {
            return 99;
        }
        List<String> nameTokens = o.k.G(normName, new char[]{});
        List<String> spokenTokens = o.k.G(normSpoken, new char[]{});
        String last = (String) c.i_2.D(spokenTokens);
        // A shortened variant is considered only for a last spoken word of five or more
        // characters; otherwise strippedLast stays null and only the original tokens are scored.
        String strippedLast = (last.length() < 5 || !last.endsWith("")) ? (last.length() < 5 || !last.endsWith("")) ? null : o.k.y(1, last) : o.k.y(2, last);
        // With a suffix dropped from the last spoken word, the variant is tried too at a small penalty
        Iterable candidates;
        if (strippedLast == null) {
            candidates = FlashUtilsKt.singletonList(new Pair(spokenTokens, 0));
        } else {
            Collection kept = c.i_2.H(spokenTokens, Math.max(spokenTokens.size() - 1, 0));
            ArrayList withStripped = new ArrayList(kept.size() + 1);
            withStripped.addAll(kept);
            withStripped.add(strippedLast);
            // The variant carries a penalty of 4: if the original tokens score 80 and the variant
            // scores 90, the variant wins at 86.
            candidates = CollectionsKt.listOf(new Pair[]{new Pair(spokenTokens, 0), new Pair(withStripped, 4)});
        }
        Iterator it = candidates.iterator();
        if (!it.hasNext()) {
            throw new NoSuchElementException();
        }
        Pair first = (Pair) it.next();
        List list = (List) first.getFirst();
        int penalty = ((Number) first.getSecond()).intValue();
        // Each candidate scores the higher of digitScore and tokenScore, minus its penalty, and
        // the loop keeps the highest result.
        int maxOf = Math.max(digitScore(nameTokens, list), tokenScore(nameTokens, list)) - penalty;
        while (it.hasNext()) {
            Pair next = (Pair) it.next();
            List list2 = (List) next.getFirst();
            int penalty2 = ((Number) next.getSecond()).intValue();
            int maxOf2 = Math.max(digitScore(nameTokens, list2), tokenScore(nameTokens, list2)) - penalty2;
            if (maxOf < maxOf2) {
                maxOf = maxOf2;
            }
        }
        // coerceInInt is given the bounds 0 and 98, below the 99 and 100 returned above for exact
        // matches.
        return FlashUtilsKt.coerceInInt(maxOf, 0, 98);
    }

    /**
     * Builds a sound-based key. It lower-cases the word and keeps only a to z, then applies two
     * regex rewrites and the replacements table in order, adjusts certain endings, and collapses
     * repeated letters. Spellings that differ only in ways these rules erase get the same key,
     * which editScore rewards with 97.
     */
    public static String phoneticKey(String word) {
        Intrinsics.checkNotNullParameter(word, "word");
        String lowerCase = word.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        StringBuilder sb = new StringBuilder();
        int length = lowerCase.length();
        for (int i = 0; i < length; i++) {
            char ch = lowerCase.charAt(i);
            // '{' is the character right after 'z', so digits, spaces and accented letters are
            // dropped; a digit-only word gives an empty key, which editScore scores as 0.
            if ('a' <= ch && ch < '{') {
                sb.append(ch);
            }
        }
        String letters = sb.toString();
        Intrinsics.checkNotNullExpressionValue(letters, "toString(...)");
        Pattern pattern = Pattern.compile("");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        String replaced = pattern.matcher(letters).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaced, "replaceAll(...)");
        Pattern pattern2 = Pattern.compile("");
        Intrinsics.checkNotNullExpressionValue(pattern2, "compile(...)");
        String replaced2 = pattern2.matcher(replaced).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(replaced2, "replaceAll(...)");
        String key = replaced2;
        for (Pair pair : replacements) {
            key = StringsKt.replace(key, (String) pair.getFirst(), (String) pair.getSecond(), false);
        }
        if (key.length() > 2 && key.endsWith("")) {
            key = o.k.y(1, key) + "";
        }
        if (key.length() > 3 && key.endsWith("") && !o.k.w(key.charAt(key.length() - 2))) {
            key = o.k.y(1, key);
        }
        // Collapse runs of the same letter
        StringBuilder sb2 = new StringBuilder();
        int length2 = key.length();
        for (int i2 = 0; i2 < length2; i2++) {
            char ch2 = key.charAt(i2);
            if (sb2.length() == 0 || sb2.charAt(o.k.z(sb2)) != ch2) {
                sb2.append(ch2);
            }
        }
        String result = sb2.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    /**
     * h and y count as vowel-like alongside whatever o.k.w accepts; editScore charges only 0.5 to
     * insert or delete any of them.
     */
    public static boolean isVowelLike(char c) {
        return o.k.w(c) || c == 'h' || c == 'y';
    }

    /**
     * If any character passes isDevanagari, the whole string is first transliterated one character
     * at a time, with Gujarati code points moved into the Devanagari block before lookup.
     * Non-Devanagari characters in a mixed string pass through unchanged, and Devanagari
     * characters found in no table are dropped. Lower-casing and two regex passes that map matches
     * to spaces follow in every case.
     */
    public static String normalize(String str) {
        Intrinsics.checkNotNullParameter(str, "");
        Map map = (Map) DevanagariTables.independentVowels;
        int index = 0;
        int scan = 0;
        // Transliterate only when some character is Devanagari
        while (scan < str.length()) {
            if (!DevanagariTables.isDevanagari(str.charAt(scan))) {
                scan++;
                continue;
            }
            ArrayList chars = new ArrayList(str.length());
            for (int pos = 0; pos < str.length(); pos++) {
                char ch = str.charAt(pos);
                // Gujarati letters are shifted onto their Devanagari counterparts
                if (2688 <= ch && ch < 2816) {
                    ch = (char) (ch - 384);
                }
                chars.add(Character.valueOf(ch));
            }
            StringBuilder sb = new StringBuilder();
            for (; index < chars.size(); index++) {
                Character current = (Character) chars.get(index);
                char currentChar = current.charValue();
                // Lookup order is consonants, then independent vowels, vowel signs and nasal
                // signs; only consonants go through the nukta, virama and inherent-vowel handling
                // below.
                String latin = (String) ((Map) DevanagariTables.consonants).get(current);
                Map vowelSigns = (Map) DevanagariTables.vowelSigns;
                if (latin == null) {
                    String other = (String) map.get(current);
                    if (other == null) {
                        other = (String) vowelSigns.get(current);
                        if (other == null) {
                            other = (String) ((Map) DevanagariTables.nasalSigns).get(current);
                            if (other == null) {
                                if (DevanagariTables.isDevanagari(currentChar)) {
                                    other = "";
                                } else {
                                    other = String.valueOf(currentChar);
                                }
                            }
                        }
                    }
                    sb.append(other);
                } else {
                    int nextIndex = index + 1;
                    // next is the following character, or null when the consonant ends the string.
                    Character next = (Character) (nextIndex >= 0 && nextIndex < chars.size() ? chars.get(nextIndex) : null);
                    // Nukta: use the nukta form of the consonant and step over the sign
                    if (next != null && next.charValue() == 2364) {
                        String nukta = (String) ((Map) DevanagariTables.nuktaConsonants).get(current);
                        if (nukta != null) {
                            latin = nukta;
                        }
                        // After a nukta, next moves to the character beyond it and index moves
                        // onto the nukta, so the loop increment skips the nukta and the virama
                        // check looks past it.
                        int after = index + 2;
                        next = (Character) (after >= 0 && after < chars.size() ? chars.get(after) : null);
                        index = nextIndex;
                    }
                    sb.append(latin);
                    // Virama suppresses the inherent vowel; otherwise add it before another letter
                    if (next == null || next.charValue() != 2381) {
                        // The inherent 'a' is added only when next passes isDevanagari and is not
                        // a vowel sign, so a consonant at the end of the string or before a space
                        // or Latin letter gets none.
                        if ((next == null || !vowelSigns.containsKey(next)) && next != null && DevanagariTables.isDevanagari(next)) {
                            sb.append('a');
                        }
                    } else {
                        // This step and the loop increment together move past the consonant and
                        // its virama.
                        index++;
                    }
                }
            }
            String transliterated = sb.toString();
            Intrinsics.checkNotNullExpressionValue(transliterated, "toString(...)");
            str = transliterated;
            // The break ends the outer scan, so the conversion runs at most once and the converted
            // string is not scanned again.
            break;
        }
        // Lower-casing runs after transliteration, so it applies both to table output and to
        // characters left untouched.
        String lowerCase = str.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        Pattern pattern = Pattern.compile("");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        String replaced = pattern.matcher(lowerCase).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaced, "replaceAll(...)");
        Pattern pattern2 = Pattern.compile("");
        Intrinsics.checkNotNullExpressionValue(pattern2, "compile(...)");
        String replaced2 = pattern2.matcher(replaced).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaced2, "replaceAll(...)");
        return o.k.K(replaced2).toString();
    }

    /**
     * Character.isDigit also accepts non-ASCII digits, such as Devanagari ones, so those are kept
     * before the result goes to o.k.J.
     */
    public static String digitsOnly(String number) {
        StringBuilder sb = new StringBuilder();
        int length = number.length();
        for (int i = 0; i < length; i++) {
            char ch = number.charAt(i);
            if (Character.isDigit(ch)) {
                sb.append(ch);
            }
        }
        String digits = sb.toString();
        Intrinsics.checkNotNullExpressionValue(digits, "toString(...)");
        return o.k.J(10, digits);
    }

    /**
     * Matches each name word greedily to its best spoken candidate, either a single word or two
     * adjacent words joined, and returns the average of the accepted scores minus penalties; it
     * returns 0 if no name word reaches 85.
     */
    public static int tokenScore(List<String> nameTokens, List<String> spokenTokens) {
        // Candidates: each spoken word alone and joined with the following one
        ArrayList<Pair> candidates = new ArrayList<>();
        int i = 0;
        for (Object obj : spokenTokens) {
            int i2 = i + 1;
            // These checks stop the index and count from wrapping past Integer.MAX_VALUE.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            String str = (String) obj;
            candidates.add(new Pair(str, Collections.singleton(Integer.valueOf(i))));
            if (i2 < spokenTokens.size()) {
                // Joining catches a name word spoken as two: spoken 'sun flower' yields the
                // candidates 'sun', 'sunflower' and 'flower'.
                candidates.add(new Pair(str + spokenTokens.get(i2), SetsKt.setOf(new Integer[]{Integer.valueOf(i), Integer.valueOf(i2)})));
            }
            i = i2;
        }
        // usedIndices only measures how much of the speech was used; a spoken word already claimed
        // can still be the best match for another name word.
        HashSet usedIndices = new HashSet();
        ArrayList matchedScores = new ArrayList();
        for (String nameToken : nameTokens) {
            ArrayList scored = new ArrayList(CollectionsKt.collectionSizeOrDefault(candidates, 10));
            for (Pair pair : candidates) {
                scored.add(new Pair(pair, Integer.valueOf(editScore(nameToken, (String) pair.getFirst()))));
            }
            Pair best = null;
            Iterator it = scored.iterator();
            if (it.hasNext()) {
                Object next = it.next();
                if (it.hasNext()) {
                    int bestScore = ((Number) ((Pair) next).getSecond()).intValue();
                    do {
                        Object next2 = it.next();
                        int score = ((Number) ((Pair) next2).getSecond()).intValue();
                        // Strict comparison keeps the first candidate on ties, so a single word
                        // beats the joined pair that starts with it when both score the same.
                        if (bestScore < score) {
                            next = next2;
                            bestScore = score;
                        }
                    } while (it.hasNext());
                }
                best = (Pair) next;
            }
            // A name word below 85 adds no indices and counts as unmatched.
            if (best != null && ((Number) best.getSecond()).intValue() >= 85) {
                matchedScores.add(best.getSecond());
                CollectionsKt.addAll(usedIndices, (Iterable) ((Pair) best.getFirst()).getSecond());
            }
        }
        if (matchedScores.isEmpty()) {
            return 0;
        }
        // Average match, penalised for unmatched name words and unused spoken words
        int unmatchedNames = nameTokens.size() - matchedScores.size();
        // Example: three name words, two matched at 100, and every spoken word used gives 100 -
        // 3*1 - min(10, 0) = 97; each unused spoken word costs 5, but never more than 10 in total.
        int unusedSpoken = spokenTokens.size() - usedIndices.size();
        double total = 0.0d;
        int count = 0;
        for (Object score : matchedScores) {
            total += ((Number) score).intValue();
            if (++count < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }
        // The cast truncates the average before the penalties: scores 90 and 97 average 93.5,
        // which becomes 93.
        return (int) (!(count == 0) ? total / count : Double.NaN) - (unmatchedNames * 3) - Math.min(10, unusedSpoken * 5);
    }

    /**
     * Returns 0 unless both sides carry exactly the same digits in the same order, so 12 against
     * 13 or 21 scores 0. When neither side has any digits, both digit strings are empty and equal,
     * so the two whole joined strings get a plain editScore.
     */
    public static int digitScore(List<String> nameTokens, List<String> spokenTokens) {
        String joinedName = c.i_2.C(nameTokens, "", null, null, null, 62);
        String joinedSpoken = c.i_2.C(spokenTokens, "", null, null, null, 62);
        StringBuilder sb = new StringBuilder();
        int length = joinedName.length();
        for (int i = 0; i < length; i++) {
            char ch = joinedName.charAt(i);
            if (Character.isDigit(ch)) {
                sb.append(ch);
            }
        }
        String nameDigits = sb.toString();
        Intrinsics.checkNotNullExpressionValue(nameDigits, "toString(...)");
        StringBuilder sb2 = new StringBuilder();
        int length2 = joinedSpoken.length();
        for (int i2 = 0; i2 < length2; i2++) {
            char ch2 = joinedSpoken.charAt(i2);
            if (Character.isDigit(ch2)) {
                sb2.append(ch2);
            }
        }
        String spokenDigits = sb2.toString();
        Intrinsics.checkNotNullExpressionValue(spokenDigits, "toString(...)");
        return !Intrinsics.areEqual(nameDigits, spokenDigits) ? 0 : editScore(joinedName, joinedSpoken);
    }

    /**
     * Tiers: 100 for identical strings, 0 when either has two or fewer characters or an empty
     * phonetic key, 97 for equal keys, otherwise a weighted edit distance over the keys turned
     * into a percentage of the longer key.
     */
    public static int editScore(String name, String spoken) {
        if (Intrinsics.areEqual(name, spoken)) {
            return 100;
        }
        // Words this short are never matched loosely: a two-letter word must be spelled
        // identically to score.
        if (name.length() <= 2 || spoken.length() <= 2) {
            return 0;
        }
        String nameKey = phoneticKey(name);
        String spokenKey = phoneticKey(spoken);
        if (nameKey.length() == 0 || spokenKey.length() == 0) {
            return 0;
        }
        if (Intrinsics.areEqual(nameKey, spokenKey)) {
            return 97;
        }
        // Weighted edit distance: vowel-like letters and similar-sounding pairs cost half
        double[] previous = new double[spokenKey.length() + 1];
        // Two rolling rows hold the distance table; previous starts as the cost of inserting the
        // first col spoken letters.
        int length = spokenKey.length();
        int row = 1;
        if (1 <= length) {
            int col = 1;
            while (true) {
                int prevCol = col - 1;
                // A spoken key that begins with a vowel-like letter followed by another letter
                // gives the starting row 0, 0.5 and then 1.5 or 1.0.
                previous[col] = previous[prevCol] + (isVowelLike(spokenKey.charAt(prevCol)) ? 0.5d : 1.0d);
                if (col == length) {
                    break;
                }
                col++;
            }
        }
        int nameLength = nameKey.length();
        while (row <= nameLength) {
            double[] current = new double[spokenKey.length() + 1];
            int prevRow = row - 1;
            double deleteCost = isVowelLike(nameKey.charAt(prevRow)) ? 0.5d : 1.0d;
            // Column 0 adds up the cost of deleting the name letters so far.
            current[0] = previous[0] + deleteCost;
            int spokenLength = spokenKey.length();
            if (1 <= spokenLength) {
                int col = 1;
                while (true) {
                    int prevCol = col - 1;
                    double insertCost = isVowelLike(spokenKey.charAt(prevCol)) ? 0.5d : 1.0d;
                    double deletion = previous[col] + deleteCost;
                    double insertion = current[prevCol] + insertCost;
                    double diagonal = previous[prevCol];
                    char nameChar = nameKey.charAt(prevRow);
                    char spokenChar = spokenKey.charAt(prevCol);
                    // Substitution costs 0 for equal letters, 0.5 when both pass o.k.w or form a
                    // similarPairs entry in either order, and 1 otherwise.
                    current[col] = Math.min(deletion, Math.min(insertion, diagonal + (nameChar == spokenChar ? 0.0d : (o.k.w(nameChar) && o.k.w(spokenChar)) ? 0.5d : (similarPairs.contains(String.valueOf(nameChar) + spokenChar) || similarPairs.contains(String.valueOf(spokenChar) + nameChar)) ? 0.5d : 1.0d)));
                    if (col == spokenLength) {
                        break;
                    }
                    col++;
                }
            }
            // After the last row, previous is the table's bottom row, and its last cell is the
            // total distance.
            previous = current;
            row++;
        }
        // Example: keys of length 6 at distance 0.5 give (1 - 0.5/6) * 100 = 91.67, truncated to
        // 91 and capped below to 90; distance 1 gives 83, under the 85 that tokenScore requires.
        int score = (int) ((1 - (previous[spokenKey.length()] / Math.max(nameKey.length(), spokenKey.length()))) * 100);
        // The cap of 90 keeps fuzzy matches below the 97 given to equal keys and the 100 given to
        // identical text.
        return score >= 85 ? Math.min(90, score) : score;
    }
}
