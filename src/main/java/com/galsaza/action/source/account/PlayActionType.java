package com.galsaza.action.source.account;

import com.lpms.amazon.AmazonMusicManager;
import com.renlatra.service.TidalManager;
import com.zentalia.lpmdpkit.bean.LPAccount;

/**
 * The signed-in accounts of the music services, by source name.
 */
public class PlayActionType {
    public static final PlayActionType instance = new PlayActionType();

    /**
     * The account of a source ("Prime", "Tidal"); for a source with no account here, an empty one
     * whose token is null, which callers read as signed out.
     */
    public LPAccount getManager(String source) {
        if ("Prime".equals(source)) {
            return AmazonMusicManager.getInstance().getAccount();
        }
        if ("Tidal".equals(source)) {
            return TidalManager.getInstance().getAccount();
        }
        LPAccount account = new LPAccount();
        account.setSource(source);
        return account;
    }
}
