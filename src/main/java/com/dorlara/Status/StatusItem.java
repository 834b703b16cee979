/*
 * Carries one status's text, filled from statusdesc and shown by StatusAdapter.
 */
package com.dorlara.Status;

public class StatusItem {
    public String description;
}
