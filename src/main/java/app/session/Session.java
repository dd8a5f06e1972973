/*
 * Gives callers a session's Link and a way to close the session.
 */
package app.session;

import app.link.Link;

public interface Session {
    Link getSession();

    void close();
}
