/* Stand-in for the vendor's minified org.teleal.cling.support.contentdirectory.b_2 of a modified Cling 1.x (not served). */
package org.teleal.cling.support.contentdirectory;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * Invokes ContentDirectory GetSearchCapabilities and hands the SearchCaps string to i().
 */
public abstract class b_2 extends ActionCallback {
    public b_2(Service service) {
        super(new ActionInvocation(service.getAction("GetSearchCapabilities")));
    }

    @Override
    public void success(ActionInvocation invocation) {
        Object caps = invocation.getOutput("SearchCaps") == null ? null : invocation.getOutput("SearchCaps").getValue();
        i(caps == null ? null : caps.toString());
    }

    /** Receives the search capabilities, e.g. "dc:title,upnp:artist"; empty when none. */
    public abstract void i(String searchCaps);

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
    }
}
