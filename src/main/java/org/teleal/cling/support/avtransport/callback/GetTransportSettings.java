/*
 * Action callback built with no invocation passed to the base class, with empty success and
 * failure handlers. Its constructor is protected, so it can only be created by subclasses or by
 * code in the same package.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public class GetTransportSettings extends ActionCallback {

    protected GetTransportSettings() {
        super(null);
    }

    @Override
    public void success(ActionInvocation invocation) {

    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }


}
