/*
 * Creates ConnectionListener instances, either on their own or bound to a given protocol Session.
 */
package connection;

import protocol.Session;

public interface ConnectionFactory {
    ConnectionListener create();

    ConnectionListener createWith(Session session);
}
