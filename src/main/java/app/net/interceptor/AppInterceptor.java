/*
 * Groups the interceptors this package builds under one type over x_2, adding no methods.
 */
package app.net.interceptor;

import o8.x_2;

public interface AppInterceptor extends x_2 {
}
