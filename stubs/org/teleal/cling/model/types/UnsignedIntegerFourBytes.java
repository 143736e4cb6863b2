/* Stand-in for Cling 1.x org.teleal.cling.model.types.UnsignedIntegerFourBytes (library not served). */
package org.teleal.cling.model.types;

/**
 * A UPnP ui4 value (0 .. 4294967295).
 */
public class UnsignedIntegerFourBytes {
    private final long value;

    public UnsignedIntegerFourBytes(long value) {
        if (value < 0 || value > 0xffffffffL) {
            throw new NumberFormatException("Value out of range for ui4: " + value);
        }
        this.value = value;
    }

    /**
     * A negative string like "-1" throws here; Cling logs a warning and uses 0.
     */
    public UnsignedIntegerFourBytes(String s) {
        this(Long.parseLong(s.trim()));
    }

    public Long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnsignedIntegerFourBytes && ((UnsignedIntegerFourBytes) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}
