/*
 * Pairs a session timestamp, parsed from the file name, with the chat lines read from that file.
 */
package app.flash;

import java.util.ArrayList;

public final class HistoryFile {

    public final long timestamp;

    public final ArrayList<ChatLine> lines;

    public HistoryFile(long timestamp, ArrayList<ChatLine> lines) {
        this.timestamp = timestamp;
        this.lines = lines;
    }
}
