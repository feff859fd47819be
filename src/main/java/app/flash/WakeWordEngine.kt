package app.flash

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream
import org.vosk.Model
import org.vosk.Recognizer

/**
 * Owns the wake-word Vosk model and its recogniser lifecycle:
 *
 *  - Model download + extraction (progress reported through the progress callback), guarded
 *    by a sentinel file (`.ready`) so an interrupted download doesn't masquerade as a valid
 *    model.
 *  - Building and tearing down the grammar-limited recogniser (`startRecognizer` /
 *    `stopRecognizer` / `stopMicCapture`).
 *  - The candidate-word learning path (`applyPendingWord`, `computeActiveWords`,
 *    `adjustWordCount`) — a candidate word counted at least twice joins the active
 *    wake-word set.
 */
internal class WakeWordEngine(
  @JvmField val context: ContextWrapper,
  @JvmField val onResult: (Boolean) -> Unit,
) {
  @JvmField var model: Model? = null
  @JvmField var recognizer: Recognizer? = null
  @JvmField var wakeDetected = false
  @JvmField var lastResult: String? = null
  @JvmField var lastResultTime = 0L
  @JvmField var callback: ((Set<String>) -> Unit)? = null
  @JvmField val audioCapture = MicRecorder()
  // Lazy "wake_learning" prefs (ServiceLookup kind 0) and AudioManager (kind 1).
  @JvmField val prefs = lazy(ServiceLookup(this, 0))
  @JvmField val audioManager = lazy(ServiceLookup(this, 1))
  @JvmField val mainHandler = Handler(Looper.getMainLooper())
  @JvmField val recognizerLock = Any()
  @JvmField var partialText = ""
  @JvmField var pendingWord: String? = null
  @JvmField var activeWords: Set<String> = setOf("flash")

  val recognizerListener = RecognizerListener(this)

  /** Detaches the recogniser listener from the mic and releases the recogniser. */
  fun stopRecognizer() {
    callback = null
    audioCapture.listeners.remove(recognizerListener)
    synchronized(recognizerLock) {
      recognizer?.close()
      recognizer = null
    }
  }

  /**
   * Downloads and unpacks the 37 MB Vosk model on first use, building the [Model] in
   * memory. Blocking and serialised by [modelLock]. Throws on download / extraction failure;
   * a model that fails to load is wiped before the error is thrown, so the next attempt
   * downloads it again.
   */
  @Throws(IOException::class)
  fun ensureModelLoaded(progress: (Int, Int) -> Unit) {
    synchronized(modelLock) {
      val modelDir = File(context.filesDir, "vosk-model-small-en-in-0.4")
      if (!File(modelDir, ".ready").exists()) {
        DebugLog.INSTANCE.append("Wake-word model download ho raha hai (~37 MB)")
        val part = File(context.filesDir, "vosk-model-small-en-in-0.4.part")
        part.deleteRecursively(); part.mkdirs()
        val url = URL(FlashApi.baseUrl() + "/android/models/vosk-model-small-en-in-0.4.zip")
        (url.openConnection() as HttpURLConnection).let {
          try {
            it.connectTimeout = 15_000; it.readTimeout = 60_000
            if (it.responseCode != HttpURLConnection.HTTP_OK)
              error("Model download fail (${it.responseCode})")
            val zin = ZipInputStream(
              ProgressInputStream(progress, ((it.contentLengthLong) / (1024 * 1024)).toInt(), it.inputStream).buffered()
            )
            zin.use { zin -> extractZip(zin, part) }
          } finally { it.disconnect() }
        }
        // The sentinel is written before the rename, so modelDir only ever appears complete. A
        // crash before the rename leaves just the .part folder, which the next attempt wipes.
        File(part, ".ready").createNewFile()
        // renameTo cannot replace an existing directory, so any stale copy is removed first.
        modelDir.deleteRecursively()
        if (!part.renameTo(modelDir)) error("Model save nahi hua")
        DebugLog.INSTANCE.append("Wake-word model ready")
      }
      if (model == null) {
        // A model that fails to load is wiped so the next attempt downloads it again.
        model = try {
          Model(modelDir.absolutePath)
        } catch (error: Exception) {
          modelDir.deleteRecursively()
          throw IllegalStateException("Model kharab tha, agli baar dobara download hoga", error)
        }
      }
      // Recomputed from prefs on every call, so counts saved in an earlier run take effect here.
      activeWords = computeActiveWords()
    }
  }

  /**
   * Resolves the pending candidate word: counts it up when [confirmedYes] is true, otherwise
   * down. "flash" itself is never counted.
   */
  fun applyPendingWord(confirmedYes: Boolean) {
    val word = pendingWord ?: return
    pendingWord = null
    // "flash" is always active through computeActiveWords, so counting it would have no effect.
    if (word == "flash") return
    adjustWordCount(if (confirmedYes) 1 else -1, word)
  }

  /**
   * Ends a wake→command cycle: a learned wake word (not "flash") that woke Flash counts up when a
   * command was heard and down when nothing was.
   */
  fun finishCommand(heard: Boolean) {
    val word = lastResult ?: return
    lastResult = null
    if (word == "flash") return
    adjustWordCount(if (heard) 1 else -1, word)
  }

  /** Closes the mic so the next startRecognizer() really reopens it (watchdog "reopenMic"). */
  fun resumeListening() {
    stopMicCapture()
  }

  /** "flash" plus every candidate word whose saved count is at least 2. */
  fun computeActiveWords(): Set<String> {
    return setOf("flash") + WAKE_WORDS.filter { (prefs.value as SharedPreferences).getInt(it, 0) >= 2 }
  }

  /** Adds [delta] to the saved count of [word], clamped to 0..5. Logs only the transition
   *  into or out of the active wake-word set, never every individual nudge. */
  fun adjustWordCount(delta: Int, word: String) {
    // Counts stay within 0..5. A word at 1 plus one "yes" reaches 2 and becomes active, while a
    // word at 5 needs four "no"s to fall to 1 and drop out.
    val next = ((prefs.value as SharedPreferences).getInt(word, 0) + delta).coerceIn(0, 5)
    (prefs.value as SharedPreferences).edit().putInt(word, next).apply()
    // Read before recomputing so that only a change in membership gets logged.
    val wasActive = word in activeWords
    activeWords = computeActiveWords()
    val isActive = word in activeWords
    if (!wasActive && isActive) DebugLog.INSTANCE.append("Seekha: \"$word\" bhi Flash hai")
    if (wasActive && !isActive) DebugLog.INSTANCE.append("Bhula: \"$word\" ab Flash nahi")
  }

  /**
   * Builds the grammar-limited live recogniser if there is none yet, attaches its listener
   * to the mic and starts recording.
   */
  fun startRecognizer() {
    val currentModel = model ?: return
    synchronized(recognizerLock) {
      if (recognizer == null) {
        // State is reset only when a fresh recogniser is built, so a repeated start keeps the
        // current partial text.
        wakeDetected = false
        partialText = ""
        recognizer = Recognizer(currentModel, 16_000.0f, grammar).apply {
          setMaxAlternatives(3)
        }
      }
    }
    // Guards against adding the same listener twice when start is called again.
    if (recognizerListener !in audioCapture.listeners) {
      audioCapture.listeners += recognizerListener
    }
    if (!audioCapture.startRecording()) {
      DebugLog.INSTANCE.append("Wake word ke liye mic nahi mila")
    }
  }

  /**
   * Releases the recogniser first, then stops the mic thread and frees the recorder and its
   * audio effect.
   */
  fun stopMicCapture() {
    // The listener is detached and the recogniser closed before the mic stops, so no audio reaches
    // a closed recogniser.
    stopRecognizer()
    val recordThread = audioCapture.thread ?: return
    audioCapture.thread = null
    recordThread.interrupt()
    // stop() may throw if the recorder was never started or is already stopped, and is ignored
    // either way.
    try { audioCapture.recorder?.stop() } catch (ignored: Throwable) {}
    // Short bounded wait for the capture thread to exit.
    try { recordThread.join(500L) } catch (ignored: Throwable) {}
    try { audioCapture.echoCanceler?.release() } catch (ignored: Throwable) {}
    audioCapture.echoCanceler = null
    audioCapture.recorder?.release()
    audioCapture.recorder = null
  }

  /** Unpacks [zin] into [dst], dropping the top-level folder and skipping entries outside [dst]. */
  @Throws(IOException::class)
  fun extractZip(zin: ZipInputStream, dst: File) {
    val canonicalDst = dst.canonicalPath + File.separator
    while(true) {
      val entry = zin.nextEntry ?: break
      // Strips the top-level folder, so "model/am/final.mdl" becomes "am/final.mdl". Top-level
      // entries without '/' come out empty and are skipped.
      val rel = entry.name.substringAfter('/', "")
      if (rel.isEmpty()) continue
      val out = File(dst, rel)
      // Entries that resolve outside dst, such as "x/../../evil", are skipped. The trailing
      // separator stops a sibling like "part2" from matching the "part" prefix.
      if (!out.canonicalPath.startsWith(canonicalDst)) continue
      if (entry.isDirectory) { out.mkdirs(); continue }
      out.parentFile?.mkdirs()
      out.outputStream().use { zin.copyTo(it) }
    }
  }

  companion object {
    @JvmField val WAKE_WORDS = listOf(
      "fresh", "flesh", "flush", "flask", "splash", "slash", "clash",
      "cash", "flat", "fish", "flag", "flap", "blush", "brush", "plus", "false",
    )
    // Vosk grammar: JSON list of the allowed words.
    val grammar = (listOf("flash") + WAKE_WORDS + "[unk]").joinToString(", ", "[", "]") { "\"$it\"" }
    val modelLock = Any()
  }
}
