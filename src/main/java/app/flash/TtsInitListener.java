/*
 * Finishes text-to-speech setup for FlashService once the engine reports its init status. On
 * success it tries English (India), and if that is refused it falls back to the device default
 * locale and logs the result. It then attaches the utterance progress listener and sets ttsReady.
 */
package app.flash;

import android.speech.tts.TextToSpeech;

import com.briletia.android.FlashService;


import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final FlashService service;

    public TtsInitListener(FlashService flashService) {
        this.service = flashService;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int i) {
        // Any status other than TextToSpeech.SUCCESS only logs the code and leaves ttsReady unset.
        if (i != TextToSpeech.SUCCESS) {
            DebugLog.INSTANCE.append("Phone ka TTS engine start nahi hua (status " + i + ")");
            return;
        }
        FlashService flashService = this.service;
        TextToSpeech textToSpeech = flashService.tts;
        // If the service's tts is null, nothing is set and ttsReady stays unset.
        if (textToSpeech != null) {
            // setLanguage returns a negative code when language data is missing or unsupported;
            // the fallback's result is only logged, not checked.
            if (textToSpeech.setLanguage(new Locale("en", "IN")) < 0) {
                int language = textToSpeech.setLanguage(Locale.getDefault());
                DebugLog debugLog = DebugLog.INSTANCE;
                debugLog.append("Phone TTS me English (India) voice nahi hai, default language result: " + language);
            }
            textToSpeech.setOnUtteranceProgressListener(new TtsProgressListener(flashService));
            // ttsReady is set last, after the progress listener is attached.
            flashService.ttsReady = true;
        }
    }
}
