package app.flash;

/**
 * What ServiceAction needs from the voice service it controls: code 0 stops listening, every
 * other code stops the service.
 */
public interface VoiceService {
    void stopListening();

    void stop(boolean byUser);
}
