/*
 * Lifecycle stages that a task's history records.
 */
package app.loader;

public enum TaskState {
  READY,
  QUEUED,
  RUNNING,
  CANCELLED,
  DONE,
}
