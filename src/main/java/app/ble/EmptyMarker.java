/*
 * Declares a final class with no members, so it carries no behavior.
 */
package app.ble;

public final class EmptyMarker {}
