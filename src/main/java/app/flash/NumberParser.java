/*
 * Turns a spoken reply into a choice among contacts. splitWords normalizes and splits the text,
 * composeNumber builds digit strings from numerals, digit words and double/triple, and
 * matchOptions narrows the options by that number's digits. parseChoice drives the path: it tries
 * the number first, then a unique strong name score, then an ordinal word, and returns a digits,
 * contact, list or empty action. The static word tables are shared by every step, and spaceOut is
 * a separate helper for spacing out digits.
 */
package app.flash;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class NumberParser {

    /**
     * Maps each spoken digit word to its digit character, e.g. "five" and "paanch" both give '5';
     * composeNumber expands these and parseChoice excludes them from name words.
     */
    public static final Object digitWords;
    /**
     * Words that composeNumber turns into digits only in some positions; the rule is at the
     * digit-word branch there.
     */
    public static final Set blankWords;
    /**
     * Repeat counts for the next item in a number run: "double" is 2 and "triple" is 3; the keys
     * are also added to fillerWords.
     */
    public static final Object multiplierWords;
    /**
     * Words naming the first option; this set and the next two each include their numeral ("1",
     * "2", "3"), so a lone numeral that composeNumber drops as too short can still pick by
     * position.
     */
    public static final Set firstWords;
    public static final Set secondWords;
    public static final Set thirdWords;
    /**
     * Words for the middle option, which ordinalValue honours only when there are exactly three
     * options.
     */
    public static final Set middleWords;
    /**
     * Words that ordinalValue maps to the last option, whatever the option count.
     */
    public static final Set ordinalGaps;
    /**
     * Words ignored when picking name words in parseChoice; the union adds the multiplier keys to
     * the listed words.
     */
    public static final LinkedHashSet fillerWords;

    static {
        digitWords = MapsKt.mapOf(
            new Pair("zero", '0'), new Pair("shunya", '0'), new Pair("sunya", '0'),
            new Pair("one", '1'), new Pair("", '1'), new Pair("two", '2'),
            new Pair("", '2'), new Pair("three", '3'), new Pair("teen", '3'),
            new Pair("", '3'), new Pair("four", '4'), new Pair("char", '4'),
            new Pair("chaar", '4'), new Pair("five", '5'), new Pair("paanch", '5'),
            new Pair("panch", '5'), new Pair("pach", '5'), new Pair("", '6'),
            new Pair("chhe", '6'), new Pair("chhah", '6'), new Pair("", '6'),
            new Pair("chah", '6'), new Pair("cheh", '6'), new Pair("seven", '7'),
            new Pair("saat", '7'), new Pair("", '7'), new Pair("eight", '8'),
            new Pair("aath", '8'), new Pair("", '8'), new Pair("nine", '9'),
            new Pair("", '9'));
        blankWords = SetsKt.setOf("", "");
        multiplierWords = MapsKt.mapOf(new Pair("double", 2), new Pair("triple", 3));
        firstWords = SetsKt.setOf("pehla", "pehle", "pehli", "pahla", "pahle", "", "first", "1");
        secondWords = SetsKt.setOf("dusra", "dusre", "dusri", "doosra", "doosre", "doosri", "second", "2");
        thirdWords = SetsKt.setOf("teesra", "teesre", "teesri", "tisra", "tisre", "tisri", "third", "3");
        middleWords = SetsKt.setOf("beech", "bich", "beechwala", "middle");
        ordinalGaps = SetsKt.setOf("", "", "", "", "", "");
        fillerWords = (LinkedHashSet) CollectionsKt.union(
            SetsKt.setOf("wala", "wale", "wali", "vala", "vale", "vali", "waala", "waale", "waali", "digit",
                "digits", "ending", "end", "", "", "nahin", "", "", "sirf", "", "haan", "", "yes",
                "", "okay", "theek", "", "contact", "", "jiske", "", "", "", "hota", "hoti",
                "khatam", "one"),
            ((java.util.Map) multiplierWords).keySet());
    }

    public NumberParser() {
    }

    /**
     * Keeps the options whose digit-only number ends with the last ten digits of the input. If
     * none do and that target has three or more digits, it falls back to numbers starting with it,
     * then to numbers containing it. Results keep the order of options. E.g. with number digits
     * 9876543210, target 3210 matches by ending and target 98765 only by start. An empty target
     * ends every number, so all options come back.
     */
    public static ArrayList matchOptions(List options, String digits) {
        Intrinsics.checkNotNullParameter(options, "options");
        Intrinsics.checkNotNullParameter(digits, "digits");
        String target = StringsKt.takeLast(digits, 10);
        ArrayList entries = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
        Iterator iterator = options.iterator();
        while (iterator.hasNext()) {
            Contact contact = (Contact) iterator.next();
            entries.add(new Pair(contact, NameMatcher.digitsOnly(contact.number)));
        }
        ArrayList endingMatches = new ArrayList();
        Iterator iterator2 = entries.iterator();
        while (iterator2.hasNext()) {
            Object element = iterator2.next();
            String value = (String) ((Pair) element).getSecond();
            Intrinsics.checkNotNullParameter(value, "<this>");
            if (value.endsWith(target)) {
                endingMatches.add(element);
            }
        }
        // A target of one or two digits gets no fallback, so a miss returns the empty ending list.
        if (endingMatches.isEmpty() && target.length() >= 3) {
            ArrayList loose = new ArrayList();
            Iterator iterator3 = entries.iterator();
            while (iterator3.hasNext()) {
                Object element = iterator3.next();
                if (StringsKt.startsWith((String) ((Pair) element).getSecond(), target, false)) {
                    loose.add(element);
                }
            }
            if (loose.isEmpty()) {
                ArrayList contains = new ArrayList();
                Iterator iterator4 = entries.iterator();
                while (iterator4.hasNext()) {
                    Object element = iterator4.next();
                    if (StringsKt.contains((CharSequence) ((Pair) element).getSecond(), target, false)) {
                        contains.add(element);
                    }
                }
                ArrayList sorted = new ArrayList(CollectionsKt.collectionSizeOrDefault(contains, 10));
                Iterator iterator5 = contains.iterator();
                while (iterator5.hasNext()) {
                    sorted.add(((Pair) iterator5.next()).getFirst());
                }
                return sorted;
            }
            ArrayList sorted = new ArrayList(CollectionsKt.collectionSizeOrDefault(loose, 10));
            Iterator iterator6 = loose.iterator();
            while (iterator6.hasNext()) {
                sorted.add(((Pair) iterator6.next()).getFirst());
            }
            return sorted;
        }
        ArrayList sorted = new ArrayList(CollectionsKt.collectionSizeOrDefault(endingMatches, 10));
        Iterator iterator7 = endingMatches.iterator();
        while (iterator7.hasNext()) {
            sorted.add(((Pair) iterator7.next()).getFirst());
        }
        return sorted;
    }

    /**
     * Returns true when every char passes Character.isDigit, which accepts any Unicode digit, not
     * just ASCII; an empty string yields true.
     */
    public static boolean isDigits(String string) {
        boolean allDigits = false;
        int i = 0;
        while (true) {
            if (i >= string.length()) {
                allDigits = true;
                break;
            }
            if (!Character.isDigit(string.charAt(i))) {
                break;
            }
            i++;
        }
        return allDigits;
    }

    /**
     * Gives the zero-based option index that a word names, or null. First, second and third words
     * give 0, 1 and 2 whatever optionCount is, so callers must bound-check. Middle words give 1
     * only for three options, and last-option words give optionCount - 1. E.g. "beech" is 1 with 3
     * options and null with 4.
     */
    public static Integer ordinalValue(int optionCount, String token) {
        Integer zeroBased;
        if (firstWords.contains(token)) {
            zeroBased = 0;
        } else if (secondWords.contains(token)) {
            zeroBased = 1;
        } else if (thirdWords.contains(token)) {
            zeroBased = 2;
        } else if (middleWords.contains(token)) {
            zeroBased = optionCount == 3 ? 1 : null;
        } else {
            zeroBased = ordinalGaps.contains(token) ? optionCount - 1 : null;
        }
        return zeroBased;
    }

    /**
     * Decides what a spoken reply picks from options. A composed number that matches no option
     * returns DigitsAction, a single match returns that contact, and several matches narrow the
     * list. Among two or more distinct normalized names, a unique top name score of at least 85
     * wins; otherwise a narrowed list returns ListAction. Ordinals are tried only when no number
     * was heard, using the last ordinal word, and anything else gives EmptyAction.
     */
    public static FlashUtilsKt parseChoice(List options, String digits) {
        List result;
        // The words are split once and reused for the number, name and ordinal steps.
        ArrayList words = splitWords(digits);
        String digitString = composeNumber(words);
        if (digitString != null) {
            ArrayList byNumber = matchOptions(options, digitString);
            if (byNumber.isEmpty()) {
                return new DigitsAction(digitString);
            }
            if (byNumber.size() == 1) {
                return new ContactAction((Contact) byNumber.get(0));
            }
            // With several matches, the later steps work on just these contacts.
            result = byNumber;
        } else result = options;
        ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(result, 10));
        Iterator iterator2 = result.iterator();
        while (iterator2.hasNext()) {
            names.add(NameMatcher.normalize(((Contact) iterator2.next()).name));
        }
        // Name scoring is skipped when fewer than two distinct normalized names remain, e.g. one
        // person saved under several numbers, because a name cannot separate them.
        int distinctNames = CollectionsKt.distinct(names).size();
        Contact nameMatch = null;
        if (distinctNames >= 2) {
            String spoken = NameMatcher.normalize(CollectionsKt.joinToString(words, " ", "", "", -1, "...", null));
            ArrayList nameWords = new ArrayList();
            Iterator iterator3 = StringsKt.split(spoken, new char[0], false, 0).iterator();
            while (iterator3.hasNext()) {
                Object next = iterator3.next();
                String word = (String) next;
                // Name words exclude numerals, digit words, multipliers, fillers and ordinal
                // words; ordinalValue gets 3 here, so middle words also count as ordinals.
                if (word.length() > 0 && !isDigits(word) && !((Map) digitWords).containsKey(word)
                        && !((Map) multiplierWords).containsKey(word) && !fillerWords.contains(word)
                        && ordinalValue(3, word) == null) {
                    nameWords.add(next);
                }
            }
            if (!nameWords.isEmpty()) {
                ArrayList scores = new ArrayList(CollectionsKt.collectionSizeOrDefault(result, 10));
                Iterator iterator4 = result.iterator();
                while (iterator4.hasNext()) {
                    // Each candidate's name is scored against all name words joined by spaces;
                    // scores keep the order of result, so an index maps back to its contact.
                    scores.add(NameMatcher.matchScore(((Contact) iterator4.next()).name, CollectionsKt.joinToString(nameWords, " ", "", "", -1, "...", null)));
                }
                int topScore = ((Number) Collections.max(scores)).intValue();
                // A top score below 85 or a tie at the top gives no name match; e.g. scores 90,
                // 90, 40 fall through.
                if (topScore >= 85) {
                    int topCount = 0;
                    Iterator iterator5 = scores.iterator();
                    while (iterator5.hasNext()) {
                        int score = ((Number) iterator5.next()).intValue();
                        if (score == topScore && ++topCount < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                    if (topCount == 1) {
                        // topCount is 1 here, so indexOf finds the only top scorer.
                        nameMatch = (Contact) result.get(scores.indexOf(topScore));
                    }
                }
            }
        }
        if (nameMatch != null) {
            return new ContactAction(nameMatch);
        }
        // This is reached only by a number match that left some but not all options; name-only
        // input keeps result equal to options.
        if (result.size() < options.size()) {
            return new ListAction(result);
        }
        Integer index = null;
        // Ordinals apply only without a number: a lone numeral 2, which composeNumber drops as a
        // single digit, selects options[1] through secondWords.
        if (digitString == null) {
            int optionCount = options.size();
            ArrayList ordinals = new ArrayList();
            Iterator iterator6 = words.iterator();
            while (iterator6.hasNext()) {
                Integer ordinalIndex = ordinalValue(optionCount, (String) iterator6.next());
                if (ordinalIndex != null) {
                    ordinals.add(ordinalIndex);
                }
            }
            // The last ordinal word wins, e.g. pehla then dusra gives index 1; an index at or past
            // the option count is ignored.
            Integer lastOrdinal = (Integer) (ordinals.isEmpty() ? null : ordinals.get(ordinals.size() - 1));
            if (lastOrdinal != null && lastOrdinal.intValue() < optionCount) {
                index = lastOrdinal;
            }
            if (index != null) {
                return new ContactAction((Contact) options.get(index.intValue()));
            }
        }
        return EmptyAction.INSTANCE;
    }

    /**
     * Puts one space between characters, e.g. "123" becomes "1 2 3"; empty input gives an empty
     * string.
     */
    public static String spaceOut(String digits) {
        List characters;
        if (digits.length() == 0) {
            characters = CollectionsKt.emptyList();
        } else if (digits.length() != 1) {
            ArrayList chars = new ArrayList(digits.length());
            for (int i = 0; i < digits.length(); i++) {
                chars.add(Character.valueOf(digits.charAt(i)));
            }
            characters = chars;
        } else {
            characters = FlashUtilsKt.singletonList(digits.charAt(0));
        }
        return CollectionsKt.joinToString(characters, " ", "", "", -1, "...", null);
    }

    /**
     * Builds digit strings from runs of consecutive number words (numerals, digit words and
     * multipliers); any other word closes the run. Within a run a multiplier repeats the next
     * item, e.g. "nine double eight" gives "988" and "triple 12" gives "1112", since only a
     * numeral's first char is repeated. A multiplier with nothing after it in its run is dropped.
     * Returns null when no run yields two or more digits, else the last ten chars of the chosen
     * run.
     */
    public static String composeNumber(ArrayList numberWords) {
        ArrayList groups = new ArrayList();
        ArrayList currentGroup = new ArrayList();
        Iterator iterator = numberWords.iterator();
        while (iterator.hasNext()) {
            String word = (String) iterator.next();
            if (isDigits(word) || ((Map) digitWords).containsKey(word) || ((Map) multiplierWords).containsKey(word)) {
                currentGroup.add(word);
            } else {
                if (!currentGroup.isEmpty()) {
                    groups.add(currentGroup);
                    currentGroup = new ArrayList();
                }
            }
        }
        if (!currentGroup.isEmpty()) {
            groups.add(currentGroup);
        }
        ArrayList numbers = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
        Iterator iterator2 = groups.iterator();
        while (iterator2.hasNext()) {
            List group = (List) iterator2.next();
            // hasDigits ends true only if the run holds at least one numeral string; it decides
            // below whether blank words are kept.
            boolean hasDigits = group != null && !group.isEmpty();
            if (hasDigits) {
                Iterator iterator3 = group.iterator();
                while (true) {
                    if (!iterator3.hasNext()) {
                        hasDigits = false;
                        break;
                    }
                    String part = (String) iterator3.next();
                    if (isDigits(part)) {
                        hasDigits = true;
                        break;
                    }
                }
            }
            StringBuilder result = new StringBuilder();
            int multiplier = 1;
            int index = 0;
            Iterator iterator4 = group.iterator();
            while (iterator4.hasNext()) {
                Object ignoredIndex = iterator4.next();
                int position = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                String part = (String) ignoredIndex;
                if (((Map) multiplierWords).containsKey(part)) {
                    // The multiplier waits for the next item in the run and is reset to 1 once
                    // used.
                    multiplier = ((Number) MapsKt.getValue((Map) multiplierWords, part)).intValue();
                } else if (isDigits(part)) {
                    // An empty numeral would throw here; splitWords never yields empty words.
                    if (part.length() == 0) {
                        throw new NoSuchElementException("Char sequence is empty.");
                    }
                    String digit = String.valueOf(part.charAt(0));
                    // Repeats the numeral's first char multiplier - 1 times because appending the
                    // numeral adds one copy, so "double 7" gives "77".
                    result.append(StringsKt.repeat(digit, multiplier - 1));
                    result.append(part);
                    multiplier = 1;
                } else if (!blankWords.contains(part) || !hasDigits && (index != 0 || group.size() <= 1)) {
                    // A blank word only counts in groups without numerals, unless it leads a longer group.
                    result.append(StringsKt.repeat(String.valueOf(((Character) MapsKt.getValue((Map) digitWords, part)).charValue()), multiplier));
                    multiplier = 1;
                }
                index = position;
            }
            // A run of only multipliers produces an empty string, which the two-digit check below
            // skips.
            String number = result.toString();
            Intrinsics.checkNotNullExpressionValue(number, "toString(...)");
            numbers.add(number);
        }
        // Take the last group that has at least two digits.
        ListIterator iterator5 = numbers.listIterator(numbers.size());
        Object candidate;
        do {
            if (!iterator5.hasPrevious()) {
                candidate = null;
                break;
            }
            candidate = iterator5.previous();
        } while (((String) candidate).length() < 2);
        String longestNumber = (String) candidate;
        // Only the last ten digits are kept, the same length matchOptions compares.
        return longestNumber != null ? StringsKt.takeLast(longestNumber, 10) : null;
    }

    /**
     * Normalizes with NameMatcher.normalize, splits, and drops empty pieces, so every word
     * returned has at least one char.
     */
    public static ArrayList splitWords(String string) {
        Iterable words = StringsKt.split(NameMatcher.normalize(string), new char[0], false, 0);
        ArrayList nonEmpty = new ArrayList();
        Iterator iterator = words.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (((String) element).length() > 0) {
                nonEmpty.add(element);
            }
        }
        return nonEmpty;
    }
}
