/* Stand-in for Cling 1.x org.teleal.cling.model.action.ActionArgumentValue (library not served). */
package org.teleal.cling.model.action;

import org.teleal.cling.model.meta.ActionArgument;

/**
 * A value given to or returned from an action argument.
 */
public class ActionArgumentValue {
    private final ActionArgument argument;
    private final Object value;

    public ActionArgumentValue(ActionArgument argument, Object value) {
        this.argument = argument;
        this.value = value;
    }

    public ActionArgument getArgument() {
        return argument;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "" : value.toString();
    }
}
