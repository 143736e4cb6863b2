/* Stand-in for Cling 1.x org.teleal.cling.model.action.ActionInvocation (library not served). */
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.ActionArgument;

/**
 * One call of an action: the inputs set by the caller, and the outputs or the failure of the reply.
 */
public class ActionInvocation {
    private final Action action;
    private final Map<String, ActionArgumentValue> input = new LinkedHashMap<>();
    private final Map<String, ActionArgumentValue> output = new LinkedHashMap<>();
    private ActionException failure;

    public ActionInvocation(Action action) {
        if (action == null) {
            throw new IllegalArgumentException("Action can not be null");
        }
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public void setInput(String name, Object value) {
        input.put(name, new ActionArgumentValue(action.getArgument(name), value));
    }

    public ActionArgumentValue getInput(String name) {
        return input.get(name);
    }

    public Map<String, ActionArgumentValue> getInputMap() {
        return input;
    }

    /** Stores a reply value, typed after the argument's declared data type. */
    public void setOutput(String name, String text) {
        ActionArgument arg = action.getArgument(name);
        output.put(name, new ActionArgumentValue(arg, arg != null ? arg.valueOf(text) : text));
    }

    public ActionArgumentValue getOutput(String name) {
        return output.get(name);
    }

    public Map<String, ActionArgumentValue> getOutputMap() {
        return output;
    }

    public ActionException getFailure() {
        return failure;
    }

    public void setFailure(ActionException failure) {
        this.failure = failure;
    }

    @Override
    public String toString() {
        return "(ActionInvocation) " + action;
    }
}
