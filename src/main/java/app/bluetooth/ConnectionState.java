/*
 * The states of one connection: waiting for the first command from ACC, after that command
 * arrived, and after the transport closed.
 */
package app.bluetooth;

public enum ConnectionState {
    WAITING_FIRST_COMMAND_FROM_ACC,
    FIRST_COMMAND_FROM_ACC_RECEIVED,
    TRANSPORT_CLOSED
}
