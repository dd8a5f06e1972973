/*
 * Describes one loader request by base URL, domain, resource name and certificate URL. The
 * constructor checks each argument in that order. Each failed check is logged through
 * DataLoaderLogger and then raised as a BasicException, so the first bad argument decides the
 * message. The four checked values are final and exposed through getters.
 */
package dataloader;

import app.device3.StringUtil;
import app.error2.BasicException;

import signing.Signature;

import java.net.URL;

public class DataLoaderRequest {
    private static final String tag = "DataLoaderRequest";

    private final URL baseUrl;
    private final String domain;
    private final String resourceName;
    private final URL certificateUrl;
    private String checksum;
    private Signature signature;

    /**
     * All checks run before any field is assigned, so a thrown BasicException never leaves a
     * partly built request behind.
     */
    public DataLoaderRequest(
            URL baseUrl,
            String domain,
            String resourceName,
            URL certificateUrl
    ) {
        if (baseUrl == null) {
            DataLoaderLogger.getInstance().error(tag, "baseUrl is null.");
            throw new BasicException("baseUrl cannot be null.");
        }
        if (StringUtil.isNullOrEmpty(domain)) {
            DataLoaderLogger.getInstance().error(tag, "domain is null or empty.");
            throw new BasicException("domain cannot be null or empty.");
        }
        if (StringUtil.isNullOrEmpty(resourceName)) {
            DataLoaderLogger.getInstance().error(tag, "resourceName is null or empty.");
            throw new BasicException("resourceName cannot be null or empty.");
        }
        if (certificateUrl == null) {
            DataLoaderLogger.getInstance().error(tag, "certificateUrl is null.");
            throw new BasicException("certificateUrl cannot be null.");
        }

        this.baseUrl = baseUrl;
        this.domain = domain;
        this.resourceName = resourceName;
        this.certificateUrl = certificateUrl;
    }

    /**
     * Gets the base url.
     */
    public URL getBaseUrl() {
        return this.baseUrl;
    }

    /**
     * Gets the certificate url
     */
    public URL getCertificateUrl() {
        return certificateUrl;
    }

    /**
     * Gets the signature
     */
    public Signature getSignature() {
        return signature;
    }

    /**
     * Gets the domain.
     */
    public String getDomain() {
        return this.domain;
    }

    /**
     * Get the checksum
     *
     * @deprecated
     */
    @Deprecated
    public String getChecksum() {
        return this.checksum;
    }

    /**
     * Gets the resource name.
     */
    public String getResourceName() {
        return this.resourceName;
    }
}
