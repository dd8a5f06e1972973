package app.auth;

import app.util2.Checks;

// Auth provider that sends a fixed API key in its own header.
public class ApiKeyAuth implements AuthProvider {
	private final String apiKey;

	public ApiKeyAuth(final String apiKey) {
		this.apiKey = Checks.checkNotNull(apiKey, "APIKey");
	}

	/**
	 * Sends the key under its own header rather than Authorization.
	 */
	@Override
	public final String getHeaderName() { return "X-CSX-APIKEY"; }
	public String getApiKey() { return apiKey; }
}
