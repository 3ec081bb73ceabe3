/*
 * Removes every character other than a letter, combining mark or space from its field after each
 * change, and moves the cursor to the end when something was removed.
 */
package evrolia.animals_insurance;

import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;

/** Keeps a name field to letters and spaces: any other character typed is taken out. */
public class CustomTextWatcher implements TextWatcher {

    private final TextInputEditText editText;

    public CustomTextWatcher(TextInputEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString().replaceAll("[^\\p{L}\\p{M} ]", "");
        // setText fires afterTextChanged again, and that pass finds nothing to strip, so this
        // comparison is what ends the recursion.
        if (!name.equals(s.toString())) {
            editText.setText(name);
            editText.setSelection(name.length());
        }
    }
}
