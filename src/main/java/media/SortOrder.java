/*
 * Maps each sort direction to its SQL keyword; ascending relies on SQL's default.
 */
package media;

public enum SortOrder {

    ASCEND(""),
    DESCEND("DESC");

    private final String keyword;

    SortOrder(String keyword) {
        this.keyword = keyword;
    }

    String getKeyword() {
        return this.keyword;
    }
}
