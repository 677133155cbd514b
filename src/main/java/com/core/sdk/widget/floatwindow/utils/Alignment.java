/*
 * Choices read by TopLocation, where a null alignment falls back to centerLeft.
 */
package com.core.sdk.widget.floatwindow.utils;

/**
 * Start position of the floating ball: saved by the user, set by the server, or a screen corner/edge.
 */
public enum Alignment {
    user, custom, topRight, centerRight, bottomRight, topLeft, centerLeft, bottomLeft
}
