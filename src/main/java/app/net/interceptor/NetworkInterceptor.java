/*
 * Interceptor whose body matches CallInterceptor: it forwards chain.e() to chain.d() and returns
 * the result unchanged.
 */
package app.net.interceptor;

import java.io.IOException;

import o8.e0_2;
import o8.x_2;

public class NetworkInterceptor implements AppInterceptor {
    @Override
    public e0_2 a(x_2.a_2 chain) throws IOException {
        return chain.d(chain.e());
    }
}
