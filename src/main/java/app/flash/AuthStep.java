package app.flash;

/** Step of the sign-in flow. */
public enum AuthStep {
    /**
     * Declaration order fixes ordinal() and values(). Reorder only where nothing depends on them.
     */
    LOGIN,
    SIGNUP,
    VERIFY,
    RESET;
}
