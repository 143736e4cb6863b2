/* Stand-in for Cling 1.x org.teleal.cling.model.meta.ActionArgument (library not served). */
package org.teleal.cling.model.meta;

/**
 * One argument of an action, with the UPnP data type of its related state variable.
 */
public class ActionArgument {
    public enum Direction { IN, OUT }

    private final String name;
    private final Direction direction;
    private final String datatype;

    public ActionArgument(String name, Direction direction, String datatype) {
        this.name = name;
        this.direction = direction;
        this.datatype = datatype;
    }

    public String getName() {
        return name;
    }

    public Direction getDirection() {
        return direction;
    }

    /** The UPnP data type name, e.g. "string", "ui4", "boolean". */
    public String getDatatype() {
        return datatype;
    }

    /** Turns the text of a reply into a value of this argument's type. */
    public Object valueOf(String s) {
        if (s == null) {
            return null;
        }
        switch (datatype) {
            case "ui4":
                return s.isEmpty() ? null : new org.teleal.cling.model.types.UnsignedIntegerFourBytes(s);
            case "ui1": case "ui2": case "i1": case "i2": case "i4": case "int":
                return s.isEmpty() ? null : Integer.valueOf(s.trim());
            case "boolean":
                return "1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim()) || "yes".equalsIgnoreCase(s.trim());
            default:
                return s;
        }
    }
}
