// Plain stand-in for the IM cloud service's AnnotationNotFoundException.
package io.rong.imlib;

/**
 * Thrown when a message content class registered with RongIMClient has no @MessageTag.
 */
public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
