/*
 * Declares creation of a Task from a url, a string and a priority.
 */
package app.network;

public interface RequestFactory {

    Task createRequest(String url, String string, int priority);
}
