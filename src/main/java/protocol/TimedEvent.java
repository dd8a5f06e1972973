package protocol;

/**
 * An event log with a duration, under the name DurationEvent extends.
 */
public class TimedEvent extends BaseEvent {
}
