/*
 * Marks a segment as internal or external.
 */
package app.tormera.core.ethernet.segmentation;

public enum SegmentKind {
    INTERNAL,
    EXTERNAL
}
