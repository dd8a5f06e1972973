package qvr;

public class QvrErrorCodes {
    /**
     * Composes the error code from the specified domain, detail and sub-detail codes.
     *
     * @param domainCode the domain code
     * @return the composed error code
     */
    public static int composeErrorCode(final int domainCode, final int detailCode, final int subCode) {
        // Parts do not overlap only while detail and sub stay within 0 to 99. For example, (10, 1,
        // 100) and (10, 2, 0) both give 100200.
        return domainCode * 10000 + detailCode * 100 + subCode;
    }

    public static String formatMessage(final int errorCode, final String message) {
        // An empty message is returned without the code prefix. A null message throws.
        if (!message.isEmpty()) {
            //noinspection StringConcatenation
            return "QVR-ERR-" + errorCode + ": " + message;
        } else {
            return message;
        }
    }
}
