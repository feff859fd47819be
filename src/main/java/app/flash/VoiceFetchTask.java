/*
 * Looks for the audio in three places in turn: a cached clip for texts of at most 80 characters,
 * then FlashApi.synthesizeSpeech, then none. A fetched clip for a cacheable text is written to the
 * cache, which is then trimmed to 300 files. Any error while caching is ignored, and the clip is
 * still used. Read and fetch errors become Result.Failure values and count as a miss. The result,
 * which may be null, is posted in a kind 0 UiUpdateTask with the original text and utterance id.
 */
package app.flash;

import com.briletia.android.FlashService;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import core.Result;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

// Gets the spoken reply as audio, from the voice cache or from the server, and posts it
// to the main thread. Without audio (or with usePhoneTtsOnly set) the phone's TTS is used there.
public final class VoiceFetchTask implements Runnable {
    public final boolean usePhoneTtsOnly;
    public final FlashService service;
    public final String text;
    public final String utteranceId;

    public VoiceFetchTask(boolean usePhoneTtsOnly, FlashService service, String text, String utteranceId) {
        this.usePhoneTtsOnly = usePhoneTtsOnly;
        this.service = service;
        this.text = text;
        this.utteranceId = utteranceId;
    }

    @Override
    public final void run() {
        try {
            FlashService flashService = this.service;
            String text = this.text;
            byte[] apiSpeech = null;
            // Leaving this block with break fetch skips the network request once a cached clip is
            // found.
            fetch:
            {
                // With usePhoneTtsOnly set, nothing is read or fetched and null audio is posted.
                if (!this.usePhoneTtsOnly) {
                    File file = null;
                    // Short texts are cached under the SHA-1 of their trimmed, lower-cased form
                    if (text.length() <= 80) {
                        // Trimming and lower-casing make, for example, " Hello " and "hello" share
                        // one file. The 80-character limit is checked on the untrimmed text.
                        String lowerCase = StringsKt.trim(text).toString().toLowerCase(Locale.ROOT);
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                        byte[] bytes = lowerCase.getBytes(Charsets.UTF_8);
                        byte[] digest = messageDigest.digest(bytes);
                        // Builds the lowercase hex digest, so 20 SHA-1 bytes become 40 characters.
                        // The empty appends add nothing.
                        StringBuilder sb = new StringBuilder("");
                        int count = 0;
                        for (byte b : digest) {
                            count++;
                            if (count > 1) {
                                sb.append((CharSequence) "");
                            }
                            sb.append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                        }
                        sb.append((CharSequence) "");
                        String hash = sb.toString();
                        file = new File(new File(flashService.getCacheDir(), "voice"), hash.concat(".mp3"));
                    }
                    if (file != null) {
                        File cachedFile = file;
                        // A missing file counts as a miss.
                        if (!cachedFile.exists()) {
                            cachedFile = null;
                        }
                        if (cachedFile != null) {
                            Object cached;
                            try {
                                cached = FilesKt.readBytes(cachedFile);
                            } catch (Throwable e) {
                                // A read error is kept as a Result.Failure and also counts as a
                                // miss, so the server is asked instead.
                                cached = new Result.Failure(e);
                            }
                            byte[] cachedBytes = (byte[]) (cached instanceof Result.Failure ? null : cached);
                            if (cachedBytes != null) {
                                apiSpeech = cachedBytes;
                                break fetch;
                            }
                        }
                    }
                    Object fetched;
                    try {
                        fetched = FlashApi.synthesizeSpeech(flashService, text);
                    } catch (Throwable e) {
                        // A fetch error is wrapped the same way, so it is logged below instead of
                        // ending the task.
                        fetched = new Result.Failure(e);
                    }
                    Throwable exceptionOrNull = Result.exceptionOrNull(fetched);
                    if (exceptionOrNull != null) {
                        DebugLog.INSTANCE.append("Flash ki awaaz nahi aayi (" + exceptionOrNull.getMessage() + "), phone ki awaaz use kar raha hoon");
                    }
                    byte[] fetchedBytes = (byte[]) (fetched instanceof Result.Failure ? null : fetched);
                    if (fetchedBytes != null) {
                        // Only texts of at most 80 characters have a cache file, so longer replies
                        // are used without being stored.
                        if (file != null) {
                            try {
                                File parentFile = file.getParentFile();
                                if (parentFile != null) {
                                    parentFile.mkdirs();
                                    try {
                                        FilesKt.writeBytes(file, fetchedBytes);
                                    } catch (Throwable e) {
                                        // A partly written clip is removed, so it is never played back.
                                        file.delete();
                                        // The write error goes on to the outer catch, which drops
                                        // it, and the clip is still used.
                                        throw e;
                                    }
                                    File[] listFiles = parentFile.listFiles();
                                    // listFiles returns null on an I/O error, and the empty array
                                    // then skips trimming.
                                    if (listFiles == null) {
                                        listFiles = new File[0];
                                    }
                                    // Keeps at most 300 clips, deleting the surplus that sorts first
                                    if (listFiles.length > 300) {
                                        // DescendingComparator kind 2 decides which files sort first
                                        // and get deleted. For example, 305 files means the first
                                        // 5 are removed.
                                        DescendingComparator fileAgeComparator = new DescendingComparator(2);
                                        File[] sorted;
                                        if (listFiles.length == 0) {
                                            sorted = listFiles;
                                        } else {
                                            sorted = Arrays.copyOf(listFiles, listFiles.length);
                                            if (sorted.length > 1) {
                                                Arrays.sort(sorted, fileAgeComparator);
                                            }
                                        }
                                        List asList = Arrays.asList(sorted);
                                        // The count removed is length minus 300, so 301 files
                                        // after a write give one deletion from the front of the
                                        // sorted list.
                                        Iterator it = CollectionsKt.take(asList, listFiles.length - 300).iterator();
                                        while (it.hasNext()) {
                                            ((File) it.next()).delete();
                                        }
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        // Set after the caching attempt, whether or not that attempt succeeded.
                        apiSpeech = fetchedBytes;
                    }
                }
            }
            // apiSpeech is null when phone TTS is forced or when neither cache nor server gave
            // audio, and the main thread then takes the TTS path.
            flashService.mainHandler.post(new UiUpdateTask(flashService, this.utteranceId, apiSpeech, text));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
