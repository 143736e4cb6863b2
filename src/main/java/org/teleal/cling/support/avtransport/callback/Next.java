/*
 * Sends the Next action for one transport instance through BaseActionCallback. Success and failure
 * are both ignored, so callers get no result or error back from this class.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.BaseActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public class Next extends BaseActionCallback {

    /**
     * Uses instance 0 when no id is given.
     */
    public Next(Service service) {
        this(new UnsignedIntegerFourBytes(0), service);
    }

    public Next(UnsignedIntegerFourBytes instanceId, Service service) {
        // The action name is resolved on the service before InstanceID is set on the new
        // invocation.
        super(new ActionInvocation(service.getAction("Next")));
        getActionInvocation().setInput("InstanceID", instanceId);
    }

    @Override
    public void success(ActionInvocation invocation) {

    }

    /**
     * Errors are swallowed here, so an unsuccessful call leaves no trace.
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }

}
