/* Stand-in for Cling 1.x org.teleal.cling.support.model.SortCriterion (library not served). */
package org.teleal.cling.support.model;

/**
 * A sort key of a Browse, e.g. "+dc:title".
 */
public class SortCriterion {
    private final boolean ascending;
    private final String propertyName;

    public SortCriterion(boolean ascending, String propertyName) {
        this.ascending = ascending;
        this.propertyName = propertyName;
    }

    /** The keys joined by commas, as the SortCriteria argument wants them. */
    public static String toString(SortCriterion... criteria) {
        StringBuilder sb = new StringBuilder();
        if (criteria != null) {
            for (SortCriterion c : criteria) {
                sb.append(sb.length() > 0 ? "," : "").append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return (ascending ? "+" : "-") + propertyName;
    }
}
