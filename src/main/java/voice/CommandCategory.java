/*
 * Immutable pair of a support category and its name; neither is checked, so a null may be stored
 * and returned.
 */
package voice;

/** A voice command category and its name. */
public class CommandCategory {
    private final SupportCategoryType categoryType;
    private final String name;

    public CommandCategory(SupportCategoryType categoryType, String name) {
        this.categoryType = categoryType;
        this.name = name;
    }

    public SupportCategoryType getCategoryType() {
        return categoryType;
    }

    public String getName() {
        return name;
    }
}
