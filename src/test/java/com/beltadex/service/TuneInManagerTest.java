/*
 * Checks that TuneInManager, after init with the Robolectric application, builds the
 * favourite-state and token command strings in the speaker's colon-separated form. It also checks
 * that after setConfig with empty first and last arguments, getPartnerId returns a default value
 * and the account is not linked.
 */
package com.beltadex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentalia.lpmdpkit.bean.LPAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TuneInManagerTest {

    @Test
    public void buildsDeviceCommands() {
        TuneInManager manager = TuneInManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), null);
        assertEquals("setTuneinFavoriteState:songId=42:statu:1", manager.buildFavoriteStateTag("42", "1"));

        LPAccount account = manager.getAccount();
        assertEquals("newTuneIn", account.getSource());
        // The user id must be the prefix tunein followed by at least one more character.
        assertTrue(account.getUserId().startsWith("tunein") && account.getUserId().length() > "tunein".length());
        String message = manager.buildTokenMessage("device-1");
        assertTrue(message.startsWith("setTuneinToken:username=" + account.getUserId() + ":token="));
        assertTrue(message.endsWith(":expires_in=0"));
        // Apart from the fixed prefix and the zero expiry, the only rule checked on the token is
        // that no '+' appears anywhere in the message.
        assertFalse(message.contains("+"));

        manager.setConfig("", "key-1", "");
        assertEquals("wiimlight-partner", manager.getPartnerId());
        assertEquals("key-1", manager.getApiKey());
        assertFalse(manager.isLinked());
    }
}
