/*
 * Three labels: source data, transformed data, or neither.
 */
package image.core;

public enum SourceKind {
    SOURCE,
    TRANSFORMED,
    NONE
}
