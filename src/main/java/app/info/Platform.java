/*
 * Builds a parenthesized label from a name and an optional version and build, and stores a null or
 * empty name as "NA". toString adds the semicolon only when version or build is non-empty. For
 * example, ("X", null, "") prints "(X)" and ("X", "1", "b") prints "(X; 1 b)".
 */
package app.info;

import app.device3.StringUtil;

public class Platform {
    private final String build;
    private final String name;
    private final String version;

    public Platform(String name, String version, String build) {
        this.name = StringUtil.isNullOrEmpty(name) ? "NA" : name;
        this.version = version;
        this.build = build;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(String.format("%s", name));
        if (!StringUtil.isNullOrEmpty(version) || !StringUtil.isNullOrEmpty(build)) {
            sb.append(";");
            if (!StringUtil.isNullOrEmpty(version)) {
                sb.append(String.format(" %s", version));
            }

            if (!StringUtil.isNullOrEmpty(build)) {
                sb.append(String.format(" %s", build));
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
