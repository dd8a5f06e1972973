/*
 * Decides whether a TLS peer certificate covers a host name. IP literals, as detected by OkHttp's
 * Util.verifyAsIpAddress, must equal an IP subject-alternative name, ignoring case. Other hosts
 * are lowercased and must match a DNS subject-alternative name exactly or through one leading
 * wildcard label. The subject common name is not consulted, and a certificate whose alternative
 * names cannot be parsed matches nothing.
 */
package hostname;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

/**
 * A hostname verifier that checks the host against the subject alternative
 * names of the peer certificate.
 *
 * <p>
 * IP addresses are matched against the IP address entries (type 7), all other
 * hosts against the DNS name entries (type 2), which may use a leading
 * {@code *.} wildcard.
 */
public final class CertHostnameVerifier implements HostnameVerifier {

    /**
     * The singleton instance.
     */
    public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    /**
     * Returns the IP address entries followed by the DNS name entries of the
     * certificate's subject alternative names.
     */
    static public List<String> getAllSubjectNames(X509Certificate cert) {
        List<String> ips = CertHostnameVerifier.getSubjectAltNamesOfType(cert,0x7); // 7
        List<String> doms = CertHostnameVerifier.getSubjectAltNamesOfType(cert,0x2); // 2
        List<String> all = new ArrayList<>(ips.size() + doms.size());
        all.addAll(ips);
        all.addAll(doms);
        return all;
    }

    private static List<String> getSubjectAltNamesOfType(final X509Certificate cert, final int type) {
        final List<String> list = new ArrayList<>();
        try {
            final Collection<List<?>> subjectAltNames = cert.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (final List<?> subjectAltName : subjectAltNames) {
                if (subjectAltName == null) {
                    continue;
                }
                if (subjectAltName.size() < 2) {
                    continue; // unexpected invalid entry?
                }
                // Each entry is a two-element list holding the Integer name type and its value.
                // DNS and IP entries carry their value as a String, so the cast below holds for
                // the two types requested here.
                Integer tmp = (Integer)subjectAltName.get(0);
                if ((tmp == null) || (tmp != type)) {
                    continue;
                }
                String subject = (String)subjectAltName.get(1);
                if (subject != null) {
                    list.add(subject);
                }
            }
            return list;
        } catch (CertificateParsingException cpe) {
            return Collections.emptyList();
        }
    }

    private CertHostnameVerifier() {
    }

    private boolean verifyDnsNames(String fixedName, X509Certificate cert) {
        // Lowercase-match only
        fixedName = fixedName.toLowerCase(Locale.US);
        final List<String> dnsNames = CertHostnameVerifier.getSubjectAltNamesOfType(cert,0x2);
        for (final String altName : dnsNames) {
            if (matchHostname(fixedName, altName)) {
                return true;
            }
        }
        return false;
    }

    private boolean verifyIpAddress(final String host,
            final X509Certificate cert) {
        final List<String> dnsNames = CertHostnameVerifier.getSubjectAltNamesOfType(cert,0x7);
        final int len = dnsNames.size();
        for (int i = 0; i < len; i++) {
            // The comparison is textual, so different spellings of one address, such as a
            // compressed and a full IPv6 address, do not match.
            if (host.equalsIgnoreCase(dnsNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean verify2(final String host, final X509Certificate cert) {
        if (Util.verifyAsIpAddress(host)) {
            return verifyIpAddress(host,cert);
        }
        return verifyDnsNames(host,cert);
    }

    public boolean matchHostname(String host, String cert) {
        if (host == null || host.length() == 0 || host.startsWith(".") || host.endsWith("..")) {
            return false;
        }
        if (cert == null || cert.length() == 0 || cert.startsWith(".") || cert.endsWith("..")) {
            return false;
        }

        // A trailing dot is added to both names so that absolute and relative forms compare equal;
        // for example, example.com and example.com. both become example.com.
        if (host.endsWith(".") == false) {
            host += ".";
        }
        if (cert.endsWith(".") == false) {
            cert += ".";
        }
        cert = cert.toLowerCase(Locale.US);

        if (cert.contains("*") == false) {
            return host.equals(cert);
        }

        // Only a single asterisk forming the whole leftmost label is accepted; patterns such as
        // w*.example.com or *.*.com return false.
        if (cert.startsWith("*.") == false || cert.indexOf('*',1) != -1) {
            return false;
        }

        if (host.length() < cert.length()) {
            return false;
        }

        if ("*.".equals(cert)) {
            return false;
        }

        final String suffix = cert.substring(1);
        if (host.endsWith(suffix) == false) {
            return false;
        }

        final int suffix_start = host.length() - suffix.length();
        if (suffix_start <= 0) {
            return true;
        }

        // For a.b.example.com. a dot sits before the suffix, so a wildcard never spans more than
        // one label.
        return host.lastIndexOf('.',suffix_start - 1) == -1;
    }

    @Override
    public boolean verify(final String host, final SSLSession ssl) {
        try {
            // Only the first certificate of the peer chain is checked. An unverified peer raises
            // an SSLException subclass, and the method returns false.
            final X509Certificate cert = (X509Certificate)ssl.getPeerCertificates()[0];
            return verify2(host,cert);
        } catch (SSLException e) {
            return false;
        }
    }

}
