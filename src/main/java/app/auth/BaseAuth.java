/*
 * Base for auth providers that send a token in the Authorization header and fetch plain or
 * refreshed tokens asynchronously.
 */
package app.auth;

import java.util.concurrent.Future;

public abstract class BaseAuth implements AuthProvider {
	private static final String HEADER_NAME = "Authorization";

	@Override
	public final String getHeaderName() { return HEADER_NAME; }

	public abstract Future<String> getTokenAsync();
	public abstract Future<String> getRefreshedTokenAsync();
}
