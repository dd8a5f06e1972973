/*
 * Each implementer returns its own JSON text from the single toJson method.
 */
package app.json;

/**
 * A party-queue API body that writes itself as JSON.
 */
public interface JsonConvertible {
    String toJson();
}
