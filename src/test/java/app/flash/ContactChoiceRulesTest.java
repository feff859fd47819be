/*
 * Checks spoken-name contact lookup in three layers: NameMatcher scores against fixed thresholds,
 * VoiceIntents.findContacts reads a fake Phone provider plus call counts kept in shared
 * preferences, and NumberParser.parseChoice turns a reply into one of the offered contacts. The
 * static contacts are shared by all three tests: two share the name "Ravi" and only RAVI_2 is
 * starred, while OPTIONS fixes their order for positional answers.
 */
package app.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Ravi ko call karo": finding the contact and reading the answer to "Kisko call karun?", as the shipped code scores them. */
@RunWith(RobolectricTestRunner.class)
public class ContactChoiceRulesTest {
    private static final Contact RAVI = new Contact("Ravi", "+91 98765 43210", false);
    private static final Contact RAVI_2 = new Contact("Ravi", "098100 11111", true);
    private static final Contact RAVI_KUMAR = new Contact("Ravi Kumar", "9811122222", false);
    private static final Contact SUNITA = new Contact("Sunita", "9822233333", false);
    /**
     * Order matters: answers "1", "2" and "3" pick by position in this list.
     */
    private static final List<Contact> OPTIONS = Arrays.asList(RAVI, RAVI_2, RAVI_KUMAR);
    public static final Contact[] BOOK = {RAVI, RAVI_2, RAVI_KUMAR, SUNITA};

    /** The phone book as ContactsContract's Phone table serves it; a new entry is added as the Contacts app adds it. */
    public static final class Phones extends ContentProvider {
        public final List<Contact> book = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Contact contact : this.book) {
                // Values go in by position (name, number, starred as 1 or 0), so the projection
                // must have exactly these three columns in this order; MatrixCursor.addRow throws
                // IllegalArgumentException on a length mismatch.
                cursor.addRow(new Object[]{contact.name, contact.number, contact.starred ? 1 : 0});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserted entries are never starred, and the given uri is handed back unchanged.
            this.book.add(new Contact(values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER), false));
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and always report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Contact chosen(String answer) {
        // The cast only works when the answer picks a contact; answers that pick nothing are
        // tested against EmptyAction directly.
        return ((ContactAction) NumberParser.parseChoice(OPTIONS, answer)).contact;
    }

    @Test
    public void spokenNamesScoreAgainstTheContactThresholds() {
        // 94 and up is a sure match (dial at once), 85 and up a guessed one (announce, then dial), below it no match.
        assertEquals(100, NameMatcher.matchScore("Ravi", "ravi"));
        // A Devanagari spelling must score the same as the Latin one.
        assertEquals(100, NameMatcher.matchScore("Ravi", "रवि"));
        // Dropping the space costs one point, not a full miss.
        assertEquals(99, NameMatcher.matchScore("Ravi Kumar", "ravikumar"));
        assertTrue(NameMatcher.matchScore("Sunita", "Sunitha") >= 94);
        int guessed = NameMatcher.matchScore("Priya", "Pria");
        assertTrue(guessed >= 85 && guessed < 94);
        assertTrue(NameMatcher.matchScore("Ramesh", "Rakesh") < 85);
        assertTrue(NameMatcher.matchScore("Ravi", "Suresh") < 85);
        // A blank spoken name scores zero, not a partial match.
        assertEquals(0, NameMatcher.matchScore("Ravi", " "));
    }

    @Test
    public void lookupKeepsTheBestNamesAndPrefersTheMostCalledNumber() {
        Application app = RuntimeEnvironment.getApplication();
        // Before the permission is granted, lookup still returns a result, just not a strict one.
        assertFalse(VoiceIntents.findContacts(app, "Ravi").strict);
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        // Registers the fake provider under the contacts authority and fills the instance it
        // returns.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY).book.addAll(Arrays.asList(BOOK));

        MatchOptions sure = VoiceIntents.findContacts(app, "Sunitha");
        assertEquals(Collections.singletonList(SUNITA), sure.candidates);
        assertTrue(sure.partial);
        assertEquals(0, VoiceIntents.findContacts(app, "Suresh").candidates.size());
        // Two "Ravi"s: the starred one wins until the other has been called more often.
        MatchOptions ravi = VoiceIntents.findContacts(app, "Ravi");
        assertEquals(Collections.singletonList(RAVI_2), ravi.candidates);
        assertFalse(ravi.partial);
        // The key is RAVI's number reduced to its last ten digits: "+91 98765 43210" gives
        // 919876543210, and the last ten digits are 9876543210. With two recorded calls, unstarred
        // RAVI alone beats starred RAVI_2.
        app.getSharedPreferences("flash_call_counts", Context.MODE_PRIVATE).edit().putInt("9876543210", 2).commit();
        assertEquals(Collections.singletonList(RAVI), VoiceIntents.findContacts(app, "Ravi").candidates);
        // With one recorded call both are kept, RAVI first.
        app.getSharedPreferences("flash_call_counts", Context.MODE_PRIVATE).edit().putInt("9876543210", 1).commit();
        assertEquals(Arrays.asList(RAVI, RAVI_2), VoiceIntents.findContacts(app, "Ravi").candidates);
    }

    @Test
    public void theAnswerPicksByPositionOrByName() {
        assertSame(RAVI, chosen("1"));
        assertSame(RAVI_2, chosen("2"));
        // Surrounding spaces in the reply are ignored.
        assertSame(RAVI_KUMAR, chosen(" 3 "));
        assertSame(RAVI_KUMAR, chosen("Ravi Kumar"));
        // Nothing usable: FlashService asks again.
        assertSame(EmptyAction.INSTANCE, NumberParser.parseChoice(OPTIONS, "4"));
        assertSame(EmptyAction.INSTANCE, NumberParser.parseChoice(OPTIONS, "pata nahi"));
    }
}
