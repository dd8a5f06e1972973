/*
 * Abstracts a blocking pause so the wait can be replaced; an implementation may throw
 * InterruptedException.
 */
package app.actionlog2;

public interface Sleeper
{
    void sleep() throws InterruptedException;
}
