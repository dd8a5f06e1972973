package app.network;

public interface RequestFactory {

    /**
     * Implementations decide how string and priority shape the returned Request.
     */
    Request createRequest(String url, String string, int priority);
}
