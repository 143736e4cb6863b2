/* Stand-in for Cling 1.x org.teleal.cling.support.model.BrowseResult (library not served). */
package org.teleal.cling.support.model;

import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * The raw outputs of a Browse: the DIDL-Lite text and its counts.
 */
public class BrowseResult {
    private final String result;
    private final UnsignedIntegerFourBytes count;
    private final UnsignedIntegerFourBytes totalMatches;
    private final UnsignedIntegerFourBytes containerUpdateID;

    public BrowseResult(String result, UnsignedIntegerFourBytes count, UnsignedIntegerFourBytes totalMatches, UnsignedIntegerFourBytes containerUpdateID) {
        this.result = result;
        this.count = count;
        this.totalMatches = totalMatches;
        this.containerUpdateID = containerUpdateID;
    }

    public String getResult() {
        return result;
    }

    /**
     * Each getter here turns a null count into 0; Cling's BrowseResult reads the value unchecked
     * and throws.
     */
    public long getCountLong() {
        return count == null ? 0 : count.getValue();
    }

    public long getTotalMatchesLong() {
        return totalMatches == null ? 0 : totalMatches.getValue();
    }

    public long getContainerUpdateIDLong() {
        return containerUpdateID == null ? 0 : containerUpdateID.getValue();
    }
}
