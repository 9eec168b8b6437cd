/*
 * Static checks that mark a failing EditText with an error and return false.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.util.Patterns;
import android.widget.EditText;

import com.example.KIWI.R;

/**
 * Form checks: a failed check shows its message on the field.
 */
public class ValidationLib {

    public static boolean isValidField(EditText field, String error) {
        // Only spaces counts as empty.
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(error);
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(EditText field) {
        // The trimmed text is matched against Android's email pattern.
        if (!Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches()) {
            field.setError(field.getContext().getString(R.string.invalid_email_description));
            return false;
        }
        // A passing check does not clear an error set earlier on the field.
        return true;
    }
}
