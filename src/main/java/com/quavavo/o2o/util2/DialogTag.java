/*
 * Declares an empty marker type nested in an interface.
 */
package com.quavavo.o2o.util2;

/**
 * 此类暂时无用。
 */
public interface DialogTag {
    public final class CancelMarker {
    }
}
