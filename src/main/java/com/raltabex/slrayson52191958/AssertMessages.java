package com.raltabex.slrayson52191958;

/**
 * Formats assertion failure messages.
 *
 */
@Deprecated
public class AssertMessages {

    /**
     * Format assert messages for a more friendly and readable messages.
     *
     * @param message  Assert message.
     * @param expected Expected result.
     * @param result   Actual result.
     * @return A formatted assert message.
     */
    public static String format(String message, Object expected, Object result) {
        String formatted = "";
        // A null or empty message adds no prefix or space; for example format(null, 1, 2) gives
        // "expected:<1> but was:<2>".
        if (message != null && message.length() > 0) {
            formatted = message + " ";
        }
        // Null expected or result values print as "null".
        formatted += "expected:<" + expected + "> but was:<" + result + ">";
        return formatted;
    }
}
