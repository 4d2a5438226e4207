package javax.microedition.xlet;

import java.awt.Container;

/**
 * The Xlet interacts with its container via an XletContext object. Through the context, the Xlet can query and set the properties of itself, and retrieve the properties of its container. The methods of this interface are used to notify the container about what the Xlet is doing and to retrieve information from the container. These methods are used by the container to obtain status on the Xlet (For example, if the Xlet accepted the destroyXlet call). The XletContext provides information to Xlets on the container's environment. An Xlet does not need to be concerned about the actual implementation of the XletContext, as long as the implementation fulfills the API's requirements
 *
 */
public interface XletContext {

    /**
     * the constant of the property key for retrieving application arguments from AppProxy
     */
    String ARGS = "javax.microedition.xlet.args";

    /**
     * Returns the property value for the specified property key.
     *
     * @param key
     *            a property key, like ARGS
     * @return the value of the specified property, or null if the key does not exist
     */
    Object getXletProperty(String key);

    /** Called by an Xlet to notify its container that it has been paused. */
    void notifyPaused();

    /**
     * This method is invoked by an Xlet to inform its container that it should be resumed. The container may or may not honor the resumeRequest call.
     */
    void resumeRequest();

    /** Informs the container that the Xlet has been destroyed and cleaned up its allocated resources. */
    void notifyDestroyed();

    /**
     * Called by Xlet to get the Container of type java.awt the Xlet belongs to.
     *
     * @return the Container the Xlet belongs to
     * @throws UnavailableContainerException
     *             if there is no container available
     */
    Container getContainer() throws UnavailableContainerException;

    /**
     * This method allows the Xlet to retrieve its classloader, which is specific for the Xlet to run, from the IAM. Retrieve this classloader at application startup and use it
     * in the Locator to locate and instantiate other service providers without compromising security.
     *
     * @return returns this Xlet's class loader
     */
    ClassLoader getClassLoader();

}
