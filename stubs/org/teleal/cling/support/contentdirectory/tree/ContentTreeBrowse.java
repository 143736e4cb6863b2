/* Stand-in for the vendor's org.teleal.cling.support.contentdirectory.tree.ContentTreeBrowse of a modified Cling 1.x (not served). */
package org.teleal.cling.support.contentdirectory.tree;

/**
 * Names the logger of the content tree browses (TreeBrowse logs under this class).
 */
public final class ContentTreeBrowse {
    private ContentTreeBrowse() {
    }
}
