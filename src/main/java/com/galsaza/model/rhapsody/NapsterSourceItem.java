package com.galsaza.model.rhapsody;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * A Napster play source for the device queue, with the Napster user it is played for.
 */
public class NapsterSourceItem extends SourceItemBase {
    public String loginUserName;
}
