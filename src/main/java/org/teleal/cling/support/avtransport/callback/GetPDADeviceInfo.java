/*
 * Builds a GetPDADeviceInfo action invocation with only the InstanceID input set. The success
 * handler is empty, and the class is abstract, so a concrete subclass finishes the callback before
 * it can be run.
 */
package org.teleal.cling.support.avtransport.callback;

import java.util.logging.Logger;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetPDADeviceInfo extends ActionCallback {

    private static Logger logger = Logger.getLogger(GetPDADeviceInfo.class.getName());

    /**
     * Targets instance 0 when the caller passes no id.
     */
    public GetPDADeviceInfo(Service service) {
        this(new UnsignedIntegerFourBytes(0), service);
    }

    public GetPDADeviceInfo(UnsignedIntegerFourBytes instanceId, Service service) {
        // The action is looked up by name on the service's metadata, and the invocation must exist
        // before the InstanceID input can be set on it.
        super(new ActionInvocation(service.getAction("GetPDADeviceInfo")));
        getActionInvocation().setInput("InstanceID", instanceId);
    }

    @Override
    public void success(ActionInvocation invocation) {
    }

}
