/*
 * Runs a voice assistant as a foreground service. It waits for a wake word, records a spoken
 * command, routes it to phone control, calls, messages, app launching, music, screen questions or
 * a remote query, and then speaks the reply. While it speaks it shows captions in an overlay panel
 * and animates a floating bubble. A turn moves through onStartCommand setup,
 * startListening$default building a SpeechBuffer, processUtterance, then executeAction or
 * handleUtterance, then speakReply, and finally onSpeechDone, which either returns to wake-word
 * listening through resetIfIdle or opens the mic again. The fields contactChoice, pendingContact,
 * messageRecipient and pendingScreenCommand hold dialog state, and each one redirects how
 * processUtterance reads the next utterance. Screen capture starts only after the consent activity
 * sends a SCREEN intent back with a projection result.
 */
package com.briletia.android;

import app.flash.AnchorSide;
import app.flash.ApiException;
import app.flash.ContactLookupTask;
import app.flash.BubbleOverlay;
import app.flash.CallAction;
import app.flash.AuthActionTask;
import app.flash.ChatCommand;
import app.flash.ChildModeTask;
import app.flash.Contact;
import app.flash.ContactAction;
import app.flash.ContactChoice;
import app.flash.ContactMapper;
import app.flash.NameMatcher;
import app.flash.ContactSelection;
import app.flash.ConversationLongClickListener;
import app.flash.DebugLog;
import app.flash.ChatReply;
import app.flash.EmptyAction;
import app.flash.FlashApi;
import app.flash.FlashCallable;
import app.flash.FlashChatSync;
import app.flash.FlashHistory;
import app.flash.FlashServiceCallback;
import app.flash.FlashServiceTask;
import app.flash.FlashTask;
import app.flash.FlashUtilsKt;
import app.flash.AnnounceCallRef;
import app.flash.ImageFrameListener;
import app.flash.ListAction;
import app.flash.LookAtScreenCommand;
import app.flash.NamedText;
import app.flash.NumberParser;
import app.flash.OpenAppAction;
import app.flash.PhoneControlAction;
import app.flash.PlayMusicAction;
import app.flash.ProjectionCallback;
import app.flash.QueryRunnable;
import app.flash.DigitsAction;
import app.flash.ResultHandler;
import app.flash.SayAction;
import app.flash.SearchAction;
import app.flash.FlashServiceAction;
import app.flash.VoiceFetchTask;
import app.flash.SpeechBuffer;
import app.flash.StateSupplier;
import app.flash.CommandActions;
import app.flash.Strings;
import app.flash.TextCommand;
import app.flash.PlaybackProgressTicker;
import app.flash.TtsInitListener;
import app.flash.Understanding;
import app.flash.ViewAnimationListener;
import app.flash.VoiceCapture;
import app.flash.VoiceCommandHandler;
import app.flash.VoiceIntents;
import app.flash.VoiceKeywords;
import app.flash.WakeWordEngine;
import app.flash.Watchdog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Pair;
import b.c_2;
import b.d;
import kotlin.Lazy;
import kotlin.LazyKt;

import c.i_2;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import o.h;

import org.json.JSONException;
import org.json.JSONObject;
import org.vosk.Model;

public final class FlashService extends Service {
    /**
     * Shared by every instance. It becomes true only at the end of the first-start path in
     * onStartCommand and false at the start of onDestroy. Later start intents, updateNotification,
     * resetIfIdle and the SCREEN actions all check it.
     */
    public static volatile boolean serviceRunning;
    /**
     * Set when the speech model's ".ready" marker file is missing at startup, and cleared in
     * onDestroy.
     */
    public static volatile String pendingAnnouncement;

    public static final h flashWakePattern = new h("\\b(flash|flesh|flush|फ्लैश)\\b", 0);

    public static final h blankPattern = new h("");
    /**
     * In handleUtterance, an utterance accepted by visionPattern.a goes to captureScreenAndAsk
     * instead of the general query task.
     */
    public static final h visionPattern = new h("\\b((?<!home\\s)(?<!lock\\s)screen\\w*|camera|kamera|photo\\w*|pic|picture\\w*|image\\w*|haath|hath|likha\\w*)\\b", 0);
    /**
     * confirmPattern and cancelPattern settle pending screen commands, pending call confirmations,
     * contact choices and message-body cancellation in processUtterance.
     */
    public static final h confirmPattern = new h("", 0);
    public static final h cancelPattern = new h("", 0);

    public static final Set stopWords = SetsKt.setOf(new String[]{"and", "", "but", "", "because", "the", "", "", "", "", "for", "with", "", "", "", "about", "from", "like", "", "then", "", "your", "his", "her", "their", "this", "that", "what", "which", "how", "why", "where", "when", "who", "", "are", "can", "could", "should", "would", "please", "", "", "", "", "", "", "", "", "", "", "", "mein", "", "", "", "", "agar", "", "lekin", "magar", "", "", "matlab", "jaise", "mera", "meri", "mere", "tera", "teri", "tere", "uska", "uski", "uske", "iska", "iski", "iske", "", "", "", "", ""});

    /**
     * All three final members are built in the constructor around the same engine.audioCapture
     * object.
     */
    public final WakeWordEngine speechEngine;
    public final VoiceCapture audioCapture;
    public final Watchdog watchdog;
    public VoiceCommandHandler phoneControl;
    public TextToSpeech tts;
    public boolean ttsReady;
    public MediaProjection mediaProjection;
    public HandlerThread captureThread;
    public ImageReader imageReader;
    public VirtualDisplay virtualDisplay;
    public boolean screenActive;
    /**
     * Holds the question while the consent activity is open. The SCREEN action consumes it, and a
     * failed activity launch clears it.
     */
    public String pendingScreenQuery;
    /**
     * Holds a screen question waiting for a yes or no. While it is non-null, onSpeechDone reopens
     * the mic instead of going back to wake-word listening.
     */
    public String pendingScreenCommand;

    /**
     * Set by startListening$default and cleared by onRecognizerError. While it is true,
     * resetIfIdle does nothing and the bubble targets a 1.05 scaleX.
     */
    public boolean busy;
    /**
     * Set by speakReply and processUtterance and cleared only in onSpeechDone for the matching
     * token, or in executeAction for NONE.
     */
    public boolean replyPending;
    /**
     * Unique per reply ("flash-" plus nanoTime), so a completion event for an earlier, replaced
     * reply is ignored.
     */
    public String replyToken;
    public String lastCommand;
    /**
     * Runs once after the reply's speech finishes. onSpeechDone clears it before invoking it, so
     * the callback can start a new reply with its own callback.
     */
    public Function0 onReplyDone;
    public ContactChoice contactChoice;
    public Contact pendingContact;
    public ContactSelection messageRecipient;
    /**
     * Used by processUtterance only when exactly one word segment was collected. Otherwise the
     * text goes to the remote task.
     */
    public Understanding pendingCommand;
    public Future pendingTask;
    public MediaPlayer voicePlayer;
    /**
     * Reset to 0 together with pendingWords whenever a listening session starts without keepWords.
     */
    public int turnCount;
    public BubbleOverlay floatingBubble;
    public FlashServiceAction deferredTask;
    /**
     * Written and closed only under imageLock, so captureScreenshotBase64 never reads a closed
     * image.
     */
    public Image latestImage;
    public LinearLayout overlayLayout;
    public WindowManager.LayoutParams overlayParams;
    public TextView headerView;
    public TextView subtitleView;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * JSONObject role and content pairs, trimmed by appendHistory to the last six entries.
     */
    public final ArrayList history = new ArrayList();
    /**
     * Word segments collected during one command. processUtterance joins them with spaces and then
     * clears them.
     */
    public final ArrayList pendingWords = new ArrayList();
    /**
     * Posted 30 s after the consent activity is launched. It is removed when the SCREEN result
     * arrives or the launch fails.
     */
    public final FlashServiceAction screenConsentTimeout = new FlashServiceAction(this, 3);
    public long lastEventTime;
    /**
     * Text of the current reply. captionCursor indexes into it and is always clamped to
     * 0..replyText.length().
     */
    public String replyText;
    public int captionCursor;
    public boolean captionDone;
    public boolean captionsEnabled;
    public long captionTickMs;
    /**
     * Delay between the end of speech and hideCaptionRunnable hiding the overlay.
     */
    private static final long subtitleHoldMs = 6000;

    /**
     * Contact lookups, music queries and remote queries run here one at a time, in the order they
     * were submitted.
     */
    public final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    /**
     * Created on first use. Its value is read as SharedPreferences for the "captions" flag.
     */
    public final Lazy prefsProvider = LazyKt.lazy(new FlashServiceAction(this, 5));
    /**
     * Runs each reply's VoiceFetchTask on one thread, so replies are fetched in order.
     */
    public final ExecutorService voiceExecutor = Executors.newSingleThreadExecutor();
    public final Object imageLock = new Object();

    public final FlashServiceAction hideCaptionRunnable = new FlashServiceAction(this, 5);
    public final PlaybackProgressTicker captionTicker = new PlaybackProgressTicker(0, this);

    /**
     * The engine, the VoiceCapture and the Watchdog all wrap engine.audioCapture, so wake-word
     * detection, command recording and the watchdog share one capture object. The watchdog also
     * gets four suppliers bound to this service by member name. captionsEnabled starts true here,
     * and onStartCommand overwrites it from preferences.
     */
    public FlashService() {
        WakeWordEngine engine = new WakeWordEngine(this, new FlashServiceCallback(this, 1));
        this.speechEngine = engine;
        this.audioCapture = new VoiceCapture(engine.audioCapture);
        this.watchdog = new Watchdog(engine.audioCapture, new StateSupplier(0, this, FlashService.class, "listeningPhase", "listeningPhase()Lcom/briletia/android/ListeningWatchdog$Phase;", 0), new StateSupplier(0, this, FlashService.class, "replyAudible", "replyAudible()Z", 1), new StateSupplier(0, this, FlashService.class, "reopenMic", "reopenMic()V", 2), new StateSupplier(0, this, FlashService.class, "abandonReply", "abandonReply()V", 3));
        this.captionTickMs = 330L;
        this.lastCommand = "";
        this.captionsEnabled = true;
        this.replyText = "";
    }

    // Default-argument bridge: the callback is dropped when bit 4 of the mask is set.
    public static void speakReply$default(FlashService service, String text, Function0 onDone, int mask) {
        // localOnly is always false through this bridge. For example, mask 6 drops onDone, while
        // mask 2 keeps it.
        service.speakReply(text, false, (mask & 4) != 0 ? null : onDone);
    }

    /**
     * The call itself happens in FlashCallable, and only after the announcement finishes, because
     * speakReply stores it as onReplyDone.
     */
    public static final void announceCall(FlashService service, Contact contact) {
        speakReply$default(service, contact.name.concat(" ko call kar raha hoon."), new FlashCallable(service, contact, 1), 2);
    }

    /**
     * Handles control intents first. STOP ends the service. SCREEN and SCREEN_OFF change screen
     * capture on a running service and never start one. Any other intent reaching an already
     * running service is ignored. Returns START_NOT_STICKY on every path, so the system does not
     * recreate the service after killing it.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        if (action != null) {
            switch (action) {
                case "com.briletia.android.STOP":
                    stopSelf();
                    return START_NOT_STICKY;
                case "com.briletia.android.SCREEN":
                case "com.briletia.android.SCREEN_OFF":
                    // A consent result that arrives after the service has stopped does not restart
                    // listening; the instance is simply stopped.
                    if (!serviceRunning) {
                        stopSelf();
                    } else if (Intrinsics.areEqual(intent.getAction(), "com.briletia.android.SCREEN")) {
                        int resultCode = intent.getIntExtra("resultCode", 0);
                        Intent projection = FlashHistory.extractProjectionData(intent);
                        // The consent answer arrived, so the 30 s timeout must not fire. A SCREEN
                        // intent with no stored query does nothing further.
                        this.mainHandler.removeCallbacks(this.screenConsentTimeout);
                        String query = this.pendingScreenQuery;
                        if (query != null) {
                            this.pendingScreenQuery = null;
                            if (resultCode == Activity.RESULT_OK && projection != null) {
                                // Foreground must be re-entered with the media-projection type
                                // before the projection is obtained, because the platform rejects
                                // getMediaProjection otherwise. Both steps must succeed before
                                // screenActive is set.
                                if (startForegroundWithText("Screen dekh raha hoon", true) && startScreenCapture(resultCode, projection, false)) {
                                    this.screenActive = true;
                                    // The 900 ms delay gives the new virtual display time to
                                    // deliver a frame before the query task runs.
                                    this.mainHandler.postDelayed(new FlashServiceTask(this, 0, query, 0), 900L);
                                } else {
                                    // On failure the half-built capture is torn down and the
                                    // notification returns to microphone-only foreground.
                                    releaseScreenCapture();
                                    startForegroundWithText("Bolo \"Flash ...\"", false);
                                    speakReply$default(this, "", null, 6);
                                }
                            } else {
                                DebugLog.INSTANCE.append("Screen permission mana ki");
                                speakReply$default(this, "Theek hai, screen nahi dekhunga.", null, 6);
                            }
                        }
                    } else {
                        // SCREEN_OFF leaves the service running and only drops capture.
                        this.screenActive = false;
                        releaseScreenCapture();
                        startForegroundWithText("Bolo \"Flash ...\"", false);
                        DebugLog.INSTANCE.append("Screen vision band kiya");
                    }
                    return START_NOT_STICKY;
                default:
                    break;
            }
        }
        // A second ordinary start while running would duplicate the overlay, TTS and listener
        // threads, so it returns here.
        if (FlashService.serviceRunning) {
            return START_NOT_STICKY;
        }
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // The channel must exist before buildNotification posts to "flash_listening". Creating a
        // channel that already exists is harmless.
        notificationManager.createNotificationChannel(new NotificationChannel("flash_listening", "Flash listening", NotificationManager.IMPORTANCE_LOW));
        Intent projectionData = FlashHistory.extractProjectionData(intent);
        // A null intent, as on a restart, reads as no consent. Capture then starts only when the
        // result code is RESULT_OK and projection data is present.
        int consentResult = intent != null ? intent.getIntExtra("resultCode", 0) : 0;
        Intent screenIntent = consentResult == Activity.RESULT_OK ? projectionData : null;
        startForegroundWithText("Bolo \"Flash ...\"", screenIntent != null);
        if (screenIntent != null) {
            // warmUp true creates the virtual display without a surface. Frames flow only after
            // captureScreenAndAsk attaches the reader surface.
            boolean captureStarted = startScreenCapture(Activity.RESULT_OK, screenIntent, true);
            this.screenActive = captureStarted;
            if (captureStarted) {
                DebugLog.INSTANCE.append("Screen vision ready: frame sirf poochhne pe");
            } else {
                releaseScreenCapture();
                startForegroundWithText("Bolo \"Flash ...\"", false);
            }
        }
        // Set only after screen setup, so a SCREEN intent during this path still sees the service
        // as not running.
        FlashService.serviceRunning = true;
        Watchdog watchdogRef = this.watchdog;
        // The micHeld guard keeps the watchdog check from being posted twice. onDestroy clears it
        // and removes the task.
        if (!watchdogRef.micHeld) {
            watchdogRef.micHeld = true;
            watchdogRef.handler.postDelayed(watchdogRef.checkTask, 5000L);
        }
        // The session start time and file reset are written under the FlashHistory lock, which
        // onDestroy uses too.
        synchronized (FlashHistory.INSTANCE) {
            FlashHistory.sessionStart = Long.valueOf(System.currentTimeMillis());
            FlashHistory.sessionFile = null;
        }
        FlashChatSync.startSync(this);
        this.captionsEnabled = ((SharedPreferences) this.prefsProvider.getValue()).getBoolean("captions", true);
        this.phoneControl = new VoiceCommandHandler(this);
        this.tts = new TextToSpeech(this, new TtsInitListener(this));
        // Without overlay permission, neither the caption panel nor the bubble is created. The
        // rest of the code checks overlayLayout and floatingBubble for null.
        if (Settings.canDrawOverlays(this)) {
            WindowManager windowManager = getSystemService(WindowManager.class);
            Intrinsics.checkNotNull(windowManager);
            float density = getResources().getDisplayMetrics().density;
            // Sizes are given in dp and scaled by density. For example, at density 2.75 the
            // padding is 33 px and the corner radius is 38.5 px.
            int pad = (int) (12 * density);
            TextView header = new TextView(this);
            header.setTextSize(12.0f);
            header.setTextColor(Color.parseColor(""));
            header.setGravity(Gravity.END);
            TextView subtitle = new TextView(this);
            subtitle.setTextSize(15.0f);
            subtitle.setTextColor(Color.WHITE);
            LinearLayout overlay = new LinearLayout(this);
            overlay.setOrientation(LinearLayout.VERTICAL);
            overlay.setPadding(pad, pad, pad, pad);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor(""));
            background.setCornerRadius(14 * density);
            overlay.setBackground(background);
            overlay.addView(header);
            overlay.addView(subtitle);
            // Starts hidden. speakReply shows it and hideOverlay or hideCaptionRunnable hides it.
            overlay.setVisibility(View.GONE);
            overlay.setOnLongClickListener(new ConversationLongClickListener(this));
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The panel is 72% of the screen width; on a 1080 px screen that is 777 px.
            // FLAG_NOT_FOCUSABLE keeps it from taking key focus away from the app underneath.
            WindowManager.LayoutParams layout = new WindowManager.LayoutParams((int) (dm.widthPixels * 0.72f), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            layout.gravity = Gravity.TOP | Gravity.START;
            windowManager.addView(overlay, layout);
            this.overlayLayout = overlay;
            this.overlayParams = layout;
            this.headerView = header;
            this.subtitleView = subtitle;
            // Anchors the bubble to the right edge at a third of the screen height. It is added to
            // its own window and set to auto-hide before refreshBubble syncs its state.
            BubbleOverlay bubble = new BubbleOverlay(this, new FlashServiceAction(this, 1), new FlashServiceAction(this, 2), new FlashServiceAction(this, 3));
            bubble.measureScreen();
            bubble.side = AnchorSide.RIGHT;
            bubble.autoHide = true;
            bubble.rawY = bubble.screenHeight / 3.0f;
            bubble.rawX = bubble.mirrorXForDrag(bubble.computeInset());
            bubble.updateWindowBounds();
            bubble.windowManager.addView(bubble.bubbleView, bubble.layoutParams);
            bubble.scheduleAutoHide();
            this.floatingBubble = bubble;
            refreshBubble();
        }
        DebugLog.INSTANCE.append("Flash start hua");
        new Thread(new FlashServiceAction(this, 6)).start();
        // A missing ".ready" marker inside the model folder means the model is not prepared yet.
        // The announcement is shown in the notification until that is done.
        if (!new File(new File(getFilesDir(), "vosk-model-small-en-in-0.4"), ".ready").exists()) {
            FlashService.pendingAnnouncement = "\"Flash\" sunne ki taiyaari ho rahi hai (sirf pehli baar). Tab tak bubble tap karke bolo.";
            String str = FlashService.pendingAnnouncement;
            Intrinsics.checkNotNull(str);
            updateNotification(str);
        }
        new Thread(new FlashServiceAction(this, 7)).start();
        return START_NOT_STICKY;
    }

    /**
     * Obtains the projection, starts the "flash-capture" thread, and creates an ImageReader and a
     * virtual display. Returns true only if a display was created. If the display step fails, the
     * projection and thread already stored are left for releaseScreenCapture to clean up.
     */
    public final boolean startScreenCapture(int resultCode, Intent projection, boolean warmUp) {
        MediaProjectionManager projectionManager = getSystemService(MediaProjectionManager.class);
        Object projectionResult;
        try {
            // A throw is stored as a c_2 object in place of the result. The instanceof check below
            // then turns it into a null projection and a false return.
            projectionResult = projectionManager.getMediaProjection(resultCode, projection);
        } catch (Throwable th) {
            projectionResult = new c_2(th);
        }
        Throwable projectionFailure = d.a(projectionResult);
        if (projectionFailure != null) {
            DebugLog.INSTANCE.append("Screen capture start fail: " + projectionFailure.getClass().getSimpleName() + " " + projectionFailure.getMessage());
        }
        MediaProjection capture = (MediaProjection) (projectionResult instanceof c_2 ? null : projectionResult);
        if (capture == null) {
            return false;
        }
        this.mediaProjection = capture;
        // Projection callbacks and image-available events run on this thread, not the main thread.
        HandlerThread imageThread = new HandlerThread("flash-capture");
        imageThread.start();
        this.captureThread = imageThread;
        Handler imageHandler = new Handler(imageThread.getLooper());
        capture.registerCallback(new ProjectionCallback(this), imageHandler);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        Pair screenBounds = FlashUtilsKt.getScreenBounds((WindowManager) getSystemService(WindowManager.class));
        int rawW = ((Number) screenBounds.getFirst()).intValue();
        int rawH = ((Number) screenBounds.getSecond()).intValue();
        // Scales the longer side down to at most 1280 px and never scales up. For example,
        // 1080x2400 gives a scale of about 0.533 and a size of 576x1280. Clearing the lowest bit
        // makes each side even.
        float scale = Math.min(1.0f, 1280.0f / Math.max(rawW, rawH));
        int width = ((int) (rawW * scale)) & (~1);
        int height = ((int) (rawH * scale)) & (~1);
        // At most three images can be held at once. closeLatestImage releases them so newer frames
        // can arrive.
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3);
        reader.setOnImageAvailableListener(new ImageFrameListener(this), imageHandler);
        this.imageReader = reader;
        Object display;
        try {
            // With warmUp the display gets no surface yet. Otherwise the reader's surface receives
            // frames at once.
            display = capture.createVirtualDisplay("flash-screen", width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, warmUp ? null : reader.getSurface(), null, imageHandler);
        } catch (Throwable th) {
            display = new c_2(th);
        }
        Throwable displayFailure = d.a(display);
        if (displayFailure != null) {
            DebugLog.INSTANCE.append("Screen capture start fail: " + displayFailure.getClass().getSimpleName() + " " + displayFailure.getMessage());
        }
        // A failed creation leaves virtualDisplay null and the method returns false.
        VirtualDisplay virtualDisplay = (VirtualDisplay) (display instanceof c_2 ? null : display);
        this.virtualDisplay = virtualDisplay;
        return virtualDisplay != null;
    }

    /**
     * Picks one of three paths. With live capture, it grabs a fresh frame and asks. If screen use
     * is disallowed in settings, it says so. Otherwise it stores the query and launches the
     * consent activity, and the SCREEN intent later resumes the question.
     */
    public final void captureScreenAndAsk(String query) {
        Surface surface;
        if (this.screenActive && this.mediaProjection != null) {
            DebugLog.INSTANCE.append("Screen ka ek frame le raha hoon");
            // Discarding the held frame means the query task sees an image captured after this
            // request.
            closeLatestImage();
            VirtualDisplay display = this.virtualDisplay;
            if (display != null) {
                ImageReader imageReader = this.imageReader;
                if (imageReader != null) {
                    surface = imageReader.getSurface();
                } else {
                    surface = null;
                }
                // In warm-up mode this is the first time the display gets a surface. After that it
                // reattaches the same surface.
                display.setSurface(surface);
            }
            // The 250 ms delay lets a new frame reach the reader before FlashServiceTask runs with
            // the query.
            this.mainHandler.postDelayed(new FlashServiceTask(this, 0, query, 0), 250L);
        } else if (!FlashHistory.isScreenFlashAllowed(this)) {
            DebugLog.INSTANCE.append("Screen vision band hai, screen nahi dekhi");
            speakReply$default(this, "Screen vision band hai. Flash app me Permissions me jaake on karo.", null, 6);
        } else {
            this.pendingScreenQuery = query;
            DebugLog.INSTANCE.append("Screen permission maang raha hoon");
            updateNotification("Screen dekhne ki permission maang raha hoon");
            Toast.makeText(this, "Ek baar allow karo, Flash band hone tak dobara nahi poochunga", Toast.LENGTH_SHORT).show();
            // Any earlier timeout is removed first, so only one 30 s timeout is ever pending.
            FlashServiceAction runnable = this.screenConsentTimeout;
            this.mainHandler.removeCallbacks(runnable);
            this.mainHandler.postDelayed(runnable, 30000L);
            Object launched;
            try {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // Service context.
                startActivity(new Intent(this, ScreenConsentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION));
                launched = b.h.a;
            } catch (Throwable th) {
                launched = new c_2(th);
            }
            // If the activity could not start, the timeout and the stored query are cleared so no
            // later SCREEN result acts on them.
            if (launched instanceof c_2) {
                this.mainHandler.removeCallbacks(runnable);
                this.pendingScreenQuery = null;
                speakReply$default(this, "Screen permission ka popup nahi khul paaya. Flash app khol ke dobara try karo.", null, 6);
            }
        }
    }

    /**
     * Safe to call repeatedly. mediaProjection is nulled first, so a second call returns at once.
     * The display is released before the reader closes, and the capture thread is quit last.
     */
    public final void releaseScreenCapture() {
        MediaProjection projection = this.mediaProjection;
        if (projection == null) {
            return;
        }
        this.mediaProjection = null;
        VirtualDisplay display = this.virtualDisplay;
        if (display != null) {
            display.release();
        }
        this.virtualDisplay = null;
        closeLatestImage();
        ImageReader imageReader = this.imageReader;
        if (imageReader != null) {
            imageReader.close();
        }
        this.imageReader = null;
        // A failure while stopping the projection is ignored, so the thread cleanup below still
        // runs.
        try {
            projection.stop();
        } catch (Throwable th) {
        }
        HandlerThread handlerThread = this.captureThread;
        if (handlerThread != null) {
            // quitSafely lets messages already queued on the capture thread finish before the
            // looper stops.
            handlerThread.quitSafely();
        }
        this.captureThread = null;
    }

    /**
     * Copies the held frame into a bitmap under imageLock and compresses it to JPEG outside the
     * lock. Returns null when no frame is held.
     */
    public final String captureScreenshotBase64() {
        Bitmap bitmap;
        synchronized (this.imageLock) {
            Image image = this.latestImage;
            if (image == null) {
                return null;
            }
            Image.Plane plane = image.getPlanes()[0];
            // Row stride can be larger than width times pixel stride because of padding, so each
            // row's pixel bytes are copied into a tightly packed array. For example, at width 576
            // with 4 bytes per pixel, rowBytes is 2304; with a row stride of 2368, row 1 starts at
            // byte 2368 in the source and at byte 2304 in packed.
            int rowBytes = image.getWidth() * plane.getPixelStride();
            byte[] packed = new byte[image.getHeight() * rowBytes];
            ByteBuffer buffer = plane.getBuffer();
            int rows = image.getHeight();
            for (int row = 0; row < rows; row++) {
                buffer.position(plane.getRowStride() * row);
                buffer.get(packed, row * rowBytes, rowBytes);
            }
            bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(packed));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 75. NO_WRAP keeps the Base64 text on one line with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Closing the image returns its slot to the ImageReader, which holds at most three.
     */
    public final void closeLatestImage() {
        synchronized (this.imageLock) {
            Image image = this.latestImage;
            if (image != null) {
                image.close();
            }
            this.latestImage = null;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // Clearing the running flag first stops updateNotification and resetIfIdle from acting
        // during teardown.
        FlashService.serviceRunning = false;
        FlashService.pendingAnnouncement = null;
        Watchdog watchdogRef = this.watchdog;
        watchdogRef.micHeld = false;
        watchdogRef.handler.removeCallbacks(watchdogRef.checkTask);
        synchronized (FlashHistory.INSTANCE) {
            FlashHistory.sessionStart = null;
            FlashHistory.sessionFile = null;
        }
        // Drops every pending main-thread post, including the consent timeout, the caption ticker,
        // the caption hide and any delayed query task.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.audioCapture.cancelSession();
        WakeWordEngine engine = this.speechEngine;
        // The mic is stopped before the model closes, and the reference is nulled so nothing
        // reuses the closed model.
        engine.stopMicCapture();
        Model model = engine.model;
        if (model != null) {
            model.close();
        }
        engine.model = null;
        // Unregistering the torch callback can throw if it was never registered; that error is
        // ignored.
        VoiceCommandHandler voiceCommandHandler = this.phoneControl;
        if (voiceCommandHandler != null) {
            try {
                voiceCommandHandler.cameraManager.unregisterTorchCallback(voiceCommandHandler.torchCallback);
            } catch (Throwable th) {
            }
        }
        this.phoneControl = null;
        TextToSpeech textToSpeech = this.tts;
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        stopVoicePlayer();
        // shutdownNow interrupts any reply fetch still running so it cannot play after teardown.
        this.voiceExecutor.shutdownNow();
        releaseScreenCapture();
        WindowManager wm = getSystemService(WindowManager.class);
        BubbleOverlay bubbleOverlay = this.floatingBubble;
        if (bubbleOverlay != null) {
            // Every bubble animator and pending runnable is cancelled before its window is
            // removed, so none of them touch a detached view.
            for (ValueAnimator animator : (List<ValueAnimator>) CollectionsKt.listOf(new ValueAnimator[]{bubbleOverlay.positionAnimator, bubbleOverlay.fadeAnimator, bubbleOverlay.settleAnimator, bubbleOverlay.flingAnimator})) {
                if (animator != null) {
                    animator.cancel();
                }
            }
            View view = bubbleOverlay.bubbleView;
            view.removeCallbacks(bubbleOverlay.hideRunnable);
            view.removeCallbacks(bubbleOverlay.idleRunnable);
            try {
                bubbleOverlay.windowManager.removeView(view);
            } catch (Throwable th2) {
            }
        }
        this.floatingBubble = null;
        LinearLayout linearLayout = this.overlayLayout;
        if (linearLayout != null) {
            try {
                wm.removeView(linearLayout);
            } catch (Throwable th3) {
            }
        }
        this.overlayLayout = null;
        // The shared executors are shut down last, after everything that might still queue work on
        // them.
        this.singleExecutor.shutdownNow();
        this.cachedExecutor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Called when a reply's speech ends. An id that does not match replyToken belongs to a
     * replaced reply and is ignored.
     */
    public final void onSpeechDone(String utteranceId) {
        if (this.replyPending && Intrinsics.areEqual(utteranceId, this.replyToken)) {
            this.replyPending = false;
            this.replyToken = null;
            // The full reply stays on screen for subtitleHoldMs, then hideCaptionRunnable hides
            // it.
            stopVoicePlayer();
            this.mainHandler.removeCallbacks(this.captionTicker);
            updateCaption(this.replyText.length());
            this.mainHandler.postDelayed(this.hideCaptionRunnable, subtitleHoldMs);
            Function0 onDone = this.onReplyDone;
            this.onReplyDone = null;
            // resetIfIdle runs before the callback and clears any dialog state. A callback that
            // needs follow-up state must set it itself.
            if (onDone != null) {
                resetIfIdle();
                onDone.invoke();
            } else if (this.contactChoice == null && this.messageRecipient == null && this.pendingScreenCommand == null) {
                resetIfIdle();
            } else {
                // Mask 15 selects every default: word list reset, no long preroll, single shot,
                // and a 6000 ms limit.
                startListening$default(this, false, false, false, 0, 15);
            }
        }
    }

    /**
     * Starts one spoken reply. It stops the mic so the assistant does not hear itself, logs the
     * line, resets the caption, shows the overlay, and fetches the voice with a new token that
     * onSpeechDone matches later.
     */
    public final void speakReply(String text, boolean localOnly, Function0 onDone) {
        this.onReplyDone = onDone;
        this.replyPending = true;
        this.speechEngine.stopMicCapture();
        this.audioCapture.cancelSession();
        refreshBubble();
        updateNotification(text);
        // Logged with the user flag false, which marks this as the assistant's line;
        // processUtterance logs the user's side with true.
        FlashHistory.INSTANCE.appendLine(this, false, text, localOnly);
        String id = this.replyToken = "flash-" + System.nanoTime();
        this.replyText = text;
        this.captionCursor = 0;
        this.captionDone = false;
        this.mainHandler.removeCallbacks(this.captionTicker);
        this.mainHandler.removeCallbacks(this.hideCaptionRunnable);
        // The header shows the user name, or nothing when none is set, followed by lastCommand
        // from processUtterance.
        TextView textView = this.headerView;
        if (textView != null) {
            String userName = FlashApi.getUserName(this);
            textView.setText((userName == null ? "" : userName) + ": " + this.lastCommand);
        }
        updateCaption(0);
        // With captions turned off, the caption text is still updated but the panel stays hidden.
        if (this.captionsEnabled) {
            LinearLayout linearLayout = this.overlayLayout;
            if (linearLayout != null) {
                updateOverlayPosition();
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
        this.voiceExecutor.execute(new VoiceFetchTask(localOnly, this, text, id));
    }

    /**
     * Shows replyText up to replyCursor. When that prefix is longer than 220 characters, only a
     * tail is kept. If o.k.B returns a negative value, the cut is exactly length minus 220;
     * otherwise the tail starts one character past the returned index. For example, a
     * 300-character prefix with no match shows its last 220 characters.
     */
    public final void updateCaption(int replyCursor) {
        int cursor = this.captionCursor = FlashUtilsKt.coerceInInt(replyCursor, 0, this.replyText.length());
        String shown = this.replyText.substring(0, cursor);
        if (shown.length() > 220) {
            int cut = o.k.B(shown, ' ', shown.length() - 220, false, 4);
            if (cut < 0) {
                cut = shown.length() - 220;
            } else {
                cut++;
            }
            String substring = shown.substring(cut);
            shown = "" + substring;
        }
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setText("Flash: " + shown);
        }
    }

    /**
     * Also cancels the pending hide, so a later reply is not hidden early by an old timer.
     */
    public final void hideOverlay() {
        this.mainHandler.removeCallbacks(this.hideCaptionRunnable);
        LinearLayout linearLayout = this.overlayLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to wake-word listening only when the service is running, no reply is pending and no
     * recording is active. It clears all dialog state, drops any open recording session and
     * restarts the recognizer.
     */
    public final void resetIfIdle() {
        if (!FlashService.serviceRunning || this.replyPending || this.busy) {
            return;
        }
        this.contactChoice = null;
        this.messageRecipient = null;
        this.pendingContact = null;
        this.pendingScreenCommand = null;
        this.audioCapture.cancelSession();
        this.speechEngine.startRecognizer();
        refreshBubble();
    }

    /**
     * Places the caption panel next to the bubble. Horizontally it aligns the panel's right edge
     * with the bubble's right edge, kept inside an 8 dp margin. Vertically it sits above the
     * bubble when the bubble is in the lower half and below it otherwise.
     */
    public final void updateOverlayPosition() {
        BubbleOverlay bubble = this.floatingBubble;
        if (bubble == null) {
            return;
        }
        int left = (int) (bubble.rawX - bubble.computeHitRadius());
        int top = (int) (bubble.rawY - bubble.computeHitRadius());
        int right = (int) (bubble.computeHitRadius() + bubble.rawX);
        int bottom = (int) (bubble.computeHitRadius() + bubble.rawY);
        Rect bubbleRect = new Rect(left, top, right, bottom);
        WindowManager.LayoutParams params = this.overlayParams;
        if (params == null) {
            return;
        }
        LinearLayout linearLayout = this.overlayLayout;
        if (linearLayout == null) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int margin = (int) (8 * metrics.density);
        // For example, on a 1080 px screen with a 777 px panel and a 22 px margin, the x range is
        // 22..281. A bubble whose right edge is at 1060 asks for 283, which is clamped to 281.
        params.x = FlashUtilsKt.coerceInInt(bubbleRect.right - params.width, margin, Math.max(margin, (metrics.widthPixels - params.width) - margin));
        // Gravity BOTTOM makes y count from the screen bottom, so the panel's lower edge ends one
        // margin above the bubble's top.
        if (bubbleRect.top > metrics.heightPixels / 2) {
            params.gravity = Gravity.BOTTOM | Gravity.START;
            params.y = (metrics.heightPixels - bubbleRect.top) + margin;
        } else {
            params.gravity = Gravity.TOP | Gravity.START;
            params.y = bubbleRect.bottom + margin;
        }
        // Updating a view whose window is gone throws; the error is ignored.
        try {
            getSystemService(WindowManager.class).updateViewLayout(linearLayout, params);
        } catch (Throwable th) {
        }
    }

    /**
     * Syncs the bubble with busy and replyPending. It animates scaleX, sets scaleY directly, and
     * toggles the bubble's animating state only when it changes.
     */
    public final void refreshBubble() {
        BubbleOverlay bubble = this.floatingBubble;
        if (bubble == null) {
            return;
        }
        boolean active = false;
        float nextScale = this.busy ? 1.05f : 1.0f;
        bubble.scaleY = this.replyPending ? 0.6f : 1.0f;
        // The new animation starts from the current scaleX. It replaces whatever was in the
        // fadeAnimator slot, so two scale animations never run at once.
        if (bubble.scaleX != nextScale) {
            ValueAnimator animator = bubble.fadeAnimator;
            if (animator != null) {
                animator.cancel();
            }
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(bubble.scaleX, nextScale);
            scaleAnimator.setDuration(200L);
            scaleAnimator.setInterpolator(new OvershootInterpolator(2.0f));
            scaleAnimator.addUpdateListener(new ViewAnimationListener(bubble, 1));
            scaleAnimator.start();
            bubble.fadeAnimator = scaleAnimator;
        }
        if (this.busy || this.replyPending) {
            active = true;
        }
        // Becoming active cancels auto-hide and, unless a finger is on the bubble, animates it to
        // gapSize. Becoming idle schedules auto-hide again.
        if (active != bubble.animating) {
            bubble.animating = active;
            if (active) {
                bubble.bubbleView.removeCallbacks(bubble.hideRunnable);
                if (!bubble.userTouching) {
                    bubble.animateScale(bubble.gapSize);
                }
            } else {
                bubble.scheduleAutoHide();
            }
        }
        bubble.bubbleView.invalidate();
    }

    // Default-argument bridge: bits 1, 2, 4 and 8 of the mask select the defaults.
    public static void startListening$default(FlashService service, boolean keepWords, boolean longPreroll, boolean continuous, int maxMs, int mask) {
        // Masks bit by bit. Bit 1 sends keepWords false, bit 2 sends longPreroll false, bit 4
        // sends continuous false, and bit 8 sets the 6000 ms limit.
        boolean skipReset = (mask & 1) != 0 ? false : keepWords;
        if ((mask & 2) != 0) {
            longPreroll = false;
        }
        boolean keepOpen = (mask & 4) != 0 ? false : continuous;
        int limitMs = (mask & 8) != 0 ? 6000 : maxMs;
        // Wake-word recognition is paused and captions are hidden while a command is being
        // recorded.
        service.speechEngine.stopRecognizer();
        service.hideOverlay();
        if (!skipReset) {
            service.pendingWords.clear();
            service.turnCount = 0;
        }
        // busy blocks resetIfIdle until the session ends or onRecognizerError clears it.
        service.busy = true;
        service.pendingTask = null;
        VoiceCapture capture = service.audioCapture;
        // A long preroll hands the SpeechBuffer the last 3000 ms of audio, so words spoken just
        // before the session began are kept. Otherwise it gets none.
        int prerollMs = longPreroll ? 3000 : 0;
        FlashServiceCallback onSpeech = new FlashServiceCallback(service, 0);
        ChildModeTask onEnd = new ChildModeTask(service, longPreroll);
        capture.cancelSession();
        short[] preroll = capture.mic.latestSamples(prerollMs);
        short[] ambient = capture.mic.latestSamples(2000);
        // Speech threshold follows the quietest 1600-sample frame of the ambient audio.
        int offset = 0;
        double quietest = Double.MAX_VALUE;
        while (true) {
            int next = offset + 1600;
            if (next > ambient.length) {
                break;
            }
            quietest = Math.min(quietest, VoiceCapture.computeRms(ambient, offset, 1600));
            offset = next;
        }
        // The threshold is 2.5 times the quietest frame, never below 350. For example, a quietest
        // RMS of 200 gives 500 and 100 gives 350. With fewer than 1600 ambient samples it is
        // simply 350.
        double threshold = quietest == Double.MAX_VALUE ? 350.0 : Math.max(350.0, quietest * 2.5);
        SpeechBuffer session = new SpeechBuffer(capture, preroll, threshold, limitMs, keepOpen, onSpeech, onEnd);
        capture.session = session;
        CopyOnWriteArrayList listeners = capture.mic.listeners;
        // The contains check keeps a session from being registered on the mic twice.
        if (!listeners.contains(session)) {
            listeners.add(session);
        }
        // If recording cannot start, the session is finished at once with no audio, and its end
        // callback still runs.
        if (!capture.mic.startRecording()) {
            capture.finishSession(session, null, false);
        }
        service.refreshBubble();
    }

    /**
     * Routes a transcribed command in a fixed order: phone control, cancel-only speech, calls,
     * music, messages, search or app commands, then home, close and open handling, screen
     * questions, and finally the general query. The first match wins.
     */
    public final void handleUtterance(String utterance) {
        Object handled;
        // An error in phone control is logged and then treated as no match, so routing continues
        // with the next step.
        try {
            VoiceCommandHandler handler = this.phoneControl;
            if (handler != null) {
                handled = handler.handleCommand(utterance);
            } else {
                handled = null;
            }
        } catch (Throwable th2) {
            handled = new c_2(th2);
        }
        Throwable phoneFailure = d.a(handled);
        if (phoneFailure != null) {
            DebugLog.INSTANCE.append("Phone control error: " + phoneFailure.getClass().getSimpleName() + " " + phoneFailure.getMessage());
        }
        ChatReply reply = (ChatReply) (handled instanceof c_2 ? null : handled);
        if (reply != null) {
            String replyText = reply.reply;
            DebugLog.INSTANCE.append("Phone control: " + replyText);
            speakReply(replyText, reply.isFinal, reply.action);
            return;
        }
        ArrayList words = VoiceKeywords.tokenize(utterance);
        // The check starts only once some word is in STOP_WORDS. It returns early if every word is
        // a stop or filler word; otherwise routing continues.
        if (!words.isEmpty()) {
            for (String word : (ArrayList<String>) words) {
                Set negativeWords = VoiceKeywords.STOP_WORDS;
                if (negativeWords.contains(word)) {
                    // Only cancel words and fillers were heard.
                    Iterator iterator = words.iterator();
                    String other;
                    do {
                        if (!iterator.hasNext()) {
                            DebugLog.INSTANCE.append("Sirf cancel suna, kuch nahi kiya");
                            speakReply$default(this, "Theek hai.", null, 6);
                            return;
                        }
                        other = (String) iterator.next();
                    } while (negativeWords.contains(other) || VoiceKeywords.FILLER_WORDS.contains(other));
                    break;
                }
            }
        }
        // A spoken number is dialed directly and becomes the spoken label too. Otherwise the
        // remaining words are treated as a contact name.
        if (VoiceIntents.isCallCommand(utterance)) {
            String number = VoiceIntents.extractDigits(utterance);
            if (number != null) {
                callNumber(number, number);
            } else {
                String cleanedTarget = VoiceIntents.stripCallWords(utterance);
                Iterable parts = o.k.G(cleanedTarget, new char[]{});
                ArrayList nameWords = new ArrayList();
                nextPart:
                for (Object part : parts) {
                    String word = (String) part;
                    for (int index = 0; index < word.length(); index++) {
                        if (Character.isDigit(word.charAt(index))) {
                            continue nextPart;
                        }
                    }
                    nameWords.add(part);
                }
                String nameText = i_2.C(nameWords, " ", null, null, null, 62);
                // If nothing of the name is left, the user is asked for it instead of starting a
                // lookup.
                if (nameText.length() == 0) {
                    speakReply$default(this, "Kisko call karna hai? Naam ke saath bolo.", null, 6);
                } else {
                    String numberName = NumberParser.composeNumber(NumberParser.splitWords(cleanedTarget));
                    AnnounceCallRef onFound = new AnnounceCallRef(1, this, FlashService.class, "callUnlessCancelled", "callUnlessCancelled(Lcom/briletia/android/Contact;)V", 1);
                    FlashServiceCallback onMissing = new FlashServiceCallback(this, 3);
                    // The lookup runs on singleExecutor. One callback is used when a contact is
                    // found and the other when none is.
                    this.singleExecutor.execute(new ContactLookupTask(this, nameText, numberName, onFound, onMissing, "call karun", 1));
                }
            }
            return;
        }
        String spotifyQuery = VoiceIntents.extractSpotifyQuery(utterance);
        if (spotifyQuery != null) {
            playSpotify(utterance, spotifyQuery);
            return;
        }
        NamedText message = VoiceIntents.parseMessageCommand(utterance);
        if (message != null) {
            String recipient = message.name;
            String messageNumber = NumberParser.composeNumber(NumberParser.splitWords(recipient));
            ResultHandler onFound = new ResultHandler(this, message, 0);
            this.singleExecutor.execute(new ContactLookupTask(this, recipient, messageNumber, null, onFound, "message bhejun", 1));
            return;
        }
        String searchReply = VoiceIntents.handleAppCommand(this, utterance);
        if (searchReply != null) {
            DebugLog.INSTANCE.append("Search: ".concat(searchReply));
            speakReply$default(this, searchReply, null, 6);
            return;
        }
        // homePressed goes home in a friendly way. A close request without an open request also
        // reaches goHome, but with friendly false.
        boolean homePressed = VoiceIntents.emptyPattern.a(utterance);
        if (!homePressed && (!VoiceIntents.closePattern.a(utterance) || VoiceIntents.openPattern.a(utterance))) {
            if (VoiceIntents.openPattern.a(utterance)) {
                String opened = VoiceIntents.launchCommand(this, utterance);
                DebugLog.INSTANCE.append(opened != null ? "App khola: ".concat(opened) : "");
                if (opened != null) {
                    speakReply$default(this, opened.concat(""), null, 6);
                    return;
                }
            }
            // Checked only after opening an app fails or is not requested, so "open" requests win
            // over screen questions.
            if (visionPattern.a(utterance)) {
                captureScreenAndAsk(utterance);
                return;
            }
            this.singleExecutor.execute(new QueryRunnable(0, this, utterance, null));
            return;
        }
        goHome(homePressed);
    }

    /**
     * Finishes a command. It joins the collected words, logs the user's line and marks a reply
     * pending. It then resolves dialog state in order: a pending screen confirmation, a contact
     * choice, a call confirmation, a message body. Otherwise it runs corrections and dispatches
     * the text. Every path ends in a reply, a task or a callback.
     */
    public final void processUtterance() {
        ArrayList words = this.pendingWords;
        String spokenText = i_2.C(words, " ", null, null, null, 62);
        Understanding offlineCommand = this.pendingCommand;
        // The offline understanding applies only to a single segment. For example, two collected
        // segments send the joined text to the remote task.
        if (words.size() != 1) {
            offlineCommand = null;
        }
        words.clear();
        this.pendingCommand = null;
        WakeWordEngine engine = this.speechEngine;
        engine.finishCommand(true);
        if (VoiceIntents.searchPattern.a(spokenText)) {
            spokenText = VoiceIntents.spotifyAliasPattern.e(spokenText, "Spotify");
        }
        // The reply is marked pending before any branch, so mic input stays off until the reply or
        // a NONE action clears it.
        this.replyPending = true;
        engine.stopMicCapture();
        this.audioCapture.cancelSession();
        refreshBubble();
        updateNotification("\"" + spokenText + "\" ... soch raha hoon");
        this.lastCommand = spokenText;
        FlashHistory.INSTANCE.appendLine(this, true, spokenText, false);
        String screenQuery = this.pendingScreenCommand;
        // An answer that neither confirms nor cancels drops the screen question and falls through
        // to the branches below.
        if (screenQuery != null) {
            this.pendingScreenCommand = null;
            if (cancelPattern.a(spokenText)) {
                speakReply$default(this, "Theek hai, screen nahi dekhunga.", null, 6);
                return;
            }
            if (confirmPattern.a(spokenText)) {
                captureScreenAndAsk(screenQuery);
                return;
            }
        }
        ContactChoice choice = this.contactChoice;
        if (choice != null) {
            this.contactChoice = null;
            List options = choice.options;
            ArrayList choiceWords = VoiceKeywords.tokenize(spokenText);
            // Finds the last negation word by scanning from the end. The words after it are tried
            // first, so in "A, not B" B is the answer. The index is -1 when none is found, and the
            // after-negation text is null when the negation is the last word.
            ListIterator backwards = choiceWords.listIterator(choiceWords.size());
            int negationIndex;
            while (true) {
                if (!backwards.hasPrevious()) {
                    negationIndex = -1;
                    break;
                }
                String word = (String) backwards.previous();
                if (VoiceKeywords.NEGATION_WORDS.contains(word)) {
                    negationIndex = backwards.nextIndex();
                    break;
                }
            }
            String afterNegation;
            if (negationIndex < 0 || negationIndex == choiceWords.size() - 1
                    || (afterNegation = i_2.C(choiceWords.subList(negationIndex + 1, choiceWords.size()), " ", null, null, null, 62)).length() == 0) {
                afterNegation = null;
            }
            FlashUtilsKt choiceReply;
            // Falls back to parsing the whole utterance when there is no text after a negation or
            // that text matched nothing.
            if (afterNegation == null || (choiceReply = NumberParser.parseChoice(options, afterNegation)) instanceof EmptyAction) {
                choiceReply = NumberParser.parseChoice(options, spokenText);
            }
            if (choiceReply instanceof ContactAction) {
                choice.then.invoke(((ContactAction) choiceReply).contact);
                return;
            }
            // An answer that narrows the list asks again with only the remaining contacts.
            if (choiceReply instanceof ListAction) {
                List remaining = ((ListAction) choiceReply).items;
                DebugLog.INSTANCE.append("Jawab se " + remaining.size() + " contact bache, dobara pooch raha hoon");
                askContactChoice(ContactChoice.copy$default(choice, remaining, 0, 14), "");
                return;
            }
            if (cancelPattern.a(spokenText)) {
                speakReply$default(this, "Theek hai, rehne dete hain.", null, 6);
                return;
            }
            askAgain:
            {
                // An unmatched answer that looks like a new call, open, close, home, message or
                // music command leaves this block, and the text goes on as a fresh command.
                if (choiceReply instanceof EmptyAction) {
                    if (VoiceIntents.isCallCommand(spokenText) || VoiceIntents.openPattern.a(spokenText) || VoiceIntents.closePattern.a(spokenText) || VoiceIntents.emptyPattern.a(spokenText) || VoiceIntents.parseMessageCommand(spokenText) != null || VoiceIntents.extractSpotifyQuery(spokenText) != null) {
                        DebugLog.INSTANCE.append("Contact choice chhod ke naya command chala raha hoon");
                        break askAgain;
                    }
                }
                // Only one retry is allowed. The first failure asks again with retries set to 1,
                // and a second failure gives up.
                int retries = choice.retries;
                if (retries >= 1) {
                    DebugLog.INSTANCE.append("Contact choice do baar samajh nahi aaya, chhod diya");
                    speakReply$default(this, "Theek hai, rehne dete hain. Naam aur last digit ke saath dobara bolo.", null, 6);
                    return;
                }
                DebugLog.INSTANCE.append("Contact choice samajh nahi aaya: \"" + spokenText + "\"");
                // If digits were heard, the reply reads them back spaced out as not matching;
                // otherwise it explains how to choose.
                String clarify = choiceReply instanceof DigitsAction ? NumberParser.spaceOut(((DigitsAction) choiceReply).digits).concat(" kisi number se match nahi hua.") : "Last digit bolo, ya pehla, dusra bolo.";
                askContactChoice(ContactChoice.copy$default(choice, null, retries + 1, 7), clarify);
                return;
            }
        }
        Contact contact = this.pendingContact;
        if (contact != null) {
            this.pendingContact = null;
            // Both conditions must hold, so an answer that confirms and cancels at once does not
            // place the call.
            if (confirmPattern.a(spokenText) && !cancelPattern.a(spokenText)) {
                speakReply$default(this, "Theek hai, call laga raha hoon.", new FlashCallable(this, contact, 0), 2);
            } else {
                DebugLog.INSTANCE.append("Call window me suna \"" + spokenText + "");
                speakReply$default(this, "", null, 6);
            }
            return;
        }
        ContactSelection selected = this.messageRecipient;
        if (selected == null) {
            // Drops trailing filler words, then checks whether the text ends with a cancel word
            // after an action phrase. When the words before the cancel word, built by i_2.H, are
            // accepted by ACTION_PATTERN and not by REPORT_PATTERN, the command is dropped with a
            // reply.
            ArrayList tokens = i_2.K(VoiceKeywords.tokenize(spokenText));
            Set fillerWords = VoiceKeywords.FILLER_WORDS;
            Set cancelWords = VoiceKeywords.CANCEL_WORDS;
            while (!tokens.isEmpty() && fillerWords.contains(i_2.D(tokens)) && !cancelWords.contains(i_2.D(tokens))) {
                tokens.remove(tokens.size() - 1);
            }
            // At least two tokens are needed, so a lone cancel word does not count as a retracted
            // command here.
            if (tokens.size() >= 2 && cancelWords.contains(i_2.D(tokens))) {
                Collection tail;
                collectTail:
                {
                    if (!tokens.isEmpty()) {
                        ListIterator tokenIterator = tokens.listIterator(tokens.size());
                        while (tokenIterator.hasPrevious()) {
                            String token = (String) tokenIterator.previous();
                            if (!cancelWords.contains(token) && !fillerWords.contains(token)) {
                                tail = i_2.H(tokens, tokenIterator.nextIndex() + 1);
                                break collectTail;
                            }
                        }
                    }
                    tail = CollectionsKt.emptyList();
                }
                if (!tail.isEmpty()) {
                    String tailText = i_2.C(tail, " ", null, null, null, 62);
                    if (VoiceKeywords.ACTION_PATTERN.a(tailText)) {
                        String tailText2 = i_2.C(tail, " ", null, null, null, 62);
                        if (!VoiceKeywords.REPORT_PATTERN.a(tailText2)) {
                            DebugLog.INSTANCE.append("");
                            speakReply$default(this, "", null, 6);
                            return;
                        }
                    }
                }
            }
            // Self-correction, such as "A, not B" where B is an action. Leading filler, "pehle"
            // and "balki" are skipped after the negation, and B replaces the whole text when
            // ACTION_PATTERN accepts it and REPORT_PATTERN does not accept the part before. A
            // negation at index 0 or at the end leaves the text unchanged.
            ArrayList orderedTokens = VoiceKeywords.tokenize(spokenText);
            ListIterator backwards = orderedTokens.listIterator(orderedTokens.size());
            int negationIndex;
            while (true) {
                if (!backwards.hasPrevious()) {
                    negationIndex = -1;
                    break;
                }
                String word = (String) backwards.previous();
                if (VoiceKeywords.NEGATION_WORDS.contains(word)) {
                    negationIndex = backwards.nextIndex();
                    break;
                }
            }
            String corrected;
            if (negationIndex > 0 && negationIndex != orderedTokens.size() - 1) {
                String before = i_2.C(orderedTokens.subList(0, negationIndex), " ", null, null, null, 62);
                Iterable after = orderedTokens.subList(negationIndex + 1, orderedTokens.size());
                ArrayList replacement = new ArrayList();
                boolean pastPrefix = false;
                for (Object element : after) {
                    if (pastPrefix) {
                        replacement.add(element);
                        continue;
                    }
                    String token = (String) element;
                    if (!VoiceKeywords.FILLER_WORDS.contains(token) && !Intrinsics.areEqual(token, "pehle") && !Intrinsics.areEqual(token, "balki")) {
                        replacement.add(element);
                        pastPrefix = true;
                    }
                }
                if (!replacement.isEmpty() && !VoiceKeywords.REPORT_PATTERN.a(before)) {
                    String replacementText = i_2.C(replacement, " ", null, null, null, 62);
                    if (VoiceKeywords.ACTION_PATTERN.a(replacementText)) {
                        corrected = i_2.C(replacement, " ", null, null, null, 62);
                    } else {
                        corrected = spokenText;
                    }
                } else {
                    corrected = spokenText;
                }
            } else {
                corrected = spokenText;
            }
            if (!corrected.equals(spokenText)) {
                DebugLog.INSTANCE.append("Correction ke baad: \"" + corrected + "\"");
            }
            // With a single-segment offline understanding, the action is chosen locally; otherwise
            // FlashTask handles the corrected text on singleExecutor.
            if (offlineCommand != null) {
                executeAction(FlashUtilsKt.mapCommandToAction(offlineCommand, corrected), corrected);
                return;
            }
            this.singleExecutor.execute(new FlashTask(1, this, corrected));
            return;
        }
        // This utterance is the body of a message whose recipient was chosen earlier. Three words
        // or fewer that match cancelPattern abandon the message.
        this.messageRecipient = null;
        if (o.k.G(spokenText, new char[]{}).size() <= 3 && cancelPattern.a(spokenText)) {
            speakReply$default(this, "", null, 6);
        } else {
            sendMessage(selected.selected, (Contact) selected.value, spokenText);
        }
    }

    /**
     * Dispatches one understood action. Every known result type ends in a reply, a queued task or
     * a return to idle. An unknown type throws NoWhenBranchMatchedException, and FALLBACK hands
     * the raw text to handleUtterance.
     */
    public final void executeAction(FlashUtilsKt result, String spokenText) {
        DebugLog log = DebugLog.INSTANCE;
        log.append("Action: ".concat(result.getClass().getSimpleName()));
        ExecutorService executor = this.singleExecutor;
        if (result instanceof CallAction) {
            CallAction callAction = (CallAction) result;
            // Digits in the spoken text take precedence over the name the understanding extracted.
            String number = VoiceIntents.extractDigits(spokenText);
            if (number != null) {
                callNumber(number, number);
            } else {
                String contactName = callAction.name;
                String contactNumber = NumberParser.composeNumber(NumberParser.splitWords(contactName));
                AnnounceCallRef onFound = new AnnounceCallRef(1, this, FlashService.class, "callUnlessCancelled", "callUnlessCancelled(Lcom/briletia/android/Contact;)V", 0);
                FlashServiceCallback onMissing = new FlashServiceCallback(this, 2);
                executor.execute(new ContactLookupTask(this, contactName, contactNumber, onFound, onMissing, "call karun", 1));
            }
        } else if (result instanceof TextCommand) {
            NamedText message = ((TextCommand) result).message;
            String recipient = message.name;
            String messageNumber = NumberParser.composeNumber(NumberParser.splitWords(recipient));
            ResultHandler onFound = new ResultHandler(this, message, 0);
            executor.execute(new ContactLookupTask(this, recipient, messageNumber, null, onFound, "message bhejun", 1));
        } else if (result instanceof OpenAppAction) {
            OpenAppAction openAppAction = (OpenAppAction) result;
            String opened = VoiceIntents.launchCommand(this, openAppAction.command);
            String app = openAppAction.app;
            log.append(opened != null ? "App khola: ".concat(opened) : "".concat(app));
            speakReply$default(this, opened != null ? opened.concat("") : app.concat(" app phone me nahi mila."), null, 6);
        } else if (result.equals(CommandActions.HOME)) {
            goHome(true);
        } else if (result instanceof SearchAction) {
            String searchReply = VoiceIntents.handleAppCommand(this, ((SearchAction) result).command);
            speakReply$default(this, searchReply == null ? "" : searchReply, null, 6);
        } else if (result instanceof PlayMusicAction) {
            PlayMusicAction playMusicAction = (PlayMusicAction) result;
            playSpotify(playMusicAction.command, playMusicAction.query);
        } else if (result instanceof PhoneControlAction) {
            // Tries each phrasing in order and stops at the first one phone control answers.
            // Errors are logged and the next phrasing is tried.
            ArrayList phrasings = ((PhoneControlAction) result).phrasings;
            Iterator iterator = phrasings.iterator();
            ChatReply reply;
            do {
                if (!iterator.hasNext()) {
                    reply = null;
                    break;
                }
                String phrase = (String) iterator.next();
                Object handled;
                try {
                    VoiceCommandHandler voiceCommandHandler = this.phoneControl;
                    if (voiceCommandHandler != null) {
                        handled = voiceCommandHandler.handleCommand(phrase);
                    } else {
                        handled = null;
                    }
                } catch (Throwable th) {
                    handled = new c_2(th);
                }
                Throwable phoneFailure = d.a(handled);
                if (phoneFailure != null) {
                    DebugLog.INSTANCE.append("Phone control error: " + phoneFailure.getClass().getSimpleName() + " " + phoneFailure.getMessage());
                }
                if (handled instanceof c_2) {
                    handled = null;
                }
                reply = (ChatReply) handled;
            } while (reply == null);
            if (reply == null) {
                DebugLog.INSTANCE.append("Phone control ne nahi pehchana: " + phrasings);
                speakReply$default(this, "Ye abhi nahi ho paaya. Thoda alag tarike se bolo.", null, 6);
                return;
            }
            String replyText = reply.reply;
            DebugLog.INSTANCE.append("Phone control: " + replyText);
            speakReply(replyText, reply.isFinal, reply.action);
        } else if (result instanceof LookAtScreenCommand) {
            captureScreenAndAsk(((LookAtScreenCommand) result).command);
        } else if (result instanceof SayAction) {
            speakReply$default(this, ((SayAction) result).text, null, 6);
        } else if (result instanceof ChatCommand) {
            executor.execute(new QueryRunnable(0, this, ((ChatCommand) result).command, null));
        } else if (result.equals(CommandActions.NONE)) {
            this.replyPending = false;
            refreshBubble();
            resetIfIdle();
        } else {
            if (!result.equals(CommandActions.FALLBACK)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            handleUtterance(spokenText);
        }
    }

    /**
     * Enters or updates foreground state with notification id 1, the same id updateNotification
     * uses. Returns false if startForeground throws, and the caller then decides how to recover.
     */
    public final boolean startForegroundWithText(String text, boolean screenCapture) {
        int type;
        // The microphone type is used on API 30 and later. The media-projection type is added only
        // while screen capture is wanted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
        } else {
            type = 0;
        }
        if (screenCapture) {
            type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
        }
        Object started;
        try {
            // The type-less call is used when no type applies, as on API levels below 30 without
            // screen capture.
            if (type != 0) {
                startForeground(1, buildNotification(text), type);
            } else {
                startForeground(1, buildNotification(text));
            }
            started = b.h.a;
        } catch (Throwable th) {
            started = new c_2(th);
        }
        Throwable foregroundFailure = d.a(started);
        if (foregroundFailure != null) {
            DebugLog.INSTANCE.append("Foreground update fail: " + foregroundFailure.getClass().getSimpleName() + " " + foregroundFailure.getMessage());
        }
        return !(started instanceof c_2);
    }

    /**
     * Reposts notification id 1 with new text. After onDestroy nothing is posted, so a late update
     * cannot leave a notification behind.
     */
    public final void updateNotification(String text) {
        if (!FlashService.serviceRunning) {
            return;
        }
        getSystemService(NotificationManager.class).notify(1, buildNotification(text));
    }

    public final Notification buildNotification(String text) {
        // Request codes 0 and 1 keep the two PendingIntents separate. The Stop action sends the
        // STOP intent that onStartCommand handles. Newer API levels require FLAG_IMMUTABLE or a
        // mutable flag.
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent stopFlash = PendingIntent.getService(this, 1, new Intent(this, FlashService.class).setAction("com.briletia.android.STOP"), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(this, "flash_listening").setSmallIcon(R.drawable.ic_flash).setContentTitle("Flash sun raha hai").setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text)).setContentIntent(openApp).addAction(new Notification.Action.Builder(null, "Stop", stopFlash).build()).setOngoing(true).build();
    }

    /**
     * An empty query opens the app after the announcement finishes. Otherwise QueryRunnable
     * resolves the query on singleExecutor.
     */
    public final void playSpotify(String spokenText, String query) {
        if (query.length() == 0) {
            speakReply$default(this, "Spotify chala raha hoon.", new FlashServiceAction(this, 6), 2);
            return;
        }
        this.singleExecutor.execute(new QueryRunnable(1, this, query, spokenText));
    }

    public final void openSpotify(String uri) {
        Intent intent;
        // With a URI, the app is opened on that item; without one it is simply launched.
        // getLaunchIntentForPackage returns null when the app is not installed, and the failure
        // reply is then spoken.
        if (uri != null) {
            intent = VoiceIntents.buildViewIntent(uri, "com.spotify.music");
        } else {
            intent = getPackageManager().getLaunchIntentForPackage("com.spotify.music");
        }
        // After a successful launch, FlashServiceAction 4 runs 2.5 s later.
        if (intent != null && VoiceIntents.startIntents(this, FlashUtilsKt.singletonList(intent))) {
            this.mainHandler.postDelayed(new FlashServiceAction(this, 4), 2500L);
            return;
        }
        speakReply$default(this, "", null, 6);
    }

    /**
     * The call starts in AuthActionTask, and only after the announcement finishes.
     */
    public final void callNumber(String label, String number) {
        speakReply$default(this, label.concat(" ko call kar raha hoon."), new AuthActionTask(this, label, number, 2), 2);
    }

    /**
     * Tries the combined audio-understanding request first. If it fails, it sends WAV audio to the
     * transcription endpoint and wraps the transcript in an Understanding with an empty second
     * field and an empty map. Errors from that second request are thrown to the caller.
     */
    public final Understanding transcribeCommand(short[] pcm) throws ApiException, IOException, JSONException {
        Object understood;
        try {
            understood = FlashApi.understandAudio(this, pcm);
        } catch (Throwable th) {
            understood = new c_2(th);
        }
        Throwable remoteFailure = d.a(understood);
        if (remoteFailure != null) {
            DebugLog.INSTANCE.append("Samajhne wali call fail (" + remoteFailure.getMessage() + "), sirf text le raha hoon");
        }
        if (d.a(understood) != null) {
            // The PCM samples are wrapped as WAV and Base64-encoded without line breaks before
            // posting.
            String audio = Base64.encodeToString(FlashApi.encodeWav(pcm), Base64.NO_WRAP);
            JSONObject body = new JSONObject().put("audioBase64", audio);
            String transcript = FlashApi.request("POST", "/api/flash/stt/command", body, FlashApi.authToken(this)).optString("transcript");
            String text = o.k.K(transcript).toString();
            understood = new Understanding(text, "", kotlin.collections.MapsKt.emptyMap());
        }
        return (Understanding) understood;
    }

    /**
     * Handles a failed or empty recording. Words already collected are still processed. A pending
     * call confirmation is dropped with a reply. Otherwise it ends the command and retries after
     * 300 ms.
     */
    public final void onRecognizerError(String message) {
        this.busy = false;
        if (!this.pendingWords.isEmpty()) {
            DebugLog.INSTANCE.append("");
            processUtterance();
            return;
        }
        if (this.pendingContact != null) {
            this.pendingContact = null;
            DebugLog.INSTANCE.append(message + "");
            speakReply$default(this, "", null, 6);
            return;
        }
        DebugLog.INSTANCE.append(message);
        this.speechEngine.finishCommand(false);
        refreshBubble();
        this.mainHandler.postDelayed(new FlashServiceAction(this, 1), 300L);
    }

    /**
     * Stores the choice so processUtterance reads the next utterance as the answer, then asks a
     * question that tells the contacts apart.
     */
    public final void askContactChoice(ContactChoice choice, String intro) {
        this.contactChoice = choice;
        List options = choice.options;
        String verb = choice.verb;
        ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
        for (Contact contact : (List<Contact>) options) {
            names.add(NameMatcher.normalize(contact.name));
        }
        ArrayList numbers = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
        for (Contact contact : (List<Contact>) options) {
            numbers.add(NameMatcher.digitsOnly(contact.number));
        }
        int fallbackDigits = 10;
        // Shortest number suffix (4 to 10 digits) that tells all numbers apart.
        Iterator lengths = new kotlin.ranges.IntRange(4, 10).iterator();
        Object found;
        ArrayList suffixes;
        do {
            if (!lengths.hasNext()) {
                found = null;
                break;
            }
            found = lengths.next();
            int length = ((Number) found).intValue();
            suffixes = new ArrayList(CollectionsKt.collectionSizeOrDefault(numbers, 10));
            for (String number : (ArrayList<String>) numbers) {
                suffixes.add(o.k.J(length, number));
            }
        } while (i_2.z(suffixes).size() != numbers.size());
        Integer foundDigits = (Integer) found;
        int digitCount = foundDigits != null ? foundDigits.intValue() : fallbackDigits;
        String question;
        // When every option has the same normalized name, the question states the count and lists
        // only digits. Otherwise only contacts whose name is shared get their digits added.
        if (i_2.z(names).size() == 1) {
            question = ((Contact) options.get(0)).name + "" + options.size() + " contact hain aur " + (options.size() == 2 ? "dono" : "")
                    + " ke number alag hain. Last " + digitCount + " digit " + i_2.C(options, "", null, null, new ContactMapper(digitCount), 30)
                    + " hain. Kisko " + verb + "?";
        } else {
            ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
            int position = 0;
            for (Contact contact : (List<Contact>) options) {
                // Counts how many normalized names equal this contact's, compared by position in
                // names.
                int sameName = 0;
                for (String name : (ArrayList<String>) names) {
                    if (Intrinsics.areEqual(name, names.get(position))) {
                        sameName++;
                    }
                }
                String label;
                if (sameName > 1) {
                    label = contact.name + ", last " + digitCount + " digit " + NumberParser.spaceOut(o.k.J(digitCount, NameMatcher.digitsOnly(contact.number)));
                } else {
                    label = contact.name;
                }
                labels.add(label);
                position++;
            }
            question = i_2.C(labels, ", ", null, Strings.concat3("? Kisko ", verb, "?"), null, 58);
        }
        // The intro, such as the clarification from processUtterance, comes before the question.
        // An empty intro leaves only the question.
        speakReply$default(this, o.k.K(intro + " " + question).toString(), null, 6);
    }

    /**
     * The field is nulled first, so a second call does nothing. stop can throw in some player
     * states, which is ignored so that release still runs.
     */
    public final void stopVoicePlayer() {
        MediaPlayer player = this.voicePlayer;
        if (player == null) {
            return;
        }
        this.voicePlayer = null;
        try {
            player.stop();
        } catch (Throwable th) {
        }
        player.release();
    }

    /**
     * Adds one exchange as two entries. The loop removes from the front until six remain, so only
     * the last three exchanges are kept.
     */
    public final void appendHistory(String user, String assistant) throws JSONException {
        ArrayList history = this.history;
        history.add(new JSONObject().put("role", "user").put("content", user));
        history.add(new JSONObject().put("role", "assistant").put("content", assistant));
        while (history.size() > 6) {
            history.remove(0);
        }
    }

    /**
     * An empty body stores the recipient and prompts for the text, and processUtterance then sends
     * the next utterance as the body. Otherwise it opens a prefilled message and speaks a result.
     */
    public final void sendMessage(boolean whatsapp, Contact contact, String body) {
        if (body.length() == 0) {
            this.messageRecipient = new ContactSelection(whatsapp, contact);
            speakReply$default(this, contact.name.concat(""), null, 6);
            return;
        }
        String name = contact.name;
        String number = contact.number;
        String reply;
        if (whatsapp) {
            StringBuilder stringBuilder = new StringBuilder();
            int length = number.length();
            for (int index = 0; index < length; index++) {
                char ch = number.charAt(index);
                if (Character.isDigit(ch)) {
                    stringBuilder.append(ch);
                }
            }
            String digitsOnly = stringBuilder.toString();
            String num;
            // Exactly ten digits get "91" prepended; any other length only loses its leading
            // zeros. For example, "98765 43210" becomes "919876543210", and "+91 98765 43210"
            // stays "919876543210".
            if (digitsOnly.length() != 10) {
                // Strip leading zeros.
                int start = 0;
                while (start < digitsOnly.length() && digitsOnly.charAt(start) == '0') {
                    start++;
                }
                num = digitsOnly.substring(start);
            } else {
                num = "91".concat(digitsOnly);
            }
            // The intent for the specific app is listed first, with a generic view intent as the
            // second choice.
            Intent[] intentArr = new Intent[2];
            String url = "https://wa.me/" + num + "?text=" + Uri.encode(body);
            intentArr[0] = VoiceIntents.buildViewIntent(url, "com.whatsapp");
            intentArr[1] = VoiceIntents.buildViewIntent(url, null);
            if (VoiceIntents.startIntents(this, CollectionsKt.listOf(intentArr))) {
                reply = Strings.concat3("WhatsApp pe ", name, " ke liye message likh diya, bas send dabao.");
            } else {
                reply = "";
            }
        } else {
            // The SMS path passes the number as stored and puts the text in the sms_body extra.
            Intent send = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:".concat(number))).putExtra("sms_body", body);
            if (VoiceIntents.startIntents(this, FlashUtilsKt.singletonList(send))) {
                reply = name.concat("");
            } else {
                reply = "";
            }
        }
        DebugLog.INSTANCE.append("Message: " + reply);
        speakReply$default(this, reply, null, 6);
    }

    /**
     * Calls directly when CALL_PHONE is granted; otherwise it opens the dialer. After a successful
     * start it increments a per-number counter in "flash_call_counts", keyed by the number's
     * digits, and skips numbers with no digits.
     */
    public final void dialNumber(Contact contact) {
        String number = contact.number;
        boolean canCall = checkSelfPermission("android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? "android.intent.action.CALL" : "android.intent.action.DIAL", Uri.parse("".concat(number))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Object started;
        try {
            startActivity(intent);
            started = b.h.a;
        } catch (Throwable th) {
            started = new c_2(th);
        }
        if (!(started instanceof c_2)) {
            String digits = NameMatcher.digitsOnly(contact.number);
            if (digits.length() != 0) {
                SharedPreferences prefs = getSharedPreferences("flash_call_counts", MODE_PRIVATE);
                prefs.edit().putInt(digits, prefs.getInt(digits, 0) + 1).apply();
            }
        } else {
            DebugLog.INSTANCE.append("");
            speakReply$default(this, "", null, 6);
        }
    }

    /**
     * Sends the user to the home screen. friendly picks the spoken confirmation, and a failed
     * start is logged and answered with a reply.
     */
    public final void goHome(boolean friendly) {
        Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Object started;
        try {
            startActivity(intent);
            started = b.h.a;
        } catch (Throwable th) {
            started = new c_2(th);
        }
        boolean failed = started instanceof c_2;
        DebugLog.INSTANCE.append(!failed ? "Home screen pe gaya" : "");
        speakReply$default(this, failed ? "" : friendly ? "Home screen pe aa gaye." : "", null, 6);
    }
}
