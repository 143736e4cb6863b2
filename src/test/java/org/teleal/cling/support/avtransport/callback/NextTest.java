/*
 * Runs a real Cling UPnP control point against a StandInSpeaker on loopback, pointing device
 * search at the speaker's description URL through the cling.search.urls system property and
 * polling the registry until that device shows up. It then reads the current track URI with
 * GetPositionInfo, runs the project's Next callback with a success override, and reads the URI
 * again to see that it changed. The finally block clears the property, shuts down the UPnP service
 * and stops the speaker, so later tests do not inherit any of them.
 */
package org.teleal.cling.support.avtransport.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.model.types.UDAServiceType;

import standin.speaker.StandInSpeaker;

/**
 * The project's Next callback, run by the control point on a speaker found through the
 * cling.search.urls setting, moves the stand-in speaker to another track.
 */
public class NextTest {

    @Test
    public void nextReachesTheSpeaker() throws Exception {
        StandInSpeaker speaker = StandInSpeaker.startOnLoopback();
        UpnpServiceImpl upnp = new UpnpServiceImpl();
        try {
            // The property is set before search is called, since the search is what reaches the
            // speaker through it.
            System.setProperty("cling.search.urls", speaker.descriptionUrl());
            upnp.getControlPoint().search(1);
            RemoteDevice device = null;
            // Polls at most 100 times with 50 ms sleeps, about five seconds, and matches on the
            // descriptor URL so any other device on the network is ignored.
            for (int i = 0; i < 100 && device == null; i++) {
                Thread.sleep(50);
                for (RemoteDevice d : upnp.getRegistry().getRemoteDevices()) {
                    if (d.getIdentity().getDescriptorURL().toString().equals(speaker.descriptionUrl())) {
                        device = d;
                    }
                }
            }
            assertNotNull("speaker found", device);
            assertEquals(speaker.name(), device.getDetails().getFriendlyName());
            // UDAServiceType builds the standard UPnP service type for AVTransport, which
            // findService looks up on the device.
            Service avTransport = device.findService(new UDAServiceType("AVTransport"));
            String before = trackUri(upnp, avTransport);

            final CountDownLatch succeeded = new CountDownLatch(1);
            // get waits up to ten seconds for the action's future; a timeout throws and fails the
            // test.
            upnp.getControlPoint().execute(new Next(avTransport) {
                @Override
                public void success(ActionInvocation invocation) {
                    succeeded.countDown();
                }
            }).get(10, TimeUnit.SECONDS);

            // get returns whether the action succeeded or failed, so the latch is what shows that
            // success ran.
            assertTrue("success callback ran", succeeded.await(1, TimeUnit.SECONDS));
            assertNotEquals(before, trackUri(upnp, avTransport));
        } finally {
            System.clearProperty("cling.search.urls");
            upnp.shutdown();
            speaker.stop();
        }
    }

    /** The current track's URI, read through GetPositionInfo. */
    private static String trackUri(UpnpServiceImpl upnp, Service avTransport) throws Exception {
        // A one-element array lets the anonymous callback hand the value back, since locals it
        // captures must be effectively final.
        final String[] uri = new String[1];
        ActionInvocation invocation = new ActionInvocation(avTransport.getAction("GetPositionInfo"));
        // InstanceID 0 addresses the transport's default instance.
        invocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
        upnp.getControlPoint().execute(new ActionCallback(invocation) {
            @Override
            public void success(ActionInvocation invocation) {
                uri[0] = invocation.getOutput("TrackURI").getValue().toString();
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
            }
        }).get(10, TimeUnit.SECONDS);
        assertNotNull("GetPositionInfo answered", uri[0]);
        return uri[0];
    }
}
