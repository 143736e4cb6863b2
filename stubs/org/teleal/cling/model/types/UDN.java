/* Stand-in for Cling 1.x org.teleal.cling.model.types.UDN (library not served): a device's unique name. */
package org.teleal.cling.model.types;

/**
 * Unique device name; {@link #toString()} gives "uuid:" plus the identifier, as in the description.
 */
public class UDN {
    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    public String getIdentifierString() {
        return identifierString;
    }

    /** Parses "uuid:XXXX" (or a bare identifier). */
    public static UDN valueOf(String s) {
        s = s.trim();
        return new UDN(s.startsWith("uuid:") ? s.substring(5) : s);
    }

    @Override
    public String toString() {
        return "uuid:" + identifierString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && identifierString.equals(((UDN) o).identifierString);
    }

    @Override
    public int hashCode() {
        return identifierString.hashCode();
    }
}
