/*
 * Turns recognized speech text into device actions: launching installed apps or system screens,
 * searching inside known apps, picking phone contacts to call, and splitting message commands into
 * a contact and a message text. launchCommand, handleAppCommand, parseMessageCommand and
 * findContacts are separate entry points that share the pattern and word-set fields and the
 * cleanQuery helper. cleanQuery removes an app-name pattern, command verbs and stop words, and is
 * reused by the search, message and music-query paths. findContacts scores contacts through
 * NameMatcher and only reads the per-number counts kept in the "flash_call_counts" preferences.
 * Every launch path adds FLAG_ACTIVITY_NEW_TASK and catches failures, so a missing target gives
 * null or false instead of an exception.
 */
package app.flash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.briletia.android.FlashService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VoiceIntents {
    public static final o.h openPattern = new o.h("\\b(open|launch|start|khol\\w*|chalu|chala\\w*)\\b", 0);
    /**
     * Wider than openPattern: it adds politeness, possessive and interjection words, so normalize
     * can remove them from a launch request while keeping the app name.
     */
    public static final o.h fillerPattern = new o.h("\\b(flash|open|launch|start|khol\\w*|chalu|chala\\w*|karo|kar|do|de|dena|na|zara|please|app|ko|the|my|mera|meri|ek|jaldi|bhai|yaar|arey|are|actually|haan|abhi|wala|wali|wale)\\b", 0);
    /**
     * Three alternatives: a bare close or exit verb; "home", an optional "screen" and an optional
     * pe/par/per, followed by a go verb; or the literal phrase "go home".
     */
    public static final o.h closePattern = new o.h("\\b(band|bandh|close|exit|hatao|hata\\s+do|bahar)\\b|\\bhome(\\s+screen)?\\s+(pe\\s+|par\\s+|per\\s+)?(ja\\w*|chal\\w*|le\\s+chal\\w*)\\b|\\bgo\\s+home\\b", 0);
    public static final o.h emptyPattern = new o.h("", 0);
    public static final o.h downloadPattern = new o.h("\\bdownload\\w*\\b", 0);
    /**
     * "phone" counts only when a verb follows it, so a bare "phone" does not match, but "call",
     * "dial" and "ring" match alone.
     */
    public static final o.h callPattern = new o.h("\\b(call|dial|ring|phone\\s+(laga\\w*|kar\\w*|mila\\w*))\\b", 0);
    /**
     * Contains all four callWords, so stripCallWords also drops the call verb itself when it keeps
     * the whole word list.
     */
    public static final Set fillerWords = SetsKt.setOf(new String[]{"flash", "call", "dial", "ring", "phone", "karo", "", "karna", "karde", "kardo", "", "", "dena", "lagao", "laga", "lagado", "milao", "mila", "", "please", "zara", "", "", "abhi", "jaldi", "number", "", "", "", "", "the", "", "mera", "meri", "mere", "", "baat", "karao", "", "", "hain", "", "", "haan", "usko", "isko", "unko", "arey", "are", "", "actually", "pehle"});
    public static final Set callWords = SetsKt.setOf(new String[]{"call", "dial", "ring", "phone"});
    public static final o.h searchPattern = new o.h("\\b(search\\w*|dhoondh\\w*|dhoond\\w*|dhundh\\w*|dhund\\w*|khojo|find|chala\\w*|laga\\w*|baja\\w*|play|sunao|message|msg|chat)\\b", 0);
    public static final o.h playPattern = new o.h("\\b(chala\\w*|laga\\w*|baja\\w*|play|sunao)\\b", 0);
    public static final o.h spotifyPattern = new o.h("\\bspotify\\b", 0);
    /**
     * The lookahead requires one of pe, par, per, pay, ka, ke, ki, me, mein, on or upar to follow.
     * A bare "45" therefore does not match, while "45 pe" matches only the "45".
     */
    public static final o.h spotifyAliasPattern = new o.h("\\b(45|forty[\\s-]*five|spot\\s*ify|spotty\\s*fy|spotifi|spotfy|potify)(?=\\s+(pe|par|per|pay|ka|ke|ki|me|mein|on|upar)\\b)", 0);
    /**
     * cleanQuery trims these only at the two ends of the word list, so the same words stay in the
     * query when they fall in the middle.
     */
    public static final Set searchStopWords = SetsKt.setOf(new String[]{"flash", "search", "karo", "", "karna", "karde", "kardo", "", "", "dena", "dhoondo", "dhoondho", "dhundo", "dhundho", "", "find", "chalao", "chala", "lagao", "laga", "", "baja", "play", "please", "zara", "", "", "", "", "", "", "mein", "for", "the", "app", "", "", "", "", "", "", "message", "msg", "chat", "kholo", "khol", "open", "", "", "jaldi", "per", "pay", "upar", "", "gana", "gaana", "gane", "gaane", "song", "songs", "music", "sunao", "baare", "bare", "about"});
    /**
     * handleAppCommand takes the first entry whose pattern matches, so order decides ties. The
     * entry whose pattern covers a two-word name containing the last entry's name is listed
     * earlier, so that name goes to it and not to the general last entry.
     */
    public static final List<SearchApp> appList = CollectionsKt.listOf(new SearchApp[]{new SearchApp("YouTube", new o.h("\\b(youtube|you\\s+tube|yt)\\b", 0), new SearchIntentFactory(0)), new SearchApp("Spotify", new o.h("\\bspotify\\b", 0), new SearchIntentFactory(1)), new SearchApp("Maps", new o.h("\\b(maps?|google\\s+maps?|naksh\\w*)\\b", 0), new SearchIntentFactory(2)), new SearchApp("Play Store", new o.h("\\b(play\\s*store)\\b", 0), new SearchIntentFactory(3)), new SearchApp("Amazon", new o.h("\\bamazon\\b", 0), new SearchIntentFactory(4)), new SearchApp("Flipkart", new o.h("\\bflipkart\\b", 0), new SearchIntentFactory(5)), new SearchApp("Chrome", new o.h("\\bchrome\\b", 0), new SearchIntentFactory(6)), new SearchApp("Google", new o.h("\\bgoogle\\b", 0), new SearchIntentFactory(7))});
    public static final o.h whatsappPattern = new o.h("\\b(whatsapp|whats\\s+app)\\b", 0);
    public static final o.h smsPattern = new o.h("\\b(sms|text\\s+message)\\b", 0);
    public static final o.h messagePattern = new o.h("\\b(message|msg|massage|messej)\\b", 0);
    public static final o.h contactEmptyPattern = new o.h("", 0);
    public static final o.h numberEmptyPattern = new o.h("", 0);
    public static final Set emptyWordSet = SetsKt.setOf(new String[]{"", "", "", "", "", "", "", "", "", "", "", ""});
    public static final o.h emptyPattern2 = new o.h("", 0);
    public static final Set messageStopWords = SetsKt.setOf(new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});

    /**
     * Lowercases with Locale.ROOT so the result does not change with the device language, then
     * passes the text through fillerPattern's e with a space, a second regex replacement with a
     * space, and finally K.
     */
    public static final String normalize(String str) {
        String lowerCase = str.toLowerCase(Locale.ROOT);
        String replaced = fillerPattern.e(lowerCase, " ");
        Pattern compile = Pattern.compile("");
        String replaceAll = compile.matcher(replaced).replaceAll(" ");
        return o.k.K(replaceAll).toString();
    }

    public static final String stripCallWords(String str) {
        // Splitting can leave empty pieces where separators sit next to each other, so only
        // non-empty pieces become words.
        Iterable parts = o.k.G(NameMatcher.normalize(str), new char[]{});
        ArrayList<String> words = new ArrayList<>();
        for (Object part : parts) {
            if (((String) part).length() > 0) {
                words.add((String) part);
            }
        }
        // idx ends as the position of the first word found in callWords, or -1 when none is
        // present.
        int idx = 0;
        Iterator<String> it = words.iterator();
        while (true) {
            if (!it.hasNext()) {
                idx = -1;
                break;
            }
            if (callWords.contains(it.next())) {
                break;
            }
            idx++;
        }
        // Words before the call word that are not all fillers are taken as the name.
        List<String> preCall = words;
        // Words before the call verb replace the list only if at least one of them is not a
        // filler. For [call, mom, please], idx is 0, the whole list is kept, and the filter below
        // drops call and please, which leaves [mom].
        if (idx > 0) {
            for (String word : words.subList(0, idx)) {
                if (!fillerWords.contains(word)) {
                    preCall = words.subList(0, idx);
                    break;
                }
            }
        }
        // filteredIndex tracks the position of item, so itemIndex points to the following word,
        // which the condition reads when it needs to look ahead.
        ArrayList filteredWords = new ArrayList<>();
        int filteredIndex = 0;
        for (String item : preCall) {
            int itemIndex = filteredIndex + 1;
            if (!fillerWords.contains(item) || (Intrinsics.areEqual(item, "") && itemIndex < preCall.size() && !fillerWords.contains(preCall.get(itemIndex)))) {
                filteredWords.add(item);
            }
            filteredIndex = itemIndex;
        }
        return c.i_2.C(filteredWords, " ", null, null, null, 62);
    }

    /**
     * Returns MatchOptions(false) only when contacts permission is missing. Otherwise it returns
     * true with the chosen candidates and a flag that is set only for a single, very strong match.
     */
    public static final MatchOptions findContacts(Context ctx, String spoken) {
        // checkSelfPermission returns 0 for a granted permission, so any other value stops here
        // before the provider is queried.
        if (ctx.checkSelfPermission("android.permission.READ_CONTACTS") != 0) {
            return new MatchOptions(false);
        }
        ArrayList<Contact> all = new ArrayList<>();
        // For phone-kind rows, data1 holds the phone number. starred is read as an int and counted
        // as starred only when it equals 1.
        String[] projection = {"display_name", "data1", "starred"};
        Cursor cursor = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String str = cursor.getString(0);
                    // Rows without a name or without a number are skipped, so every Contact has
                    // both fields set.
                    if (str == null) {
                        continue;
                    }
                    String str2 = cursor.getString(1);
                    if (str2 == null) {
                        continue;
                    }
                    all.add(new Contact(str, str2, cursor.getInt(2) == 1));
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // The cursor is closed on both paths: here with the thrown error before it is
                    // rethrown, and after a normal loop with null.
                    FlashUtilsKt.closeFinally(cursor, th);
                }
            }
            FlashUtilsKt.closeFinally(cursor, null);
        }
        SharedPreferences prefs = ctx.getSharedPreferences("flash_call_counts", Context.MODE_PRIVATE);
        ArrayList scored = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(all, 10));
        for (Contact contact : all) {
            Integer score = NameMatcher.matchScore(contact.name, spoken);
            scored.add(new b.b_2(contact, score));
        }
        // Only contacts scoring at least 85 against the spoken text stay candidates. If none reach
        // it, topScore stays null and the result is an empty list.
        ArrayList strong = new ArrayList<>();
        for (Object item : scored) {
            if (((Number) ((b.b_2) item).b).intValue() >= 85) {
                strong.add(item);
            }
        }
        Iterator it3 = strong.iterator();
        // topScore ends as the highest score among the strong entries; a later entry replaces it
        // only when strictly larger.
        Integer topScore;
        if (!it3.hasNext()) {
            topScore = null;
        } else {
            topScore = ((Number) ((b.b_2) it3.next()).b).intValue();
            while (it3.hasNext()) {
                Integer score = ((Number) ((b.b_2) it3.next()).b).intValue();
                if (topScore.compareTo(score) < 0) {
                    topScore = score;
                }
            }
        }
        ContactSelection contactSelection;
        if (topScore != null) {
            int best = topScore;
            // Keeps entries within 3 points of the best score. With a best of 92, scores 89 to 92
            // stay and 88 is dropped.
            ArrayList near = new ArrayList<>();
            for (Object item : strong) {
                if (((Number) ((b.b_2) item).b).intValue() >= best - 3) {
                    near.add(item);
                }
            }
            Iterable called = c.i_2.G(near, new DescendingComparator(1));
            // Several contacts or rows can share one number in different formats. Deduplicating on
            // the digits-only number keeps the first entry in the order G produced.
            HashSet dseen = new HashSet<>();
            ArrayList d = new ArrayList<>();
            for (Object item : called) {
                if (dseen.add(NameMatcher.digitsOnly(((Contact) ((b.b_2) item).a).number))) {
                    d.add(item);
                }
            }
            ArrayList dcand = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(d, 10));
            for (Object item : d) {
                dcand.add((Contact) ((b.b_2) item).a);
            }
            // Keep candidates whose name covers every spoken word.
            ArrayList fullMatches = new ArrayList<>();
            contacts:
            for (Object item : dcand) {
                Iterable nameParts = o.k.G(NameMatcher.normalize(((Contact) item).name), new char[]{});
                ArrayList<String> nw = new ArrayList<>();
                for (Object part : nameParts) {
                    if (((String) part).length() > 0) {
                        nw.add((String) part);
                    }
                }
                Iterable spokenParts = o.k.G(NameMatcher.normalize(spoken), new char[]{});
                ArrayList<String> sw = new ArrayList<>();
                for (Object part : spokenParts) {
                    if (((String) part).length() > 0) {
                        sw.add((String) part);
                    }
                }
                // A spoken word is covered when some name word equals it, shares a non-empty
                // phonetic key with it, or has an editScore of at least 85 against it. A single
                // uncovered spoken word rejects the whole contact.
                spokenLoop:
                for (String spokenWord : sw) {
                    for (String nameWord : nw) {
                        if (!Intrinsics.areEqual(nameWord, spokenWord)) {
                            String key = NameMatcher.phoneticKey(nameWord);
                            if ((key.length() <= 0 || !key.equals(NameMatcher.phoneticKey(spokenWord))) && NameMatcher.editScore(nameWord, spokenWord) < 85) {
                                continue;
                            }
                        }
                        continue spokenLoop;
                    }
                    continue contacts;
                }
                fullMatches.add(item);
            }
            // If no candidate covers every spoken word, all deduplicated candidates are used
            // rather than returning nothing.
            ArrayList cleanCall = fullMatches.isEmpty() ? dcand : fullMatches;
            // For a single candidate, its score is looked up again in strong. The selected flag is
            // set only when that score is at least 94, so a match between 85 and 93 is offered but
            // not marked selected.
            if (cleanCall.size() == 1) {
                b.b_2 found = null;
                for (Object item : strong) {
                    if (Intrinsics.areEqual(((b.b_2) item).a, cleanCall.get(0))) {
                        found = (b.b_2) item;
                        break;
                    }
                }
                if (found == null) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                contactSelection = new ContactSelection(cleanCall, ((Number) found.b).intValue() >= 94);
            } else {
                // Each candidate's weight is its saved call count under its digits-only number,
                // plus 1 if starred. A starred contact with 3 saved calls weighs 4.
                ArrayList counts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(cleanCall, 10));
                for (Object item : cleanCall) {
                    Contact contact2 = (Contact) item;
                    counts.add(Integer.valueOf(prefs.getInt(NameMatcher.digitsOnly(contact2.number), 0) + (contact2.starred ? 1 : 0)));
                }
                int maxCount = ((Number) c.i_2.E(counts)).intValue();
                int ties = 0;
                if (maxCount > 0) {
                    for (Object count : counts) {
                        if (((Number) count).intValue() == maxCount) {
                            ties++;
                        }
                    }
                }
                // A single contact is chosen only when the top weight is positive and unique. With
                // weights [4, 1, 4] the two tied entries send the list to the H branch, and so do
                // all-zero weights.
                if (maxCount > 0 && ties == 1) {
                    contactSelection = new ContactSelection(FlashUtilsKt.singletonList(cleanCall.get(counts.indexOf(Integer.valueOf(maxCount)))), false);
                } else {
                    // Ties, or no history at all, give H(cleanCall, 3) with the selected flag
                    // false, leaving the choice to the caller.
                    contactSelection = new ContactSelection(c.i_2.H(cleanCall, 3), false);
                }
            }
        } else {
            contactSelection = new ContactSelection(CollectionsKt.emptyList(), false);
        }
        // The true flag separates "permission granted" from the false result above, even when the
        // list is empty.
        return new MatchOptions(true, (List) contactSelection.value, contactSelection.selected);
    }

    /**
     * A call verb counts only when no open verb and no messaging-app name is present, so "whatsapp
     * call" or "open phone" are not treated as calls.
     */
    public static final boolean isCallCommand(String str) {
        return callPattern.a(str) && !openPattern.a(str) && !whatsappPattern.a(str);
    }

    // Starts the first intent that can be handled.
    public static final boolean startIntents(Context ctx, List<Intent> items) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. Any
        // failure, such as no activity handling the intent, moves on to the next intent in the
        // list.
        for (Intent it : items) {
            try {
                ctx.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (Throwable th) {
                // try the next intent
            }
        }
        // Reached when the list is empty or every intent failed.
        return false;
    }

    /**
     * Returns null unless the text names SMS, a messaging app, a message word with
     * contactEmptyPattern, or a numberEmptyPattern match whose group 1 is not in emptyWordSet. The
     * third NamedText field is true for every non-SMS command.
     */
    public static final NamedText parseMessageCommand(String str) {
        boolean isSms = smsPattern.a(str);
        o.e_2 numberMatch = o.h.b(str, numberEmptyPattern);
        boolean numberWord = false;
        if (numberMatch != null) {
            // Group 1 of the number match is lowercased before the set lookup, so the comparison
            // ignores case.
            String number = ((String) numberMatch.a().get(1)).toLowerCase(Locale.ROOT);
            numberWord = !emptyWordSet.contains(number);
        }
        boolean hasMessage = whatsappPattern.a(str) || (messagePattern.a(str) && contactEmptyPattern.a(str)) || numberWord;
        if (!isSms && !hasMessage) {
            return null;
        }
        // Even with a messaging trigger, the text also needs a searchPattern, emptyPattern2 or
        // contactEmptyPattern hit, or no command is parsed.
        if (!searchPattern.a(str) && !emptyPattern2.a(str) && !contactEmptyPattern.a(str)) {
            return null;
        }
        // The app word is replaced with a space before splitting, so it never becomes part of the
        // contact or message text.
        o.h appPattern = isSms ? smsPattern : whatsappPattern;
        String source = appPattern.e(str, " ");
        o.e_2 betweenMatch = o.h.b(source, emptyPattern2);
        b.b_2 parts;
        // Without a separator match, the whole cleaned text is the contact and the message is
        // empty.
        if (betweenMatch == null) {
            parts = new b.b_2(cleanQuery(source, appPattern), "");
        } else {
            Matcher between = betweenMatch.a;
            String sub = source.substring(0, FlashUtilsKt.toExclusiveRange(between.start(), between.end()).getFirst());
            String normal1 = cleanQuery(sub, appPattern);
            String rest = source.substring(FlashUtilsKt.toExclusiveRange(between.start(), between.end()).getLast() + 1);
            rest = o.k.L(rest, ' ', ',', '.');
            // Flags 66 are CASE_INSENSITIVE (2) plus UNICODE_CASE (64).
            Pattern others = Pattern.compile("", 66);
            // If the part before the separator was only command words, the part after it is parsed
            // again with the others pattern: group 1 becomes the contact and group 2 the message.
            if (normal1.length() == 0) {
                Matcher m = others.matcher(rest);
                o.e_2 match = FlashUtilsKt.findMatch(m, 0, rest);
                if (match != null) {
                    normal1 = cleanQuery((String) match.a().get(1), appPattern);
                    rest = o.k.L((String) match.a().get(2), ' ', ',', '.');
                }
            }
            // If the message is still empty, the part before the separator is tried the same way,
            // but its result is used only when group 2 has words left after stop-word trimming.
            if (rest.length() == 0) {
                String sub2 = source.substring(0, FlashUtilsKt.toExclusiveRange(between.start(), between.end()).getFirst());
                Matcher m2 = others.matcher(sub2);
                o.e_2 match2 = FlashUtilsKt.findMatch(m2, 0, sub2);
                if (match2 != null) {
                    String mess = o.k.L((String) match2.a().get(2), ' ', ',', '.');
                    Pattern splitter = Pattern.compile("");
                    o.k.F(0);
                    Matcher splitMatcher = splitter.matcher(mess);
                    Iterable parts2;
                    if (!splitMatcher.find()) {
                        parts2 = FlashUtilsKt.singletonList(mess.toString());
                    } else {
                        // Hand-written split: each piece runs from the previous match end to the
                        // next match start, and the tail after the last match is added, so text
                        // with no match stays one piece.
                        ArrayList pieces = new ArrayList<>(10);
                        int index = 0;
                        do {
                            pieces.add(mess.subSequence(index, splitMatcher.start()).toString());
                            index = splitMatcher.end();
                        } while (splitMatcher.find());
                        pieces.add(mess.subSequence(index, mess.length()).toString());
                        parts2 = pieces;
                    }
                    ArrayList nonEmpty = new ArrayList<>();
                    for (Object piece : parts2) {
                        if (((String) piece).length() > 0) {
                            nonEmpty.add(piece);
                        }
                    }
                    List words = c.i_2.K(nonEmpty);
                    // messageStopWords are stripped from both ends, compared in lowercase, while
                    // words in the middle are kept.
                    while (!words.isEmpty()) {
                        String first = ((String) c.i_2.A(words)).toLowerCase(Locale.ROOT);
                        if (!messageStopWords.contains(first)) {
                            break;
                        }
                        words.remove(0);
                    }
                    while (!words.isEmpty()) {
                        String last = ((String) c.i_2.D(words)).toLowerCase(Locale.ROOT);
                        if (!messageStopWords.contains(last)) {
                            break;
                        }
                        words.remove(words.size() - 1);
                    }
                    String joined = c.i_2.C(words, " ", null, null, null, 62);
                    if (joined.length() > 0) {
                        normal1 = cleanQuery((String) match2.a().get(1), appPattern);
                        rest = joined;
                    }
                }
            }
            parts = new b.b_2(normal1, rest);
        }
        String contact = (String) parts.a;
        String message = (String) parts.b;
        // An empty contact means nothing usable was found, so null is returned even if a message
        // was extracted.
        return contact.length() == 0 ? null : new NamedText(contact, message, !isSms);
    }

    /**
     * Returns the display name of what was launched, or null. The downloads and camera shortcuts
     * are tried before the installed-app lookup, and a failed shortcut falls through to that
     * lookup.
     */
    public static final String launchCommand(FlashService accessibilityService, String str) {
        String normalized = normalize(str);
        if (normalized.length() == 0) {
            return null;
        }
        if (downloadPattern.a(normalized)) {
            Intent it = new Intent("android.intent.action.VIEW_DOWNLOADS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                accessibilityService.startActivity(it);
                return "Downloads";
            } catch (Throwable th) {
                // fall through to the other launchers
            }
        }
        if (o.k.x(normalized, "camera") || o.k.x(normalized, "kamera")) {
            Intent it = new Intent("android.media.action.STILL_IMAGE_CAMERA").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                accessibilityService.startActivity(it);
                return "Camera";
            } catch (Throwable th) {
                // fall through to the app lookup
            }
        }
        PackageManager pm = accessibilityService.getPackageManager();
        // Only activities in the launcher category are listed, each kept as its visible label with
        // the package name used later for the launch intent.
        Intent mainIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent, 0);
        ArrayList apps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(activities, 10));
        for (ResolveInfo info : activities) {
            apps.add(new b.b_2(info.loadLabel(pm).toString(), info.activityInfo.packageName));
        }
        // spoken gets the same value as normalized, so the empty check below repeats the earlier
        // one.
        String spoken = normalize(str);
        b.b_2 match = null;
        if (spoken.length() != 0) {
            // Removing spaces lets a spoken "play store" match a label written without the space,
            // as both sides become "playstore".
            String spacedSpoken = StringsKt.replace(spoken, " ", "", false);
            for (Object app : apps) {
                if (((String) ((b.b_2) app).a).toLowerCase(Locale.ROOT).equals(spoken)) {
                    match = (b.b_2) app;
                    break;
                }
            }
            // Cheapest and strictest tests run first: exact lowercase label, then the space-free
            // comparison, then fuzzy scoring, then the two x checks between spoken and label.
            if (match == null) {
                for (Object app : apps) {
                    if (StringsKt.replace(((String) ((b.b_2) app).a).toLowerCase(Locale.ROOT), " ", "", false).equals(spacedSpoken)) {
                        match = (b.b_2) app;
                        break;
                    }
                }
                if (match == null) {
                    ArrayList scoredApps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(apps, 10));
                    for (Object app : apps) {
                        Integer score = NameMatcher.matchScore((String) ((b.b_2) app).a, spoken);
                        scoredApps.add(new b.b_2(app, score));
                    }
                    Iterator it2 = scoredApps.iterator();
                    b.b_2 bestPair = null;
                    if (it2.hasNext()) {
                        bestPair = (b.b_2) it2.next();
                        int bestScore = ((Number) bestPair.b).intValue();
                        while (it2.hasNext()) {
                            b.b_2 next = (b.b_2) it2.next();
                            int score = ((Number) next.b).intValue();
                            // Strict comparison keeps the earliest app among equal top scores.
                            if (bestScore < score) {
                                bestPair = next;
                                bestScore = score;
                            }
                        }
                    }
                    // A fuzzy match needs a score of at least 85. Below that, the x(spoken, label)
                    // test is tried first and the reversed test only if it finds nothing.
                    if (bestPair != null && ((Number) bestPair.b).intValue() >= 85) {
                        match = (b.b_2) bestPair.a;
                    } else {
                        for (Object app : apps) {
                            if (o.k.x(spoken, ((String) ((b.b_2) app).a).toLowerCase(Locale.ROOT))) {
                                match = (b.b_2) app;
                                break;
                            }
                        }
                        if (match == null) {
                            for (Object app : apps) {
                                if (o.k.x(((String) ((b.b_2) app).a).toLowerCase(Locale.ROOT), spoken)) {
                                    match = (b.b_2) app;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (match == null) {
            return null;
        }
        // getLaunchIntentForPackage can return null for a package without a launcher entry, and
        // then nothing is started. On success the original-case label is returned, not the
        // lowercased one.
        Intent launchIntent = pm.getLaunchIntentForPackage((String) match.b);
        if (launchIntent != null) {
            Intent flagged = launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (flagged != null) {
                try {
                    accessibilityService.startActivity(flagged);
                    return (String) match.a;
                } catch (Throwable th) {
                    // launch failed
                }
            }
        }
        return null;
    }

    /**
     * Returns the query words left after pattern is removed, split into non-empty words, stripped
     * of searchPattern words and trimmed of searchStopWords at both ends. All callers pass it the
     * pattern for the app or service named in the text.
     */
    public static final String cleanQuery(String str, o.h pattern) {
        String replaced = pattern.e(str, " ");
        Iterable parts = o.k.G(NameMatcher.normalize(replaced), new char[]{});
        ArrayList nonEmpty = new ArrayList<>();
        for (Object part : parts) {
            if (((String) part).length() > 0) {
                nonEmpty.add(part);
            }
        }
        List words = c.i_2.K(nonEmpty);
        // Drop the words that searchPattern matches as a whole.
        int w = 0;
        int lastIndex = CollectionsKt.getLastIndex(words);
        if (lastIndex >= 0) {
            int i = 0;
            while (true) {
                Object word = words.get(i);
                if (!searchPattern.d((String) word)) {
                    // In-place compaction: w is the write position, and kept words move down over
                    // removed ones. If only the middle word of [a, play, b] is flagged by d, b is
                    // copied to index 1 and w ends at 2.
                    if (w != i) {
                        words.set(w, word);
                    }
                    w++;
                }
                if (i == lastIndex) {
                    break;
                }
                i++;
            }
        }
        // Removing from the end back to w drops the stale tail left by compaction; removing
        // backwards avoids shifting the remaining elements.
        if (w < words.size()) {
            lastIndex = CollectionsKt.getLastIndex(words);
            if (w <= lastIndex) {
                while (true) {
                    words.remove(lastIndex);
                    if (lastIndex == w) {
                        break;
                    }
                    lastIndex--;
                }
            }
        }
        // Stop words are trimmed only while they sit at the front or back, so a query such as
        // "songs for the road" keeps its inner "for the".
        while (!words.isEmpty() && searchStopWords.contains(c.i_2.A(words))) {
            words.remove(0);
        }
        while (!words.isEmpty() && searchStopWords.contains(c.i_2.D(words))) {
            words.remove(words.size() - 1);
        }
        return c.i_2.C(words, " ", null, null, null, 62);
    }

    /**
     * Returns a status string for a search in the first matching appList entry, or null when the
     * text has no search intent, names no listed app, or leaves an empty query.
     */
    public static final String handleAppCommand(Context ctx, String str) {
        if (!searchPattern.a(str) && !emptyPattern2.a(str)) {
            return null;
        }
        SearchApp ka = null;
        for (SearchApp entry : appList) {
            if (entry.namePattern.a(str)) {
                ka = entry;
                break;
            }
        }
        if (ka == null) {
            return null;
        }
        // The matched app's own pattern is what gets stripped, so the app name does not leak into
        // the search query.
        String query = cleanQuery(str, ka.namePattern);
        if (query.length() == 0) {
            return null;
        }
        // The entry's provider builds the candidate intents for this query, and startIntents
        // launches the first one that starts. The returned text differs depending on whether any
        // did.
        boolean started = startIntents(ctx, (List) ka.provider.invoke(ctx, query));
        String title = ka.title;
        return started ? title + "" + query + "" : title.concat("");
    }

    /**
     * Keeps every character that Character.isDigit accepts, which includes non-ASCII digits. Fewer
     * than 10 digits gives null: "call 98765 43210" yields "9876543210", while "98765" gives null.
     */
    public static final String extractDigits(String str) {
        StringBuilder builder = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (Character.isDigit(ch)) {
                builder.append(ch);
            }
        }
        String digits = builder.toString();
        return digits.length() < 10 ? null : digits;
    }

    /**
     * Requires both spotifyPattern and playPattern, so naming the service without a play verb
     * returns null. The query is cleanQuery's output split again and joined with single spaces.
     */
    public static final String extractSpotifyQuery(String str) {
        if (spotifyPattern.a(str) && playPattern.a(str)) {
            Iterable words = o.k.G(cleanQuery(str, spotifyPattern), new char[]{});
            ArrayList filteredWords = new ArrayList<>();
            for (Object item : words) {
                if (!Intrinsics.areEqual((String) item, "")) {
                    filteredWords.add(item);
                }
            }
            return c.i_2.C(filteredWords, " ", null, null, null, 62);
        }
        return null;
    }

    /**
     * A non-null second argument sets the package, so only that package can resolve the intent.
     * Null leaves the choice to the system.
     */
    public static final Intent buildViewIntent(String str, String str2) {
        Intent value = new Intent("android.intent.action.VIEW", Uri.parse(str));
        if (str2 != null) {
            value.setPackage(str2);
        }
        return value;
    }
}
