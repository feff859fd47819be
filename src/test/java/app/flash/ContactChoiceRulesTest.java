package app.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Contact matching for "call X" (J14) and the answer to "Kisko call karun?" as the shipped code scores them. */
public class ContactChoiceRulesTest {
    private static final Contact RAVI = new Contact("Ravi", "+91 98765 43210", false);
    private static final Contact RAVI_2 = new Contact("Ravi", "098100 11111", false);
    private static final Contact RAVI_KUMAR = new Contact("Ravi Kumar", "9811122222", true);
    private static final List<Contact> OPTIONS = Arrays.asList(RAVI, RAVI_2, RAVI_KUMAR);

    private static Contact chosen(String answer) {
        return ((ContactAction) NumberParser.parseChoice(OPTIONS, answer)).contact;
    }

    @Test
    public void spokenNamesScoreAgainstTheContactThresholds() {
        // 94 and up is a sure match (dial at once), 85 and up a guessed one (announce, then dial), below it no match.
        assertEquals(100, NameMatcher.matchScore("Ravi", "ravi"));
        assertEquals(100, NameMatcher.matchScore("Ravi", "रवि"));
        assertEquals(99, NameMatcher.matchScore("Ravi Kumar", "ravikumar"));
        assertTrue(NameMatcher.matchScore("Sunita", "Sunitha") >= 94);
        int guessed = NameMatcher.matchScore("Priya", "Pria");
        assertTrue(guessed >= 85 && guessed < 94);
        assertTrue(NameMatcher.matchScore("Ramesh", "Rakesh") < 85);
        assertTrue(NameMatcher.matchScore("Ravi", "Suresh") < 85);
        assertEquals(0, NameMatcher.matchScore("Ravi", " "));
    }

    @Test
    public void theAnswerPicksByPositionOrByName() {
        assertSame(RAVI, chosen("1"));
        assertSame(RAVI_2, chosen("2"));
        assertSame(RAVI_KUMAR, chosen(" 3 "));
        assertSame(RAVI_KUMAR, chosen("Ravi Kumar"));
        // Nothing usable: FlashService asks again.
        assertSame(EmptyAction.INSTANCE, NumberParser.parseChoice(OPTIONS, "4"));
        assertSame(EmptyAction.INSTANCE, NumberParser.parseChoice(OPTIONS, "pata nahi"));
    }
}
