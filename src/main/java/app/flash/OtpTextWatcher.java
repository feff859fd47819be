/*
 * Normalises the text of one OTP box after every change: non-digits are removed, several digits
 * are spread over this box and the ones after it, and a single digit moves focus to the next box.
 * Programmatic setText calls are wrapped in the group's `updating` flag. The watchers those calls
 * trigger on any box therefore return at once instead of recursing.
 */
package app.flash;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class OtpTextWatcher implements TextWatcher {
    public final EditText box;
    public final int index;
    public final OtpBoxes group;

    public OtpTextWatcher(int index, OtpBoxes otpBoxes, EditText editText) {
        this.group = otpBoxes;
        this.index = index;
        this.box = editText;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        try {
            OtpBoxes otpBoxes = this.group;
            if (otpBoxes.updating) {
                return;
            }
            String strValueOf = String.valueOf(s);
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            while (i < strValueOf.length()) {
                char charAt = strValueOf.charAt(i);
                if (Character.isDigit(charAt)) {
                    stringBuilder.append(charAt);
                }
                i++;
            }
            String string = stringBuilder.toString();
            int length = string.length();
            ArrayList arrayList = otpBoxes.boxes;
            int start = this.index;
            // Several digits at once (e.g. pasted code): spread them over the boxes
            if (length > 1) {
                otpBoxes.updating = true;
                // When there are at least as many digits as boxes, filling restarts at box 0, so a
                // full pasted code lands in order.
                if (string.length() >= arrayList.size()) {
                    start = 0;
                }
                // Keeps the rightmost digits that fit from start. For example, with 6 boxes, index
                // 3 and "12345", this keeps "345" for boxes 3 to 5. The focus target then uses the
                // full digit count: 3 + 5 - 1 = 7, clamped to the last index 5.
                String digits = StringsKt.takeLast(string, arrayList.size() - start);
                int i2 = 0;
                int i3 = 0;
                while (i2 < digits.length()) {
                    char digit = digits.charAt(i2);
                    ((EditText) arrayList.get(i3 + start)).setText(String.valueOf(digit));
                    i2++;
                    i3++;
                }
                otpBoxes.updating = false;
                int target = length + start - 1;
                int lastIndex = CollectionsKt.getLastIndex(arrayList);
                EditText editText = (EditText) arrayList.get(target > lastIndex ? lastIndex : target);
                editText.requestFocus();
                editText.setSelection(editText.getText().length());
                return;
            }
            // The text was already digits only. Focus advances only for exactly one digit in a box
            // before the last; an empty box or the last box keeps focus.
            if (String.valueOf(s).equals(string)) {
                if (string.length() == 1 && start < CollectionsKt.getLastIndex(arrayList)) {
                    ((EditText) arrayList.get(start + 1)).requestFocus();
                }
                return;
            }
            // Non-digits were present, so for example "7a" is rewritten to "7". Focus is not
            // advanced on this path, because the watcher call caused by the rewrite is ignored.
            otpBoxes.updating = true;
            this.box.setText(string);
            otpBoxes.updating = false;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
