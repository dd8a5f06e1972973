/*
 * Operation that passes a stored request to a LocationServiceClient and turns a status into a
 * j1.f_2 result.
 */
package fusedlocation;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class LocationRequestOperation extends j1.c_2.a_2 {
    private final j1.d_2 callbackRequest;
    private final String tag;

    LocationRequestOperation(FusedLocationApi api, w0.f_2 connection, j1.d_2 callbackRequest, String unusedTag) {
        super(connection);
        this.callbackRequest = callbackRequest;
        // The tag argument is ignored and the api argument is unused, so tag stays null.
        this.tag = null;
    }

    /**
     * The client must be a LocationServiceClient or the cast throws ClassCastException; the
     * operation passes itself along with the request.
     */
    @Override
    protected final void s(w0.a_2.b_2 client) throws RemoteException {
        ((LocationServiceClient) client).sendRequest(this.callbackRequest, this, this.tag);
    }

    @Override
    public final w0.k_2 h(Status status) {
        return new j1.f_2(status);
    }
}
