/*
 * Exercises the device HTTP layer. buildDeviceUrl and buildCommandUrl choose between http and
 * https on port 4443 from a device's security fields. getStatusEx fills the item's devStatus from
 * the reply of a StandInSpeaker, and getNetworkHealth against a stopped speaker calls only
 * onFailure. Replies arrive on the main looper, so await drives Robolectric's looper while it
 * polls an AtomicReference. tearDown clears the DeviceManager2 registry and stops the speaker, so
 * tests do not see each other's devices or ports.
 */
package com.galsaza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import standin.speaker.StandInSpeaker;

/**
 * The device layer's HTTP API against the stand-in speaker: command URLs, the status reply, and
 * a speaker that does not answer reaching the caller's failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest {

    /**
     * Set by speakerItem. It stays null in tests that never start a speaker, which tearDown allows
     * for.
     */
    private StandInSpeaker speaker;

    @After
    public void tearDown() {
        // commandUrlsForPlainAndSecureDevices registers a device in this singleton; clearing it
        // keeps that device out of later tests.
        DeviceManager2.getInstance().clear();
        if (speaker != null) {
            speaker.stop();
        }
    }

    /** A device item for the speaker, reached over plain http. */
    private DeviceItem speakerItem() throws Exception {
        // Only the host of the speaker's description URL goes into item.IP. The item keeps its
        // default security fields, so requests use the plain-http form.
        speaker = StandInSpeaker.startOnLoopback();
        DeviceItem item = new DeviceItem();
        item.IP = new URL(speaker.descriptionUrl()).getHost();
        return item;
    }

    /** Runs the main looper (where HttpClient delivers) until the reference is set. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Polls up to 200 times with 25 ms sleeps, about five seconds, and idles the main looper
        // each time so that posted callbacks run. On timeout it returns null, which the callers'
        // assertNotNull then reports.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result.get();
    }

    @Test
    public void commandUrlsForPlainAndSecureDevices() {
        DeviceItem plain = new DeviceItem();
        plain.IP = "127.0.0.11";
        // With the default security fields, the URL is plain http with no port.
        assertEquals("http://127.0.0.11/httpapi.asp?command=", HttpClient.buildDeviceUrl(plain));

        DeviceItem secure = new DeviceItem();
        secure.uuid = "uuid:0000-secure";
        secure.IP = "127.0.0.12";
        // This device sets security to https/2.0 and bHasgc4aVer, and it is registered in
        // DeviceManager2 under its uuid before the URL is built; the expected URL then uses https
        // on port 4443.
        secure.devStatus.security = "https/2.0";
        secure.devStatus.bHasgc4aVer = true;
        DeviceManager2.getInstance().addDevice(secure.uuid, secure);
        assertEquals("https://127.0.0.12:4443/httpapi.asp?command=", HttpClient.buildDeviceUrl(secure));

        // buildCommandUrl reads only IP and security from a DeviceInfoParam, and it must give the
        // same two URLs as buildDeviceUrl for the same field values.
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = secure.IP;
        param.security = secure.devStatus.security;
        assertEquals("https://127.0.0.12:4443/httpapi.asp?command=", HttpClient.buildCommandUrl(param));
        param.IP = plain.IP;
        param.security = plain.devStatus.security;
        assertEquals("http://127.0.0.11/httpapi.asp?command=", HttpClient.buildCommandUrl(param));
    }

    @Test
    public void statusReplyIsParsedIntoTheDeviceItem() throws Exception {
        DeviceItem item = speakerItem();
        final AtomicReference<DeviceProperty> reply = new AtomicReference<>();
        DeviceActions.getStatusEx(item, new DeviceActions.StatusCallback() {
            @Override
            public void onStatusEx(String response, DeviceProperty property) {
                reply.set(property);
            }
        });
        DeviceProperty property = await(reply);
        assertNotNull("status reply", property);
        // The callback's property must be the same object now held in item.devStatus, which shows
        // the reply is written into the item itself.
        assertSame(property, item.devStatus);
        assertEquals(speaker.name(), item.devStatus.DeviceName);
        // The name must match what the speaker reports, while the uuid only has to be non-empty.
        assertTrue("uuid", !item.devStatus.uuid.isEmpty());
    }

    @Test
    public void stoppedSpeakerReachesTheFailurePath() throws Exception {
        DeviceItem item = speakerItem();
        // Stopping the speaker before the request makes the connection fail, so only onFailure
        // should fire and success should stay null.
        speaker.stop();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        final AtomicReference<Object> success = new AtomicReference<>();
        DeviceActions.getNetworkHealth(item, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                success.set(response);
            }

            @Override
            public void onFailure(Exception e) {
                failure.set(e);
            }
        });
        assertNotNull("failure reported", await(failure));
        assertNull(success.get());
    }
}
