/*
 * Immutable record of a command text and its description under one support category. The fields
 * are stored as given, without checks, and the getters return them unchanged.
 */
package voice;

/** A voice command and its description. */
public class CommandDescription {
    private final SupportCategoryType categoryType;
    private final String command;
    private final String description;

    public CommandDescription(SupportCategoryType categoryType, String command, String description) {
        this.categoryType = categoryType;
        this.command = command;
        this.description = description;
    }

    public SupportCategoryType getCategoryType() {
        return categoryType;
    }

    public String getCommand() {
        return command;
    }

    public String getDescription() {
        return description;
    }
}
