/*
 * Declares four constants with no fields or methods, used to tell which voice phase is current.
 */
package app.flash;

public enum VoiceState {
    WAITING_FOR_WAKE,
    RECORDING_COMMAND,
    SPEAKING,
    OTHER
}
