package com.briletia.android;

import static android.view.WindowManager.LayoutParams.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.hardware.display.VirtualDisplay;
import android.media.AudioRecord;
import android.media.projection.IMediaProjection;
import android.os.*;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;
import app.flash.ContactChoiceRulesTest;
import app.flash.FlashApi;
import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;
import keystore.AndroidKeyStore;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.*;
import org.junit.runner.notification.Failure;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** The START command (README): runs the app under Robolectric as the device; the user's actions from stdin, the screen to stdout. Not a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = ShadowInstallSession.class)
public class AppConsole {
    private static final String HELP = "actions: tap TEXT | hold TEXT | type FIELD = VALUE (FIELD: hint, label or text; none: the focused one) | say WORDS (after \"Flash\")"
            + " | contact NAME = NUMBER | app LABEL = PACKAGE | back | grant | deny | screen | shot FILE.png | wait SECONDS | quit";
    /** The special-access pages of system settings, by their intent action, and the switch that each shows. */
    private static final Map<String, String> ACCESS = Map.of("android.settings.action.MANAGE_OVERLAY_PERMISSION", "Allow display over other apps",
            "android.settings.action.MANAGE_WRITE_SETTINGS", "Allow modifying system settings", "android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS", "Allow notification access",
            "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", "Allow Do Not Disturb", "android.settings.MANAGE_UNKNOWN_APP_SOURCES", "Allow from this source");
    /** The microphones that hear speech, and how many reads of their buffer still do. */
    private static final Map<AudioRecord, Integer> speech = Collections.synchronizedMap(new WeakHashMap<>());
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<View> shown = new ArrayList<>(); // the views of the printed lines, and their names
    private final List<String> names = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    private int startId, toasts, reachable;
    private String pending, asking; // asking: the system's dialog or settings page that waits over the app
    private Consumer<Boolean> answer; // what grant (true) or deny (false) does to it
    private FlashService turn; // Flash, while a said turn waits for its reply
    private boolean spoke;
    private long clock = System.nanoTime();

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        for (Failure f : new JUnitCore().run(AppConsole.class).getFailures()) System.out.println(f.getTrace());
        System.exit(0); // the app's own threads would keep the JVM alive
    }

    @Test
    public void run() throws Exception {
        audio();
        keystore();
        Robolectric.setupContentProvider(ContactChoiceRulesTest.Phones.class, ContactsContract.AUTHORITY);
        writeSettings(AppOpsManager.MODE_ERRORED); // off, as on a new phone
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        System.out.println(screen() + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; ; toasts = ShadowToast.shownToastCount()) {
            if (stack.isEmpty()) { System.out.println("(app closed)"); return; }
            System.out.print("> ");
            System.out.flush();
            if ((line = in.readLine()) == null || line.trim().equals("quit")) return;
            if (System.console() == null) System.out.println(line);
            String[] w = line.trim().split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            try {
                step(); // the time the user took passes on the device first
                switch (w[0]) {
                    case "tap": tap(arg); break;
                    case "hold": enabled(find(arg, false), arg).performLongClick(); break;
                    case "type":
                        EditText e = (EditText) find(arg.substring(0, Math.max(arg.indexOf('='), 0)).trim(), true);
                        e.requestFocus();
                        e.setText(arg.substring(arg.indexOf('=') + 1).trim());
                        e.setSelection(e.length());
                        break;
                    case "back": // to the topmost window, as the system does
                        if (answer != null) { answer(false); break; }
                        for (int a : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) windows().get(windows().size() - 1).dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_BACK));
                        break;
                    case "grant": case "deny":
                        if (answer == null) { permission(w[0].equals("grant")); break; }
                        answer(w[0].equals("grant"));
                        if (turn != null) reply();
                        break;
                    case "say": say(arg); break;
                    case "contact": case "app":
                        String[] kv = arg.split("\\s*=\\s*", 2);
                        if (kv.length < 2) { System.out.println(HELP); continue; }
                        if (w[0].equals("app")) { install(kv[0], kv[1]); break; }
                        ContentValues entry = new ContentValues();
                        entry.put(Phone.DISPLAY_NAME, kv[0]);
                        entry.put(Phone.NUMBER, kv[1]);
                        app.getContentResolver().insert(Phone.CONTENT_URI, entry);
                        break;
                    case "shot": shot(arg.isEmpty() ? "screen.png" : arg); break;
                    case "wait": Thread.sleep((long) (Double.parseDouble(arg) * 1000)); break;
                    case "screen": case "": break;
                    default: System.out.println(HELP); continue;
                }
                settle();
            } catch (NoSuchElementException e) {
                System.out.println("! " + e.getMessage());
            } catch (Throwable e) { // the app failed: shown, and the device goes on
                System.out.print("! ");
                e.printStackTrace(System.out);
            }
            if (!stack.isEmpty()) System.out.println(screen());
        }
    }

    /** Runs the device until the screen stays still. */
    private void settle() throws Exception {
        String last = "";
        for (int same = 0, round = 0; same < 5 && round < 30; round++) {
            step();
            if (stack.isEmpty()) return;
            String s = screen();
            same = s.equals(last) ? same + 1 : 0;
            last = s;
            Thread.sleep(100);
        }
    }

    /** The compositor draws the screen for a capture; the main looper runs, its clock following real time; what the app asked for starts. */
    private void step() throws Exception {
        compose();
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
        clock = now;
        launches();
    }

    /** Does what Android does with the services and activities that the app started or stopped. */
    private void launches() throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ResolveInfo r = app.getPackageManager().resolveService(i, 0);
            ServiceController<? extends Service> c = r == null ? null : services.remove(r.serviceInfo.name);
            if (c != null) c.destroy();
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo r = app.getPackageManager().resolveService(i, 0);
            if (r == null) { System.out.println("started intent: " + i.toUri(0)); continue; }
            ServiceController<? extends Service> c = services.get(r.serviceInfo.name);
            if (c == null) services.put(r.serviceInfo.name, c = Robolectric.buildService(Class.forName(r.serviceInfo.name).asSubclass(Service.class), i).create());
            c.withIntent(i).startCommand(0, ++startId);
        }
        services.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (!system(i)) open(i);
        }
        if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().resume();
        }
    }

    /** Opens an activity of this app as Android would (one that isn't "standard" comes forward with the new intent); prints other intents. */
    private void open(Intent i) throws Exception {
        ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
        if (r == null || !r.activityInfo.packageName.equals(app.getPackageName())) { System.out.println("started intent: " + i.toUri(0)); return; }
        Class<? extends Activity> cls = Class.forName(r.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> prev = stack.peek();
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() != cls || r.activityInfo.launchMode == ActivityInfo.LAUNCH_MULTIPLE) continue;
            while (stack.peek() != c) stack.pop().pause().stop().destroy();
            (c == prev ? c.pause() : c.restart()).newIntent(i).resume();
            return;
        }
        if (prev != null) prev.pause();
        stack.push(Robolectric.buildActivity(cls, i).setup());
        if (prev != null) prev.stop();
    }

    /** The system's own screens that the app opens wait over it for grant or deny (the runtime-permission dialog shows by its request). */
    private boolean system(Intent i) {
        String action = String.valueOf(i.getAction());
        ActivityController<? extends Activity> top = stack.peek();
        if (action.equals("android.content.pm.action.CONFIRM_INSTALL") && ShadowInstallSession.waiting != null) {
            ask("[system dialog] install the update?", ShadowInstallSession.waiting::answer);
        } else if (i.getComponent() != null && i.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity")) {
            ask("[system dialog] start recording or casting with Flash? It sees what your screen shows.", grant -> {
                shadowOf(top.pause().get()).receiveResult(i, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, grant ? projectionData() : null);
                top.resume();
            });
        } else if (ACCESS.containsKey(action) && top != null) {
            top.pause().stop();
            ask("[system settings] Flash: " + ACCESS.get(action) + " [switch off]", grant -> {
                if (grant) allow(action);
                top.restart().resume();
            });
        } else {
            return action.equals("android.content.pm.action.REQUEST_PERMISSIONS");
        }
        return true;
    }

    private void ask(String what, Consumer<Boolean> then) {
        asking = what;
        answer = then;
    }

    private void answer(boolean grant) {
        Consumer<Boolean> then = answer;
        asking = null;
        answer = null;
        then.accept(grant);
    }

    /** Switches on the special access of that settings page, as the user does there. */
    private void allow(String action) {
        NotificationManager n = app.getSystemService(NotificationManager.class);
        switch (action) {
            case "android.settings.action.MANAGE_OVERLAY_PERMISSION": ShadowSettings.setCanDrawOverlays(true); break;
            case "android.settings.action.MANAGE_WRITE_SETTINGS": writeSettings(AppOpsManager.MODE_ALLOWED); break;
            case "android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS": shadowOf(n).setNotificationListenerAccessGranted(new ComponentName(app, FlashNotificationListener.class), true); break;
            case "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS": shadowOf(n).setNotificationPolicyAccessGranted(true); break;
            default: shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        }
    }

    private void writeSettings(int mode) {
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    /** What the system's screen-capture consent returns on "Start now": the projection as a binder, here a do-nothing IMediaProjection. */
    public static Intent projectionData() {
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(), new Class[]{IMediaProjection.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null);
        Binder token = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        };
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
    }

    /** The phone's Android Keystore, which Android puts in place: a stand-in of this sandbox replaces any other. */
    public static void keystore() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStore());
    }

    /** The phone's microphone and speaker: the microphone hears silence but for 0.6 s of speech after each {@link #say}; a sound plays for 0.4 s. */
    public static void audio() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Integer left = speech.computeIfPresent(record, (r, n) -> n - 1);
                boolean speaking = left != null && left >= 0;
                for (int i = 0; i < size; i++) data[offset + i] = speaking ? (short) (i % 2 == 0 ? 4000 : -4000) : 0;
                try { // as a phone's read does, it blocks until the samples have been recorded
                    Thread.sleep(size * 1000L / record.getSampleRate());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** The user says "Flash", then the words: the wake-word engine reports it through its result callback, the microphone hears speech, and the server's speech-to-text is given the words. */
    public static void say(FlashService flash, String words) throws Exception {
        FlashApi.request("POST", "/stub/stt", new JSONObject().put("text", words), null);
        flash.speechEngine.onResult.invoke(false);
        speech.put(flash.audioCapture.mic.recorder, 6); // Flash's microphone, which the turn has opened
    }

    private void say(String words) throws Exception {
        ServiceController<? extends Service> c = services.get(FlashService.class.getName());
        if (c == null || !FlashService.serviceRunning) throw new NoSuchElementException("Flash isn't running; tap Start Flash first");
        turn = (FlashService) c.get();
        spoke = false;
        say(turn, words);
        reply();
    }

    /** Runs the device until Flash has spoken its reply (a minute at most) and prints what the speaker said; a system screen that asks the user first holds the turn. */
    private void reply() throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && FlashService.serviceRunning && answer == null && !(spoke && !turn.replyPending); Thread.sleep(20)) {
            step();
            spoke |= turn.replyPending;
        }
        if (answer != null) return;
        System.out.println(spoke ? "[speaker] Flash: " + turn.replyText : "(Flash said nothing)");
        turn = null;
    }

    /** Installs an app with a launcher entry. */
    public static void install(String label, String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /** The compositor's part while Flash captures the screen: what the screen shows goes into the capture's surface. */
    private void compose() {
        ServiceController<? extends Service> c = services.get(FlashService.class.getName());
        VirtualDisplay display = c == null ? null : ((FlashService) c.get()).virtualDisplay;
        Surface surface = display == null ? null : display.getSurface();
        if (surface == null || !surface.isValid() || stack.isEmpty()) return;
        Canvas canvas = surface.lockHardwareCanvas(); // lockCanvas draws nothing into an ImageReader's buffer here
        View screen = windows().get(0);
        canvas.scale(canvas.getWidth() / (float) screen.getWidth(), canvas.getHeight() / (float) screen.getHeight());
        draw(canvas);
        surface.unlockCanvasAndPost(canvas);
    }

    /** Answers the pending runtime-permission request as the system dialog would. */
    private void permission(boolean grant) {
        ShadowActivity.PermissionsRequest p = shadowOf(stack.peek().get()).getLastRequestedPermission();
        if (p == null || p == answered) throw new NoSuchElementException("no permission request is pending");
        answered = p;
        if (grant) shadowOf(app).grantPermissions(p.requestedPermissions);
        int[] results = new int[p.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        stack.peek().pause().get().onRequestPermissionsResult(p.requestCode, p.requestedPermissions, results);
        stack.peek().resume();
    }

    /** The top activity's window, then the dialogs and overlays over it. */
    private List<View> windows() {
        List<View> list = new ArrayList<>(List.of(stack.peek().get().getWindow().getDecorView()));
        List<IBinder> hidden = new ArrayList<>(); // the activities below the top one, and their dialogs
        for (ActivityController<? extends Activity> c : stack) if (c != stack.peek()) hidden.add(c.get().getWindow().getAttributes().token);
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v != list.get(0) && v.getVisibility() == View.VISIBLE && !hidden.contains(((WindowManager.LayoutParams) v.getLayoutParams()).token)) list.add(v);
        }
        return list;
    }

    private String screen() {
        shown.clear();
        names.clear();
        reachable = 0;
        pending = "";
        if (asking != null && asking.startsWith("[system settings]")) return "----- Settings -----\n" + asking + " (grant / deny)\n"; // it covers the app
        StringBuilder b = new StringBuilder("----- " + stack.peek().get().getClass().getSimpleName() + " -----\n");
        for (View w : windows()) {
            if (!shown.isEmpty()) b.append("-----\n");
            int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
            if ((flags & (FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCHABLE)) == 0) reachable = shown.size(); // a dialog takes all touches
            dump(w, b, false);
        }
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            b.append("[notification] ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
            for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) b.append("[notification button] ").append(a.title).append('\n');
        }
        if (ShadowToast.shownToastCount() > toasts) b.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        ShadowActivity.PermissionsRequest p = shadowOf(stack.peek().get()).getLastRequestedPermission();
        if (p != null && p != answered) b.append("[system dialog] allow ").append(String.join(", ", p.requestedPermissions)).append("? (grant / deny)\n");
        if (asking != null) b.append(asking).append(" (grant / deny)\n");
        return b.toString();
    }

    /** One line per visible text, controls marked. */
    private void dump(View v, StringBuilder b, boolean inControl) {
        if (v.getVisibility() != View.VISIBLE) return;
        CharSequence cs = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        String mark = null, text = cs == null ? "" : cs.toString(), name = text;
        if (v instanceof EditText) {
            mark = "field: " + Objects.toString(((EditText) v).getHint(), "");
            name = mark.substring(7) + "\n" + text;
            if (((EditText) v).getTransformationMethod() instanceof PasswordTransformationMethod) text = text.replaceAll(".", "*");
        } else if (v instanceof CompoundButton) {
            mark = (v instanceof Switch ? "switch " : v instanceof RadioButton ? "radio " : "checkbox ") + (((CompoundButton) v).isChecked() ? "on" : "off");
        } else if (v instanceof Button || !(v instanceof TextView) && v.isClickable()) {
            mark = "button";
        } else if (v.isClickable() || v.isLongClickable() || inControl) {
            mark = "tap";
        }
        Set<String> links = links(v).keySet();
        CharSequence about = v instanceof TextView ? v.getContentDescription() : null; // e.g. "Profile" of an avatar's letter
        boolean input = v instanceof EditText || v instanceof CompoundButton; // named also by the plain texts above it
        name += (links.isEmpty() ? "" : "\n" + String.join("\n", links)) + (about == null ? "" : "\n" + about) + (input ? pending : "");
        if (!text.isEmpty() || input) {
            b.append(mark == null ? "" : "[" + mark + "] ").append(text).append(about == null ? "" : " (" + about + ")")
                    .append(links.isEmpty() ? "" : "  <links: " + String.join(", ", links) + ">").append('\n');
            shown.add(v);
            names.add(name);
            pending = mark == null ? pending + "\n" + text : "";
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), b, inControl || v.isClickable());
    }

    /** The shown view with this name (none: the focused field): whole before partial, controls first, topmost last. */
    private View find(String label, boolean field) {
        screen();
        View best = null;
        for (int i = reachable, bestScore = 0; i < shown.size(); i++) {
            View v = shown.get(i);
            int score = label.isEmpty() && field ? (v.isFocused() ? 4 : best == null ? 1 : 0) : 0;
            for (String n : label.isEmpty() ? new String[0] : names.get(i).split("\n")) {
                score = Math.max(score, n.equalsIgnoreCase(label) ? 4 : n.toLowerCase().contains(label.toLowerCase()) ? 2 : 0);
            }
            if (score > 0 && control(v).isClickable()) score++;
            if (field == v instanceof EditText && score > 0 && score >= bestScore) { best = v; bestScore = score; }
        }
        if (best == null) throw new NoSuchElementException("nothing shown is called \"" + label + "\"");
        return best;
    }

    /** The control that takes a touch on this view; a disabled one takes none. */
    private static View enabled(View v, String label) {
        if (!control(v).isEnabled()) throw new NoSuchElementException("\"" + label + "\" is disabled; the tap does nothing");
        return control(v);
    }

    private static View control(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) if (c.isClickable() || c.isLongClickable()) return c;
        return v;
    }

    /** The tappable parts of a text, by their words. */
    private static Map<String, ClickableSpan> links(View v) {
        Map<String, ClickableSpan> m = new LinkedHashMap<>();
        Spanned t = v instanceof TextView && ((TextView) v).getText() instanceof Spanned ? (Spanned) ((TextView) v).getText() : null;
        for (ClickableSpan s : t == null ? new ClickableSpan[0] : t.getSpans(0, t.length(), ClickableSpan.class)) m.put(t.subSequence(t.getSpanStart(s), t.getSpanEnd(s)).toString(), s);
        return m;
    }

    /** Taps a shown control or a link in a text; else a notification or its button. */
    private void tap(String label) throws Exception {
        View v;
        try {
            v = find(label, false);
        } catch (NoSuchElementException e) {
            for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) if (label.equalsIgnoreCase(a.title.toString())) { a.actionIntent.send(); return; }
                if (label.equalsIgnoreCase(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) && n.contentIntent != null) { n.contentIntent.send(); return; }
            }
            throw e;
        }
        for (Map.Entry<String, ClickableSpan> l : links(v).entrySet()) if (l.getKey().equalsIgnoreCase(label)) { l.getValue().onClick(v); return; }
        enabled(v, label).performClick();
    }

    /** A screenshot, into a PNG. */
    private void shot(String file) throws Exception {
        View d = windows().get(0);
        Bitmap bmp = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bmp));
        try (FileOutputStream o = new FileOutputStream(file)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("saved " + new File(file).getAbsolutePath());
    }

    /** Draws the windows as the screen shows them: dialogs where their gravity puts them, dimmed behind. */
    private void draw(Canvas c) {
        View d = windows().get(0);
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            Rect r = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, d.getWidth(), d.getHeight()), lp.x, lp.y, r);
            c.save();
            c.translate(r.left, r.top);
            w.draw(c);
            c.restore();
        }
    }
}
