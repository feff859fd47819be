/*
 * Builds five lookup tables from Devanagari characters to Latin spellings: independent vowels,
 * dependent vowel signs, nasal and visarga signs, plain consonants and consonants taking a nukta.
 * They are filled once, in the static initializer, when the class loads. Each table is built the
 * same way: an array of character–spelling pairs is filled and passed to t.u. A static range check
 * decides whether a character belongs to the scripts these tables serve.
 */
package app.flash;

import b.b_2;
import c.t;

/**
 * The class is abstract and has only static members, so callers use it without creating an
 * instance.
 */
public abstract class DevanagariTables {

    /**
     * All five fields are typed Object, so a caller must cast them to whatever t.u returns.
     */
    public static final Object independentVowels;
    public static final Object vowelSigns;
    public static final Object nasalSigns;
    public static final Object consonants;
    public static final Object nuktaConsonants;

    static {
        // Of the tables, only this one has an entry for अ with "a".
        b_2[] independentPairs = new b_2[13];
        independentPairs[0] = new b_2('अ', "a");
        independentPairs[1] = new b_2('आ', "aa");
        independentPairs[2] = new b_2('इ', "i");
        independentPairs[3] = new b_2('ई', "ee");
        independentPairs[4] = new b_2('उ', "u");
        independentPairs[5] = new b_2('ऊ', "oo");
        independentPairs[6] = new b_2('ऋ', "ri");
        independentPairs[7] = new b_2('ए', "e");
        independentPairs[8] = new b_2('ऐ', "ai");
        independentPairs[9] = new b_2('ओ', "o");
        independentPairs[10] = new b_2('औ', "au");
        // ऑ shares the spelling "o" with ओ, and ऍ shares "e" with ए, so the spelling alone cannot
        // tell these vowels apart.
        independentPairs[11] = new b_2('ऑ', "o");
        independentPairs[12] = new b_2('ऍ', "e");
        independentVowels = t.u(independentPairs);

        // Each of the 12 vowel signs has the same spelling as its independent vowel in the table
        // above, from ा as "aa" to ॅ as "e".
        b_2[] vowelSignPairs = new b_2[12];
        vowelSignPairs[0] = new b_2('ा', "aa");
        vowelSignPairs[1] = new b_2('ि', "i");
        vowelSignPairs[2] = new b_2('ी', "ee");
        vowelSignPairs[3] = new b_2('ु', "u");
        vowelSignPairs[4] = new b_2('ू', "oo");
        vowelSignPairs[5] = new b_2('ृ', "ri");
        vowelSignPairs[6] = new b_2('े', "e");
        vowelSignPairs[7] = new b_2('ै', "ai");
        vowelSignPairs[8] = new b_2('ो', "o");
        vowelSignPairs[9] = new b_2('ौ', "au");
        vowelSignPairs[10] = new b_2('ॉ', "o");
        vowelSignPairs[11] = new b_2('ॅ', "e");
        vowelSigns = t.u(vowelSignPairs);

        // Anusvara ं and candrabindu ँ both become "n", and visarga ः becomes "h".
        b_2[] nasalSignPairs = new b_2[3];
        nasalSignPairs[0] = new b_2('ं', "n");
        nasalSignPairs[1] = new b_2('ँ', "n");
        nasalSignPairs[2] = new b_2('ः', "h");
        nasalSigns = t.u(nasalSignPairs);

        // Several letters collapse to one spelling: ङ, ञ, ण and न all give "n"; ट and त give "t";
        // ठ and थ give "th"; श and ष give "sh"; ल and ळ give "l".
        b_2[] consonantPairs = new b_2[34];
        consonantPairs[0] = new b_2('क', "k");
        consonantPairs[1] = new b_2('ख', "kh");
        consonantPairs[2] = new b_2('ग', "g");
        consonantPairs[3] = new b_2('घ', "gh");
        consonantPairs[4] = new b_2('ङ', "n");
        consonantPairs[5] = new b_2('च', "ch");
        consonantPairs[6] = new b_2('छ', "chh");
        consonantPairs[7] = new b_2('ज', "j");
        consonantPairs[8] = new b_2('झ', "jh");
        consonantPairs[9] = new b_2('ञ', "n");
        consonantPairs[10] = new b_2('ट', "t");
        consonantPairs[11] = new b_2('ठ', "th");
        consonantPairs[12] = new b_2('ड', "d");
        consonantPairs[13] = new b_2('ढ', "dh");
        consonantPairs[14] = new b_2('ण', "n");
        consonantPairs[15] = new b_2('त', "t");
        consonantPairs[16] = new b_2('थ', "th");
        consonantPairs[17] = new b_2('द', "d");
        consonantPairs[18] = new b_2('ध', "dh");
        consonantPairs[19] = new b_2('न', "n");
        consonantPairs[20] = new b_2('प', "p");
        consonantPairs[21] = new b_2('फ', "ph");
        consonantPairs[22] = new b_2('ब', "b");
        consonantPairs[23] = new b_2('भ', "bh");
        consonantPairs[24] = new b_2('म', "m");
        consonantPairs[25] = new b_2('य', "y");
        consonantPairs[26] = new b_2('र', "r");
        consonantPairs[27] = new b_2('ल', "l");
        consonantPairs[28] = new b_2('ळ', "l");
        consonantPairs[29] = new b_2('व', "v");
        consonantPairs[30] = new b_2('श', "sh");
        consonantPairs[31] = new b_2('ष', "sh");
        consonantPairs[32] = new b_2('स', "s");
        consonantPairs[33] = new b_2('ह', "h");
        consonants = t.u(consonantPairs);

        // The keys are the plain consonant letters, the same characters used in consonants, so a
        // character alone cannot pick between the tables. For example, क gives "k" from consonants
        // and "q" from this table, and ड gives "d" from consonants and "r" here.
        b_2[] nuktaPairs = new b_2[7];
        nuktaPairs[0] = new b_2('क', "q");
        nuktaPairs[1] = new b_2('ख', "kh");
        nuktaPairs[2] = new b_2('ग', "g");
        nuktaPairs[3] = new b_2('ज', "z");
        nuktaPairs[4] = new b_2('फ', "f");
        nuktaPairs[5] = new b_2('ड', "r");
        nuktaPairs[6] = new b_2('ढ', "rh");
        nuktaConsonants = t.u(nuktaPairs);
    }

    // True for characters in the Devanagari block or the Gujarati block.
    public static boolean isDevanagari(char ch) {
        // Both upper bounds are exclusive. For example, क (U+0915) falls in the first range and ક
        // (U+0A95) in the second, so both return true, while U+0980 returns false.
        return ('\u0900' <= ch && ch < '\u0980') || ('\u0A80' <= ch && ch < '\u0B00');
    }
}
