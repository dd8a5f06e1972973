/*
 * Creates a new interceptor for each requested InterceptorType, with one class per constant.
 */
package app.net.interceptor;

public class InterceptorFactory {

    public AppInterceptor create(InterceptorType type) {
        switch (type) {
            case NETWORK:
                return new NetworkInterceptor();
            case CALL:
                return new CallInterceptor();
        }

        // Reached only by a constant that has no case above. A null type throws
        // NullPointerException at the switch instead.
        throw new IllegalArgumentException("Unknown logging interceptor type: " + type);
    }
}
