/*
 * Builds the app's dark-themed views in code: cards, headers, buttons, labelled text fields, a
 * code-entry row and tappable link text. It relies on LayoutStyler for the context, dpToPx,
 * createRoundedBackground, addRow and boldTypeface. The static colors are shared by all instances.
 * The add methods attach their row to the given parent and return the field, while the create
 * methods return a detached view for the caller to place.
 */
package app.flash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class UiBuilder extends LayoutStyler {
   /**
    * Parsed once at class load; "#RRGGBB" strings give fully opaque ARGB ints, shared by every
    * builder instance.
    */
   public static final int colorGreen = Color.parseColor("#52CFA0");
   public static final int colorOrange = Color.parseColor("#FF7300");
   public static final int colorLight = Color.parseColor("#F2F1EC");
   public static final int colorMuted = Color.parseColor("#A3A29C");
   public static final int colorRed = Color.parseColor("#F87171");
   /**
    * Also used as the text color of field labels.
    */
   public static final int colorBorder = Color.parseColor("#E8E6DF");
   public static final int colorHint = Color.parseColor("#6E6E6A");
   public static final int colorBlack = Color.parseColor("#0F0F0F");
   /**
    * Border color of cards and of unfocused input fields.
    */
   public static final int colorDarkGray = Color.parseColor("#2C2C2A");

   public UiBuilder(Context context) {
      super(context);
   }

   // Appends text that runs the given action when tapped
   public static void appendClickable(SpannableStringBuilder builder, String text, Function0 action) {
      // start is read before appending, so the span covers exactly the new text.
      int start = builder.length();
      builder.append(text);
      // SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later stays outside the tappable range.
      // Empty text gives a zero-length span that can't be tapped.
      builder.setSpan(new ClickSpan(action), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
   }

   /**
    * GONE rather than INVISIBLE, so an empty message takes no layout space; text must be non-null
    * because length() is called on it.
    */
   public static void setTextOrHide(TextView view, String text) {
      view.setText(text);
      view.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
   }

   /**
    * Shared base for primary and secondary buttons: full width, heightDp converted to pixels, no
    * forced capitals and a bold face.
    */
   public final Button createButton(int heightDp, String text) {
      Button button = new Button(this.context);
      button.setText(text);
      button.setAllCaps(false);
      // A null state list animator removes the default press elevation and shadow animation.
      button.setStateListAnimator(null);
      // Both minimums are cleared because TextView.setMinHeight and View.setMinimumHeight are
      // separate limits; either one alone could keep the button taller than heightDp.
      button.setMinHeight(0);
      button.setMinimumHeight(0);
      button.setPadding(0, 0, 0, 0);
      button.setTypeface(boldTypeface);
      // -1 is MATCH_PARENT.
      button.setLayoutParams(new LayoutParams(-1, dpToPx(heightDp)));
      button.setOnTouchListener(new PressScaleListener());
      return button;
   }

   public final LinearLayout createCard() {
      LinearLayout card = new LinearLayout(this.context);
      // 1 is LinearLayout.VERTICAL, so children stack inside the 22 dp padding.
      card.setOrientation(1);
      card.setPadding(dpToPx(22), dpToPx(22), dpToPx(22), dpToPx(22));
      // Near-black fill with radius 18 and a colorDarkGray border.
      card.setBackground(createRoundedBackground(Color.parseColor("#171717"), 18, colorDarkGray));
      card.setElevation((float)dpToPx(12));
      // Full width, with the height wrapping the content.
      card.setLayoutParams(new LayoutParams(-1, -2));
      return card;
   }

   public final EditText addInputField(LinearLayout parent, CharSequence label, String hint, int inputType, String value) {
      Context context = this.context;
      EditText input = new EditText(context);
      input.setHint(hint);
      input.setInputType(inputType);
      input.setSingleLine(true);
      input.setTextSize(14.0F);
      input.setTextColor(colorLight);
      input.setHintTextColor(colorHint);
      input.setBackground(this.createFocusBackground());
      // Vertical padding is zero, so the 46 dp row height set below alone fixes the box height.
      input.setPadding(this.dpToPx(14), 0, this.dpToPx(14), 0);
      // A null value leaves the field empty, because TextView shows null as empty text.
      input.setText((CharSequence)value);
      LinearLayout row = new LinearLayout(context);
      row.setOrientation(1);
      TextView labelView = new TextView(context);
      labelView.setText(label);
      labelView.setTextSize(12.0F);
      Typeface typeface = boldTypeface;
      labelView.setTypeface(typeface);
      labelView.setTextColor(colorBorder);
      row.addView((View)labelView);
      LayoutParams params = new LayoutParams(-1, this.dpToPx(46));
      params.topMargin = this.dpToPx(8);
      // params applies only to the input; the label keeps the row's default layout params.
      row.addView((View)input, (ViewGroup.LayoutParams)params);
      this.addRow(parent, (View)row, 16);
      return input;
   }

   // Border turns green while the field has focus
   public final StateListDrawable createFocusBackground() {
      StateListDrawable drawable = new StateListDrawable();
      // 16842908 is android.R.attr.state_focused.
      int[] focusedState = new int[]{16842908};
      Integer focusedBorder = colorGreen;
      drawable.addState(focusedState, this.createRoundedBackground(colorBlack, 10, focusedBorder));
      // An empty state set matches every state, so it must be added after the focused entry:
      // StateListDrawable uses the first entry that matches.
      int[] defaultState = new int[0];
      drawable.addState(defaultState, this.createRoundedBackground(colorBlack, 10, colorDarkGray));
      return drawable;
   }

   public final TextView createHintText(int color, String text) {
      Context context = this.context;
      TextView view = new TextView(context);
      view.setTextSize(13.0F);
      view.setTextColor(color);
      CharSequence shown = text;
      // Null and empty text both leave the view blank and hidden.
      if (text == null) {
         shown = "";
      }

      view.setText(shown);
      boolean hasText;
      if (text != null && text.length() != 0) {
         hasText = true;
      } else {
         hasText = false;
      }

      int visibility;
      if (hasText) {
         visibility = 0;
      } else {
         // 8 is View.GONE, and the 0 above is View.VISIBLE.
         visibility = 8;
      }

      view.setVisibility(visibility);
      return view;
   }

   public final LinearLayout createHeader(CharSequence subtitle, String title) {
      Context context = this.context;
      LinearLayout header = new LinearLayout(context);
      header.setOrientation(1);
      TextView titleView = new TextView(context);
      titleView.setText(title);
      titleView.setTextSize(22.0F);
      titleView.setTypeface(boldTypeface);
      titleView.setTextColor(colorLight);
      header.addView((View)titleView);
      TextView subtitleView = new TextView(context);
      subtitleView.setText(subtitle);
      subtitleView.setTextSize(13.0F);
      subtitleView.setTextColor(colorMuted);
      // A 1.25 multiplier adds a quarter line between wrapped subtitle lines.
      subtitleView.setLineSpacing(0.0F, 1.25F);
      LayoutParams params = new LayoutParams(-1, -2);
      params.topMargin = this.dpToPx(6);
      header.addView((View)subtitleView, (ViewGroup.LayoutParams)params);
      return header;
   }

   /**
    * 48 dp tall, with dark text on the orange-to-green gradient.
    */
   public final Button createPrimaryButton(String text) {
      Button button = this.createButton(48, text);
      button.setTextSize(15.0F);
      button.setTextColor(Color.parseColor("#111111"));
      // LEFT_RIGHT runs the colors in array order, orange at the left edge and green at the right.
      GradientDrawable gradient = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{colorOrange, colorGreen});
      gradient.setCornerRadius((float)this.dpToPx(12));
      button.setBackground((Drawable)gradient);
      return button;
   }

   public final Button createSecondaryButton(String text) {
      Button button = this.createButton(46, text);
      button.setTextSize(14.0F);
      button.setTextColor(colorLight);
      int borderColor = Color.parseColor("#3A3A37");
      // Fill color 0 is fully transparent, so only the border shows.
      button.setBackground(this.createRoundedBackground(0, 12, borderColor));
      return button;
   }

   /**
    * Places the OtpBoxes container under a fixed label in a 52 dp row inside parent, then returns
    * the boxes, whose container is already attached.
    */
   public final OtpBoxes addCodeInput(LinearLayout parent) {
      OtpBoxes boxes = new OtpBoxes(this);
      Context context = this.context;
      LinearLayout row = new LinearLayout(context);
      row.setOrientation(1);
      TextView label = new TextView(context);
      label.setText((CharSequence)"Verification code");
      label.setTextSize(12.0F);
      Typeface typeface = boldTypeface;
      label.setTypeface(typeface);
      label.setTextColor(colorBorder);
      row.addView((View)label);
      LinearLayout container = boxes.container;
      LayoutParams params = new LayoutParams(-1, this.dpToPx(52));
      params.topMargin = this.dpToPx(8);
      row.addView((View)container, (ViewGroup.LayoutParams)params);
      this.addRow(parent, (View)row, 16);
      return boxes;
   }

   /**
    * prefix stays plain text; only linkText gets the click span.
    */
   public final TextView createLinkText(String prefix, String linkText, Function0 action) {
      Context context = this.context;
      TextView view = new TextView(context);
      SpannableStringBuilder builder = new SpannableStringBuilder();
      builder.append((CharSequence)prefix);
      appendClickable(builder, linkText, action);
      view.setText((CharSequence)builder);
      view.setTextSize(13.0F);
      view.setTextColor(colorMuted);
      // Without a LinkMovementMethod the TextView does not pass taps to clickable spans.
      view.setMovementMethod(LinkMovementMethod.getInstance());
      // Highlight color 0 is transparent, so a tapped link shows no selection background.
      view.setHighlightColor(0);
      // 1 is Gravity.CENTER_HORIZONTAL.
      view.setGravity(1);
      return view;
   }
}
