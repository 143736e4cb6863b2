/* Stand-in for Cling 1.x org.teleal.cling.model.action.ActionException (library not served). */
package org.teleal.cling.model.action;

/**
 * A failed action: the UPnP error code and description of a SOAP fault, or a transport error.
 */
public class ActionException extends Exception {
    private final int errorCode;

    public ActionException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
