/*
 * Build flavor selector; the mutable static TYPE holds the active flavor for the whole process and
 * starts as STANDARD.
 */
package com.elranor.tecmark;

public enum FlavorAppType {
    STANDARD, WHITE_LABEL;

    public static FlavorAppType TYPE = STANDARD;

    public boolean isWhiteLabel() {
        return this == WHITE_LABEL;
    }
}
