/*
 * A Function1 whose kind picks one mapping: an EditText to its current text, a Byte to two hex
 * digits, a Contact to its name, anything to Unit, an Account to an altered copy, or a String
 * wrapped in double quotes.
 */
package app.flash;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Arrays;

public final class FieldTransform implements Function1 {
    public final int kind;

    public FieldTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                EditText editText = (EditText) obj;
                return editText.getText().toString();
            }
            case 1:
                // %02x treats a negative Byte as unsigned, so 10 gives "0a" and -1 gives "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) obj}, 1));
            case 2: {
                Contact contact = (Contact) obj;
                return contact.name;
            }
            case 3: {
                return Unit.INSTANCE;
            }
            case 4: {
                Account account = (Account) obj;
                return Account.copy(account, "", false, 95);
            }
            default: {
                String it = (String) obj;
                // This covers kind 5 and any unlisted kind. Inner quotes are kept as is, so a"b
                // becomes "a"b".
                return "\"" + it + "\"";
            }
        }
    }
}
