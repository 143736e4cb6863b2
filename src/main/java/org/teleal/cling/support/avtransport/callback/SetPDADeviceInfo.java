/*
 * Packs a client configuration into one action invocation: an instance id plus client id, host id,
 * certificate, key and account strings. The class is abstract with an empty success handler, so a
 * subclass completes it before the action can be executed.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetPDADeviceInfo extends ActionCallback {

    /**
     * Convenience form that fills in instance 0 and forwards every string unchanged to the full
     * constructor.
     */
    public SetPDADeviceInfo(Service service, String clientId, String hostId,
                            String certificateCrt, String privateKey, String accountInfo) {
        this(service, new UnsignedIntegerFourBytes(0), clientId, hostId,certificateCrt,privateKey,accountInfo);
    }

    public SetPDADeviceInfo(Service service, UnsignedIntegerFourBytes instanceId, String clientId, String hostId,
                            String certificateCrt, String privateKey, String accountInfo) {
        // The action invoked is "SetPDAClientCfg", not one named after this class. Input names are
        // passed exactly as written, including "zentalia_account_info".
        super(new ActionInvocation(service.getAction("SetPDAClientCfg")));
        // Each input is set on the same invocation built above; every name must match an input the
        // service's action declares.
        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("clientId", clientId);
        getActionInvocation().setInput("hostId", hostId);
        getActionInvocation().setInput("certificateCrt", certificateCrt);
        getActionInvocation().setInput("privateKey", privateKey);
        getActionInvocation().setInput("zentalia_account_info", accountInfo);
    }

    /**
     * Nothing is read back on success; a subclass that needs the reply must override this.
     */
    @Override
    public void success(ActionInvocation invocation) {
    }

}
