package app.flash;

/** A top-level screen of the app. */
public enum Screen {
    HOME,
    HISTORY,
    CONVERSATION,
    /**
     * ResultHandler re-renders after session and profile updates only while currentScreen is
     * ACCOUNT.
     */
    ACCOUNT,
    PERMISSIONS,
    USAGE,
    UPDATES;
}
