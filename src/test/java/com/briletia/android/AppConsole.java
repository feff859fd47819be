package com.briletia.android;

import static android.view.WindowManager.LayoutParams.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.os.*;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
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
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppConsole {
    private static final String HELP = "actions: tap TEXT | hold TEXT | type FIELD = VALUE (FIELD: hint, label or text; none: the focused one) | back | grant | deny | screen | shot FILE.png | wait SECONDS | quit";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<View> shown = new ArrayList<>(); // the views of the printed lines, and their names
    private final List<String> names = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    private int startId, toasts, reachable;
    private String pending;
    private long clock = System.nanoTime();

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        for (Failure f : new JUnitCore().run(AppConsole.class).getFailures()) System.out.println(f.getTrace());
        System.exit(0); // the app's own threads would keep the JVM alive
    }

    @Test
    public void run() throws Exception {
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
                switch (w[0]) {
                    case "tap": tap(arg); break;
                    case "hold": control(find(arg, false)).performLongClick(); break;
                    case "type":
                        EditText e = (EditText) find(arg.substring(0, Math.max(arg.indexOf('='), 0)).trim(), true);
                        e.requestFocus();
                        e.setText(arg.substring(arg.indexOf('=') + 1).trim());
                        e.setSelection(e.length());
                        break;
                    case "back": // to the topmost window, as the system does
                        for (int a : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) windows().get(windows().size() - 1).dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_BACK));
                        break;
                    case "grant": case "deny": permission(w[0].equals("grant")); break;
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

    /** Runs the main looper, its clock following real time, and starts what the app asked for, until the screen stays still. */
    private void settle() throws Exception {
        String last = "";
        for (int same = 0, round = 0; same < 5 && round < 30; round++) {
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
            launches();
            if (stack.isEmpty()) return;
            String s = screen();
            same = s.equals(last) ? same + 1 : 0;
            last = s;
            Thread.sleep(100);
        }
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
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) open(i); // that one shows as [system dialog]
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
        StringBuilder b = new StringBuilder("----- " + stack.peek().get().getClass().getSimpleName() + " -----\n");
        shown.clear();
        names.clear();
        reachable = 0;
        pending = "";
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
        control(v).performClick();
    }

    /** Draws the windows as the screen shows them (dialogs where their gravity puts them, dimmed behind) into a PNG. */
    private void shot(String file) throws Exception {
        View d = windows().get(0);
        Bitmap bmp = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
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
        try (FileOutputStream o = new FileOutputStream(file)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("saved " + new File(file).getAbsolutePath());
    }
}
