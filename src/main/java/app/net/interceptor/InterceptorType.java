/*
 * Names the two interceptor kinds that InterceptorFactory can create.
 */
package app.net.interceptor;

public enum InterceptorType {
    /** コールインターセプター */
    CALL,

    /** ネットワークインターセプター */
    NETWORK;
}
