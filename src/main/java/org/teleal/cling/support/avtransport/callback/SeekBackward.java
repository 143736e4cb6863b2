/*
 * Sends the SeekBackward action for one transport instance through BaseActionCallback. Both the
 * success and failure handlers are empty, so the outcome of the call is never passed back to
 * callers.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.BaseActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public class SeekBackward extends BaseActionCallback {

    /**
     * Uses instance 0 when no id is given.
     */
    public SeekBackward(Service service) {
        this(new UnsignedIntegerFourBytes(0), service);
    }

    public SeekBackward(UnsignedIntegerFourBytes instanceId, Service service) {
        // The action name is resolved on the service before InstanceID is set on the new
        // invocation.
        super(new ActionInvocation(service.getAction("SeekBackward")));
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
