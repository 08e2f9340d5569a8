package com.elviro.annetconsultation.jni;

/**
 * The password check of the native imaging library, computed in Java: 0 is too weak (fewer than 6
 * characters or only one kind of character), 1 is medium (two kinds), 2 is good (three or more kinds of
 * letters, digits and other characters, at least 8 characters).
 */
public class DcmtkJni {

    public int CheckPasswordSafetyLevel(String password) {
        if (password == null || password.length() < 6) {
            return 0;
        }
        boolean lower = false, upper = false, digit = false, other = false;
        for (char c : password.toCharArray()) {
            if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                other = true;
            }
        }
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        if (kinds < 2) {
            return 0;
        }
        return kinds >= 3 && password.length() >= 8 ? 2 : 1;
    }
}
