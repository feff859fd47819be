package app.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wake-word learning: a near-miss word counted up twice wakes Flash too, and falls out when it misleads. */
@RunWith(RobolectricTestRunner.class)
public class WakeWordLearningTest {
    @Test
    public void nearMissWordIsLearnedAndForgotten() {
        Application app = RuntimeEnvironment.getApplication();
        WakeWordEngine engine = new WakeWordEngine(app, (Function1<Boolean, Unit>) heard -> Unit.INSTANCE);
        SharedPreferences prefs = app.getSharedPreferences("wake_learning", Context.MODE_PRIVATE);

        // "fresh" followed by "flash" (or a bubble tap) within 8 s counts it up; at 2 it is active.
        engine.pendingWord = "fresh";
        engine.applyPendingWord(true);
        assertFalse(engine.activeWords.contains("fresh"));
        engine.pendingWord = "fresh";
        engine.applyPendingWord(true);
        assertTrue(engine.activeWords.contains("fresh"));
        assertTrue(new WakeWordEngine(app, (Function1<Boolean, Unit>) heard -> Unit.INSTANCE).computeActiveWords().contains("fresh"));

        // Woken by "fresh" with no command after it: counted down and dropped.
        engine.lastResult = "fresh";
        engine.finishCommand(false);
        assertEquals(1, prefs.getInt("fresh", 0));
        assertFalse(engine.activeWords.contains("fresh"));

        // "flash" itself is never counted; counts stay within 0..5.
        engine.pendingWord = "flash";
        engine.applyPendingWord(false);
        assertFalse(prefs.contains("flash"));
        engine.adjustWordCount(10, "flush");
        assertEquals(5, prefs.getInt("flush", 0));
        engine.adjustWordCount(-10, "flush");
        assertEquals(0, prefs.getInt("flush", 0));
    }
}
