/*
 * Immutable holder of the reported band steps; it keeps the caller's list itself, not a copy.
 */
package model;

import java.util.List;

import eq.EqValue;

/** The EQ band steps the speaker reports. */
public class ListEvent {
    private final List<EqValue> items;

    public ListEvent(List<EqValue> items) {
        this.items = items;
    }

    public List<EqValue> getItems() {
        return items;
    }
}
