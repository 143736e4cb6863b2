/* Stand-in for the vendor's org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban of a modified Cling 1.x (not served). */
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/**
 * The Douban radio queue of the speaker, with the login state of its account.
 */
public class SourceItemDouban extends SourceItemBase {
    public String userName = "";
    public boolean loginOK;

    public boolean isLoginOK() {
        return loginOK;
    }
}
