/*
 * Stand-in for PhotoView as repackaged under uk.co.senab.photoview2, under the shrunk name one caller
 * implements (uk.co.senab.photoview2.d.d_2, a callback with a(): the caller finishes its screen when it
 * fires). Nothing in the project registers such a callback with a view.
 */
package uk.co.senab.photoview2;

public final class d {

    private d() {
    }

    public interface d_2 {
        void a();
    }
}
