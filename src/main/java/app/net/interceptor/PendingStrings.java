/*
 * A pair of pending string results, a primary one and a fallback, each read through a Future.
 */
package app.net.interceptor;

import java.util.concurrent.Future;

public interface PendingStrings {
  Future<String> getPrimary();

  Future<String> getFallback();
}
