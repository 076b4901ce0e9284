/*
 * Names the two kinds of finding: traffic that crossed and traffic only attempted.
 */
package app.tormera.core.ethernet.segmentation;

public enum FindingClass {

    CROSSED,
    ATTEMPTED

}
