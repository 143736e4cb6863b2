/* Stand-in for Cling 1.x org.teleal.cling.controlpoint.ControlPoint (library not served). */
package org.teleal.cling.controlpoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.ActionArgument;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.protocol.l;
import org.teleal.cling.registry.Registry;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Finds devices and runs actions. search() asks the LAN by SSDP M-SEARCH and also reads the
 * description URLs listed (comma-separated) in the system property {@value #SEARCH_URLS}; each
 * device found is described over HTTP and put in the registry; a known device whose description
 * no longer answers is removed. execute() runs an action callback on a worker thread.
 */
public class ControlPoint {
    /** System property with description URLs to search besides SSDP. */
    public static final String SEARCH_URLS = "cling.search.urls";

    private final Registry registry;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cling-control-point");
        t.setDaemon(true);
        return t;
    });
    private final Set<String> describing = new HashSet<>();
    private final Map<String, UDN> byLocation = new java.util.concurrent.ConcurrentHashMap<>();

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    /** Searches for all devices, waiting up to 3 seconds for SSDP answers. */
    public void search() {
        search(3);
    }

    public void search(final int mxSeconds) {
        executor.execute(() -> {
            String urls = System.getProperty(SEARCH_URLS, "");
            for (String u : urls.split(",")) {
                if (!u.trim().isEmpty()) {
                    found(u.trim(), null, null, null, null, "Setting");
                }
            }
            searchSsdp(mxSeconds);
        });
    }

    /** Runs the callback on a worker thread. */
    public Future execute(ActionCallback callback) {
        callback.setControlPoint(this);
        return executor.submit(callback);
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    private void searchSsdp(int mxSeconds) {
        String request = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: "
                + mxSeconds + "\r\nST: ssdp:all\r\n\r\n";
        // Unlike Cling, whose control point sends the search through its network router and
        // handles answers that arrive at any later time, this stub opens its own socket and only
        // gathers answers until about MX seconds plus 500 ms after sending. With the default MX of
        // 3, replies arriving after roughly 3.5 s are dropped.
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] out = request.getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(out, out.length, InetAddress.getByName("239.255.255.250"), 1900));
            socket.setSoTimeout(500);
            long end = System.currentTimeMillis() + mxSeconds * 1000L + 500;
            byte[] buf = new byte[2048];
            while (System.currentTimeMillis() < end) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                Map<String, String> h = new HashMap<>();
                for (String line : new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\r\n")) {
                    int i = line.indexOf(':');
                    if (i > 0) {
                        h.put(line.substring(0, i).trim().toUpperCase(), line.substring(i + 1).trim());
                    }
                }
                String location = h.get("LOCATION");
                String usn = h.get("USN");
                if (location != null && usn != null && usn.startsWith("uuid:")) {
                    found(location, usn, h.get("ST"), h.get("BOOTID.UPNP.ORG"), h.get("SECURITY"), "SSDP");
                }
            }
        } catch (IOException e) {
            // no multicast here: only the listed URLs are searched
        }
    }

    /** A device answered: a known one is updated, a new one is described and added. */
    private void found(String location, String usn, String st, String bootId, String security, String source) {
        UDN known = null;
        if (usn != null) {
            known = UDN.valueOf(usn.split("::")[0]);
            if (registry.update(known)) {
                return;
            }
        }
        synchronized (describing) {
            if (!describing.add(location)) {
                return;
            }
        }
        RemoteDevice device = null;
        try {
            URL url = new URL(location);
            try {
                device = describe(url);
            } catch (IOException e) {
                // a device known at this location that no longer answers is gone
                UDN gone = byLocation.remove(location);
                RemoteDevice lost = gone == null ? null : registry.getRemoteDevice(gone);
                if (lost != null) {
                    registry.removeDevice(lost);
                }
                return;
            }
            UDN udn = device.getIdentity().getUdn();
            byLocation.put(location, udn);
            l.e().put(new l.a(udn.toString(), url.getHost(), location, security != null ? security : url.getProtocol(),
                    bootId, usn != null ? usn : udn.toString(), st, source, device.getDetails().getFriendlyName()));
            if (!registry.update(udn)) {
                registry.notifyDiscoveryStart(device);
                registry.addDevice(device);
            }
        } catch (Exception e) {
            if (device != null) {
                registry.notifyDiscoveryFailure(device, e);
            }
        } finally {
            synchronized (describing) {
                describing.remove(location);
            }
        }
    }

    /** Fetches and reads a device description and the descriptions of its services. */
    public static RemoteDevice describe(URL location) throws Exception {
        Element root = ActionCallback.parse(get(location)).getDocumentElement();
        Element base = child(root, "URLBase");
        URL baseUrl = base != null && !base.getTextContent().trim().isEmpty() ? new URL(base.getTextContent().trim()) : location;
        return device(child(root, "device"), location, baseUrl);
    }

    private static RemoteDevice device(Element d, URL location, URL base) throws Exception {
        List<RemoteService> services = new ArrayList<>();
        Element list = child(d, "serviceList");
        if (list != null) {
            for (Element s : children(list, "service")) {
                URL scpd = new URL(base, text(s, "SCPDURL"));
                services.add(new RemoteService(ServiceType.valueOf(text(s, "serviceType")), text(s, "serviceId"),
                        scpd, new URL(base, text(s, "controlURL")), actions(scpd)));
            }
        }
        List<RemoteDevice> embedded = new ArrayList<>();
        Element devices = child(d, "deviceList");
        if (devices != null) {
            for (Element e : children(devices, "device")) {
                embedded.add(device(e, location, base));
            }
        }
        DeviceDetails details = new DeviceDetails(text(d, "friendlyName"), text(d, "manufacturer"),
                new ModelDetails(text(d, "modelName"), text(d, "modelDescription"), text(d, "modelNumber")),
                text(d, "serialNumber"));
        return new RemoteDevice(new RemoteDeviceIdentity(UDN.valueOf(text(d, "UDN")), location),
                DeviceType.valueOf(text(d, "deviceType")), details,
                services.toArray(new RemoteService[0]), embedded.toArray(new RemoteDevice[0]));
    }

    private static Action[] actions(URL scpd) throws Exception {
        Element root = ActionCallback.parse(get(scpd)).getDocumentElement();
        Map<String, String> types = new HashMap<>();
        Element table = child(root, "serviceStateTable");
        if (table != null) {
            for (Element v : children(table, "stateVariable")) {
                types.put(text(v, "name"), text(v, "dataType"));
            }
        }
        List<Action> actions = new ArrayList<>();
        Element list = child(root, "actionList");
        if (list != null) {
            for (Element a : children(list, "action")) {
                List<ActionArgument> args = new ArrayList<>();
                Element argList = child(a, "argumentList");
                if (argList != null) {
                    for (Element arg : children(argList, "argument")) {
                        String type = types.get(text(arg, "relatedStateVariable"));
                        args.add(new ActionArgument(text(arg, "name"),
                                "out".equalsIgnoreCase(text(arg, "direction")) ? ActionArgument.Direction.OUT : ActionArgument.Direction.IN,
                                type != null ? type : "string"));
                    }
                }
                actions.add(new Action(text(a, "name"), args));
            }
        }
        return actions.toArray(new Action[0]);
    }

    static byte[] get(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            if (c.getResponseCode() != 200) {
                throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
            }
            return readAll(in);
        } finally {
            c.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Element child(Element e, String name) {
        List<Element> list = children(e, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Element> children(Element e, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && name.equals(ActionCallback.localName(n))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? null : c.getTextContent().trim();
    }
}
