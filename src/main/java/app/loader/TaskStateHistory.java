/*
 * Records every state a task enters, in order; the last entry is current, and READY is reported
 * while the list is empty.
 */
package app.loader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TaskStateHistory {

  private final List<TaskState> states = new ArrayList<>();

  public synchronized TaskState getState() {
    if (states.isEmpty()) {
      return TaskState.READY;
    }
    return states.get(states.size() - 1);
  }

  public synchronized boolean matchesStates(Collection<TaskState> states) {
    // Order is ignored, e.g. [QUEUED, RUNNING] matches {RUNNING, QUEUED}.
    return this.states.size() == states.size() && this.states.containsAll(states);
  }

  public synchronized boolean hasState(TaskState state) {
    return states.contains(state);
  }

  public synchronized boolean addIfNotCurrent(TaskState newState, TaskState currentState) {
    boolean didAdd = false;
    // addIfNotCurrent(RUNNING, CANCELLED) adds nothing once cancelled.
    if (currentState != getState()) {
      states.add(newState);
      didAdd = true;
    }
    return didAdd;
  }

  public synchronized void addState(TaskState state) {
    states.add(state);
  }
}
