package protocol;

import protocol2.Payload;

/**
 * MessageListener
 */
public interface MessageListener {

    /**
     * Callback function of receiving messages.
     * @param p Payload
     */
    void onMessage(Payload p);

}
