/*
 * Builds a horizontal row of six numeric, single-line EditTexts for entering a one-time code. Each
 * box gets an OtpTextWatcher and an OtpKeyListener that hold its position and this group. They use
 * `boxes` to move focus or spread digits between boxes, and `updating` to ignore the text changes
 * they cause themselves.
 */
package app.flash;

import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class OtpBoxes {
    public final UiBuilder host;
    public final ArrayList boxes;
    public final LinearLayout container;
    /**
     * True only while a watcher is setting text itself; every box's watcher returns early while it
     * is set.
     */
    public boolean updating;

    public OtpBoxes(UiBuilder uiBuilder) {
        this.host = uiBuilder;
        ArrayList list = new ArrayList(6);
        for (int i = 0; i < 6; i++) {
            list.add(new EditText(uiBuilder.context));
        }
        this.boxes = list;
        LinearLayout layout = new LinearLayout(this.host.context);
        layout.setOrientation(0);
        this.container = layout;
        UiBuilder uiBuilder2 = this.host;
        Iterator it = this.boxes.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            EditText editText = (EditText) next;
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setGravity(Gravity.CENTER);
            editText.setTextSize(20.0f);
            editText.setTypeface(uiBuilder2.boldTypeface);
            editText.setTextColor(UiBuilder.colorLight);
            editText.setBackground(uiBuilder2.createFocusBackground());
            editText.setPadding(0, 0, 0, 0);
            editText.setSingleLine(true);
            editText.addTextChangedListener(new OtpTextWatcher(index, this, editText));
            editText.setOnKeyListener(new OtpKeyListener(index, this, editText));
            LinearLayout linearLayout = this.container;
            // Width 0 with weight 1 gives each of the six boxes an equal share of the row, and -1
            // is MATCH_PARENT for the height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
            // The 8 dp margin goes only between boxes, so the first box sits flush with the row's
            // left edge.
            if (index > 0) {
                layoutParams.leftMargin = uiBuilder2.dpToPx(8);
            }
            linearLayout.addView(editText, layoutParams);
            index = nextIndex;
        }
    }
}
