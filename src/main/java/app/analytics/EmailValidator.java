package app.analytics;

import android.util.Patterns;

/** Whether a typed e-mail address has the form of one (the platform's address pattern). */
public class EmailValidator {
    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
