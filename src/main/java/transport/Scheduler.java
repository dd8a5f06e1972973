/*
 * Runs a list of connectors at a given priority, with a PartyStats results object. stop ends the
 * run.
 */
package transport;

import fentebex.PartyStats;

import java.util.List;

public interface Scheduler {

    boolean execute(List<Connector> connectors, int priority, PartyStats results);

    void stop();
}
