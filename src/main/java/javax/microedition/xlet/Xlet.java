package javax.microedition.xlet;

/**
 * An Xlet is an application whose life cycle (loaded, paused, active, destroyed) is driven by its
 * container through these methods.
 *
 */
public interface Xlet {

    /**
     * Initializes the Xlet and moves it to the paused state.
     *
     * @param ctx
     *            the context the Xlet runs in
     * @throws XletStateChangeException
     *             if the Xlet cannot be initialized
     */
    void initXlet(XletContext ctx) throws XletStateChangeException;

    /**
     * Moves the Xlet to the active state.
     *
     * @throws XletStateChangeException
     *             if the Xlet cannot start now
     */
    void startXlet() throws XletStateChangeException;

    /** Moves the Xlet to the paused state. */
    void pauseXlet();

    /**
     * Moves the Xlet to the destroyed state.
     *
     * @param unconditional
     *            if false the Xlet may refuse by throwing XletStateChangeException
     * @throws XletStateChangeException
     *             if the Xlet wants to keep running
     */
    void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
