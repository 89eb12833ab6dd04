/*
 * A mutable pair of a label string and a token string with plain getters and setters; both fields
 * start null.
 */
package com.raltabex.slrayson52191958;

public class LabeledToken {
    public String label;
    public String token;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
