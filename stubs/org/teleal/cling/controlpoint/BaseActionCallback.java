/* Stand-in for the vendor's org.teleal.cling.controlpoint.BaseActionCallback of a modified Cling 1.x (not served). */
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;

/**
 * Base of the vendor's fire-and-forget action callbacks; runs like {@link ActionCallback}.
 */
public abstract class BaseActionCallback extends ActionCallback {
    protected BaseActionCallback(ActionInvocation actionInvocation) {
        super(actionInvocation);
    }
}
