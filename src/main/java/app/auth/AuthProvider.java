/*
 * ActionLoggerImpl sends a header only for the ApiKeyAuth subtype, which also supplies the header
 * value.
 */
package app.auth;

/**
 * Credentials sent with each upload: a header name and its value.
 */
public interface AuthProvider {
    String getHeaderName();
}
