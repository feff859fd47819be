package app.flash;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.briletia.android.R;

import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function1;

/**
 * Builds the settings screen's views in one dark palette. The colours below are opaque ARGB ints,
 * parsed once when the class loads.
 */
public final class SettingsRowFactory extends LayoutStyler {
    public static final int backgroundColor = Color.parseColor("#0E0E0E");
    public static final int surfaceColor = Color.parseColor("#161616");
    public static final int cardColor = Color.parseColor("#252525");
    public static final int textColor = Color.parseColor("#E8E8E8");
    public static final int mutedTextColor = Color.parseColor("#8A8A8A");
    public static final int accentColor = Color.parseColor("#FBBF24");
    public static final int dangerColor = Color.parseColor("#F87171");
    public static final int dividerColor = Color.parseColor("#222222");
    public static final int iconColor = Color.parseColor("#6B6B6B");
    public final ArrayList items;

    public SettingsRowFactory(Context ctx) {
        super(ctx);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        this.items = new ArrayList();
    }

    // Bit 2 of defaults drops the stroke colour.
    public static GradientDrawable outlinedShape(SettingsRowFactory factory, int fillColor, Integer strokeColor, int defaults) {
        if ((defaults & 2) != 0) {
            strokeColor = null;
        }
        // Stroke width is fixed at 1 dp, and a null stroke colour gives an oval with no outline.
        return factory.shapeDrawable(fillColor, 1, strokeColor);
    }

    /**
     * A null typeface leaves the TextView's default face in place.
     */
    public static TextView newText(SettingsRowFactory factory, String text, float sizeSp, int color) {
        return factory.createText(text, sizeSp, color, null);
    }

    /**
     * The size is in dp and used for both sides, so the icon is square. The LinearLayout params
     * set here are replaced by callers that place the icon in a FrameLayout.
     */
    public final ImageView icon(int iconRes, int color, int size) {
        ImageView view = new ImageView(this.context);
        view.setImageResource(iconRes);
        view.setImageTintList(ColorStateList.valueOf(color));
        view.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(size), dpToPx(size)));
        return view;
    }

    /**
     * s must be non-null. sizeSp is read as sp by setTextSize(float). A null typeface keeps the
     * default.
     */
    public final TextView createText(CharSequence s, float sizeSp, int color, Typeface typeface) {
        Intrinsics.checkNotNullParameter(s, "s");
        TextView view = new TextView(this.context);
        view.setText(s);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        return view;
    }

    /**
     * Stacks rows vertically and puts a 1 dp divider before every row except the first, so n rows
     * get n-1 dividers. An empty list gives an empty card.
     */
    public final LinearLayout groupedCard(List rows) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(1);
        linearLayout.setBackground(createRoundedBackground(surfaceColor, 14, cardColor));
        int i = 0;
        for (Object obj : rows) {
            int next = i + 1;
            // i only goes negative if the int counter overflows past Integer.MAX_VALUE rows.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            View view = (View) obj;
            if (i > 0) {
                View divider = new View(this.context);
                divider.setBackgroundColor(dividerColor);
                linearLayout.addView(divider, new LinearLayout.LayoutParams(-1, dpToPx(1)));
            }
            linearLayout.addView(view);
            i = next;
        }
        return linearLayout;
    }

    public final TextView bodyText(int color, String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        TextView newText = createText(s, 13.0f, color, null);
        newText.setLineSpacing(0.0f, 1.25f);
        return newText;
    }

    /**
     * Gravity 17 centres the label. Fill 0 is fully transparent, so only the border colour shows.
     * The button is full width and 46 dp tall.
     */
    public final TextView actionButton(String text, int textColor, int borderColor, Function0 onClick) {
        TextView button = createText(text, 14.0f, textColor, regularTypeface);
        button.setGravity(17);
        button.setBackground(createRoundedBackground(0, 14, borderColor));
        button.setLayoutParams(new LinearLayout.LayoutParams(-1, dpToPx(46)));
        button.setClickable(true);
        button.setOnClickListener(new SwitchClickListener(onClick, 1));
        button.setOnTouchListener(new PressScaleListener());
        return button;
    }

    /**
     * Shape 1 is GradientDrawable.OVAL, so every drawable from here is an oval. The stroke width
     * is converted from dp to px.
     */
    public final GradientDrawable shapeDrawable(int fillColor, int strokeWidthDp, Integer strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(1);
        drawable.setColor(fillColor);
        if (strokeColor != null) {
            drawable.setStroke(dpToPx(strokeWidthDp), strokeColor.intValue());
        }
        return drawable;
    }

    /**
     * title is not checked here, but createText throws if it is null.
     */
    public final LinearLayout backHeader(String title, String subtitle, Function0 onClick) {
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        FrameLayout frameLayout = new FrameLayout(this.context);
        // Accessibility label for the icon-only back button.
        frameLayout.setContentDescription("Wapas");
        frameLayout.setBackground(createRoundedBackground(surfaceColor, 12, cardColor));
        int textColor = SettingsRowFactory.textColor;
        View icon = icon(R.drawable.ic_back, textColor, 18);
        // Gravity 17 centres the 18 dp icon inside the 38 dp square it is added to below.
        icon.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(18), dpToPx(18), 17));
        frameLayout.addView(icon);
        frameLayout.setClickable(true);
        frameLayout.setOnClickListener(new SwitchClickListener(onClick, 2));
        frameLayout.setOnTouchListener(new PressScaleListener());
        linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(dpToPx(38), dpToPx(38)));
        LinearLayout textColumn = new LinearLayout(this.context);
        textColumn.setOrientation(1);
        textColumn.addView(createText(title, 18.0f, textColor, boldTypeface));
        textColumn.addView(createText(subtitle, 12.0f, mutedTextColor, null));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = dpToPx(12);
        linearLayout.addView(textColumn, layoutParams);
        return linearLayout;
    }

    public final LinearLayout iconRow(int iconRes, int iconColor, String title, String subtitle, Function0 onClick) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setPadding(dpToPx(14), dpToPx(12), dpToPx(14), dpToPx(12));
        linearLayout.setBackground(createRoundedBackground(surfaceColor, 16, cardColor));
        FrameLayout frameLayout = new FrameLayout(this.context);
        // Alpha 31 of 255 (about 12%) tints the badge with the icon's own RGB. For example,
        // accentColor gives argb(31, 251, 191, 36).
        frameLayout.setBackground(createRoundedBackground(Color.argb(31, Color.red(iconColor), Color.green(iconColor), Color.blue(iconColor)), 10, null));
        View iconView = icon(iconRes, iconColor, 18);
        iconView.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(18), dpToPx(18), 17));
        frameLayout.addView(iconView);
        linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(dpToPx(36), dpToPx(36)));
        LinearLayout textColumn = new LinearLayout(this.context);
        textColumn.setOrientation(1);
        textColumn.addView(createText(title, 14.0f, textColor, regularTypeface));
        TextView newText = createText(subtitle, 12.0f, mutedTextColor, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.topMargin = dpToPx(2);
        textColumn.addView(newText, layoutParams);
        // Zero width with weight 1 lets the text column take the leftover space, which pushes the
        // chevron to the row's end.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        columnParams.leftMargin = dpToPx(14);
        columnParams.rightMargin = dpToPx(8);
        linearLayout.addView(textColumn, columnParams);
        linearLayout.addView(icon(R.drawable.ic_chevron, SettingsRowFactory.iconColor, 18));
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new SwitchClickListener(onClick, 3));
        linearLayout.setOnTouchListener(new PressScaleListener());
        return linearLayout;
    }

    public final LinearLayout labelValueRow(String label, String value) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setPadding(dpToPx(14), dpToPx(10), dpToPx(14), dpToPx(10));
        // The label column is fixed at 92 dp so values line up across rows. The value fills the
        // rest.
        linearLayout.addView(createText(label, 12.0f, UiBuilder.colorGreen, boldTypeface), new LinearLayout.LayoutParams(dpToPx(92), -2));
        linearLayout.addView(createText(value, 13.0f, Color.parseColor("#C8C8C8"), null), new LinearLayout.LayoutParams(0, -2, 1.0f));
        return linearLayout;
    }

    public final LinearLayout switchRow(String title, String subtitle, boolean checked, Function1 onChange) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setPadding(dpToPx(14), dpToPx(12), dpToPx(10), dpToPx(12));
        LinearLayout textColumn = new LinearLayout(this.context);
        textColumn.setOrientation(1);
        textColumn.addView(createText(title, 14.0f, textColor, regularTypeface));
        TextView newText = createText(subtitle, 12.0f, mutedTextColor, null);
        newText.setLineSpacing(0.0f, 1.2f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.topMargin = dpToPx(3);
        textColumn.addView(newText, layoutParams);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        columnParams.rightMargin = dpToPx(10);
        linearLayout.addView(textColumn, columnParams);
        Switch switchView = new Switch(this.context);
        // The checked state is set before any listener is attached. A click listener fires only on
        // user taps, not on setChecked.
        switchView.setChecked(checked);
        // ColorStateList uses the first state set that matches. The empty set matches every state,
        // so it must stay last.
        switchView.setThumbTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{UiBuilder.colorGreen, Color.parseColor("#9A9A9A")}));
        switchView.setTrackTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{Color.argb(110, 82, 207, 160), Color.parseColor("#3A3A3A")}));
        switchView.setOnClickListener(new ViewClickAction(onChange, switchView, 2));
        linearLayout.addView(switchView);
        return linearLayout;
    }

    // Bit 2 of defaults selects the default text colour, bit 4 hides the dot.
    public static LinearLayout chevronRow(SettingsRowFactory factory, String title, int color, boolean showDot, Function0 onClick, int defaults) {
        int textColor = SettingsRowFactory.textColor;
        if ((defaults & 2) != 0) {
            // With bit 2 set, the color argument is ignored.
            color = textColor;
        }
        boolean dotVisible = (defaults & 4) != 0 ? false : showDot;
        LinearLayout linearLayout = new LinearLayout(factory.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setPadding(factory.dpToPx(14), factory.dpToPx(13), factory.dpToPx(12), factory.dpToPx(13));
        linearLayout.addView(factory.createText(title, 14.0f, color, factory.regularTypeface), new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (dotVisible) {
            View view = new View(factory.context);
            // A 9 dp red dot with a 2 dp ring in the screen background colour.
            view.setBackground(factory.shapeDrawable(dangerColor, 2, backgroundColor));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(factory.dpToPx(9), factory.dpToPx(9));
            layoutParams.rightMargin = factory.dpToPx(8);
            linearLayout.addView(view, layoutParams);
        }
        // Only rows in the default colour get a chevron.
        if (color == textColor) {
            // This compares ints, so a caller passing a colour equal to textColor also gets a
            // chevron.
            linearLayout.addView(factory.icon(R.drawable.ic_chevron, iconColor, 16));
        }
        linearLayout.setClickable(true);
        // Unlike the other rows, no press-scale touch listener is attached here.
        linearLayout.setOnClickListener(new SwitchClickListener(onClick, 0));
        return linearLayout;
    }

    // Bit 2 of defaults drops the badge, bit 4 drops the trailing view.
    public static LinearLayout headerWithBadge(SettingsRowFactory factory, String title, Integer count, FrameLayout trailing, int defaults) {
        if ((defaults & 2) != 0) {
            count = null;
        }
        if ((defaults & 4) != 0) {
            trailing = null;
        }
        // The null check runs after the defaults bits, which affect only count and trailing.
        Intrinsics.checkNotNullParameter(title, "title");
        LinearLayout linearLayout = new LinearLayout(factory.context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        TextView newText = factory.createText(title, 11.0f, mutedTextColor, factory.boldTypeface);
        newText.setLetterSpacing(0.1f);
        linearLayout.addView(newText);
        if (count != null) {
            // count is printed with toString, so negative or large values show as they are.
            TextView badge = factory.createText(count.toString(), 11.0f, Color.parseColor("#111111"), factory.boldTypeface);
            badge.setPadding(factory.dpToPx(8), factory.dpToPx(1), factory.dpToPx(8), factory.dpToPx(1));
            badge.setBackground(factory.createRoundedBackground(accentColor, 999, null));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.leftMargin = factory.dpToPx(8);
            linearLayout.addView(badge, layoutParams);
        }
        if (trailing != null) {
            // A zero-width weighted spacer pushes the trailing view to the right edge.
            linearLayout.addView(new View(factory.context), new LinearLayout.LayoutParams(0, 1, 1.0f));
            linearLayout.addView(trailing);
        }
        return linearLayout;
    }
}
