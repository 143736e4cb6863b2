/* Stand-in for Cling 1.x org.teleal.cling.model.meta.Action (library not served). */
package org.teleal.cling.model.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * An action of a service as its service description (SCPD) declares it.
 */
public class Action {
    private final String name;
    private final List<ActionArgument> arguments;
    private Service service;

    public Action(String name, List<ActionArgument> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public Service getService() {
        return service;
    }

    void setService(Service service) {
        this.service = service;
    }

    public List<ActionArgument> getArguments() {
        return arguments;
    }

    /**
     * Searches the arguments of both directions and returns the first whose name matches, or null
     * if none does; Cling looks arguments up by direction, with getInputArgument and
     * getOutputArgument.
     */
    public ActionArgument getArgument(String name) {
        for (ActionArgument a : arguments) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public List<ActionArgument> getArguments(ActionArgument.Direction direction) {
        List<ActionArgument> list = new ArrayList<>();
        for (ActionArgument a : arguments) {
            if (a.getDirection() == direction) {
                list.add(a);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "(Action) " + name;
    }
}
