/*
 * Wraps each request in a LocationRequestOperation and submits it through connection.h.
 */
package fusedlocation;

public final class FusedLocationApi implements j1.h_2 {
    @Override
    public final w0.g_2<j1.f_2> a(w0.f_2 connection, j1.d_2 request) {
        return connection.h(new LocationRequestOperation(this, connection, request, null));
    }
}
