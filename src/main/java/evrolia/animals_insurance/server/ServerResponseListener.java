/*
 * RequestServer calls these on the main thread, and each request ends in exactly one of them.
 */
package evrolia.animals_insurance.server;

/** What RequestServer reports back, on the main thread. */
public interface ServerResponseListener {

    /**
     * methodName tells which call answered.
     */
    void Success(String response, String methodName);

    /** WebserviceCall.Error holds the service's reason by then. */
    void Fail(String response, String methodName);

    void NetworkNotAvail();

    /** The service says the VersionID sent is outdated. */
    void AppUpdate();
}
