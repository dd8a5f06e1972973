/*
 * Formats product and codename as "(product codename)" and appends "; channel" only when channel
 * is non-empty, so ("OS", "14", "M1") gives "(OS 14; M1)". A null product or codename prints as
 * "null" through String.format.
 */
package app.info;

import app.device3.StringUtil;

public class Release {
    private final String channel;
    private final String codename;
    private final String product;

    public Release(String product, String codename, String channel) {
        this.product = product;
        this.codename = codename;
        this.channel = channel;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(String.format("%s %s", product, codename));
        if (!StringUtil.isNullOrEmpty(channel)) {
            sb.append(String.format("; %s", channel));
        }
        sb.append(")");
        return sb.toString();
    }
}
