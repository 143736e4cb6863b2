/*
 * The start method spawns one worker thread that runs browse, and stop clears running and
 * interrupts it; the loop notices within about a second, because each receive times out after 1000
 * ms. browse sends the PTR question built by buildQuery whenever the interval has passed, and
 * hands each datagram to parse, which walks the header, questions and records with u16 and
 * readName. A service that doesn't report itself resolved gets the sender's address as host before
 * it goes to OnlineServiceHandler. If the socket fails, the worker resets the state so start can
 * run again.
 */
package com.galsaza.utils.device;

import com.galsaza.action.log.LogManager;
import com.galsaza.service.nsd.online.OnlineServiceHandler;
import com.sdk.discovery.model.DiscoveredService;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * mDNS browsing over a plain multicast socket: while started it asks 224.0.0.251:5353 every 5 s for
 * the devices' service type and hands each answer (instance name, address, port, TXT values) to
 * OnlineServiceHandler.
 */
public class MDNSUtil {
    public static final MDNSUtil instance = new MDNSUtil();

    private static final String SERVICE = "_zentalia._tcp.local";
    private static final String GROUP = "224.0.0.251";
    private static final int PORT = 5353;
    private static final long QUERY_INTERVAL_MS = 5000;
    private static final int TYPE_A = 1;
    private static final int TYPE_PTR = 12;
    private static final int TYPE_TXT = 16;
    private static final int TYPE_SRV = 33;

    private Thread worker;
    /**
     * Volatile because the worker reads it in its loop while start and stop write it from other
     * threads.
     */
    private volatile boolean running;

    private MDNSUtil() {
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(this::browse, "mdns");
        worker.start();
    }

    public synchronized void stop() {
        running = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void browse() {
        try (MulticastSocket socket = new MulticastSocket(PORT)) {
            InetAddress group = InetAddress.getByName(GROUP);
            socket.joinGroup(group);
            socket.setSoTimeout(1000);
            byte[] query = buildQuery();
            byte[] buffer = new byte[9000];
            // Starting at 0 makes the first pass send a query at once.
            long lastQuery = 0;
            while (running) {
                if (System.currentTimeMillis() - lastQuery >= QUERY_INTERVAL_MS) {
                    socket.send(new DatagramPacket(query, query.length, group, PORT));
                    lastQuery = System.currentTimeMillis();
                }
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    // A timeout only loops again, which re-checks running and the query interval.
                    continue;
                }
                DiscoveredService service;
                try {
                    service = parse(packet.getData(), packet.getLength());
                } catch (RuntimeException malformed) {
                    // parse follows offsets taken from the packet, so a malformed one can throw an
                    // index exception; such a packet is skipped instead of ending the browse.
                    continue;
                }
                if (service != null) {
                    if (!service.isResolved()) {
                        service.setHost(packet.getAddress().getHostAddress());
                    }
                    OnlineServiceHandler.handleService(service);
                }
            }
            socket.leaveGroup(group);
        } catch (Exception e) {
            LogManager.i("UPnP", "MDNSUtil: " + e);
            synchronized (this) {
                // Only the current worker resets the state: after stop and a new start, an older
                // failing thread must not clear the new worker's flag.
                if (worker == Thread.currentThread()) {
                    running = false;
                    worker = null;
                }
            }
        }
    }

    /** One standard query: a PTR question for the service type. */
    private static byte[] buildQuery() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header: id 0, flags 0 for a standard query, one question, and no answer, authority or
        // additional records.
        out.write(new byte[]{0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0}, 0, 12);
        writeName(out, SERVICE);
        out.write(0);
        // QTYPE 12 (PTR) and QCLASS 1 (IN), each written as two big-endian bytes.
        out.write(TYPE_PTR);
        out.write(0);
        out.write(1);
        return out.toByteArray();
    }

    private static void writeName(ByteArrayOutputStream out, String name) {
        // Each label goes out as a length byte and its UTF-8 bytes, ended by a zero byte:
        // "_zentalia._tcp.local" becomes 9 "_zentalia" 4 "_tcp" 5 "local" 0.
        for (String label : name.split("\\.")) {
            byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0);
    }

    /** Reads an answer; returns the announced service instance, or null when the packet has none. */
    static DiscoveredService parse(byte[] data, int length) {
        // Bit 0x80 of byte 2 is the response flag; a query, our own echoed back or another
        // browser's, has it clear and yields null.
        if (length < 12 || (data[2] & 0x80) == 0) {
            return null;
        }
        int questions = u16(data, 4);
        // Answer, authority and additional records are read as one list, since SRV, TXT and A
        // records often come as additional records.
        int records = u16(data, 6) + u16(data, 8) + u16(data, 10);
        int[] pos = {12};
        for (int i = 0; i < questions; i++) {
            readName(data, pos);
            // Skips QTYPE and QCLASS, two bytes each.
            pos[0] += 4;
        }
        String instanceName = null;
        String target = null;
        String address = null;
        int port = 0;
        Map<String, String> txt = new HashMap<>();
        Map<String, String> hosts = new HashMap<>();
        for (int i = 0; i < records && pos[0] + 10 <= length; i++) {
            String owner = readName(data, pos);
            int type = u16(data, pos[0]);
            // After the name come type at +0, class at +2, a 4-byte TTL and rdlength at +8; pos
            // moves past the rdata first, so records of other types are skipped.
            int rdLength = u16(data, pos[0] + 8);
            int start = pos[0] + 10;
            pos[0] = start + rdLength;
            // Only a PTR owned by our service type names the instance; when a packet has several,
            // the last one wins.
            if (type == TYPE_PTR && owner.equalsIgnoreCase(SERVICE)) {
                instanceName = readName(data, new int[]{start});
            } else if (type == TYPE_SRV) {
                // SRV rdata is priority, weight, port and target name, so the port sits at +4 and
                // the target at +6.
                port = u16(data, start + 4);
                target = readName(data, new int[]{start + 6});
            } else if (type == TYPE_TXT) {
                // TXT rdata is a run of length-prefixed strings: "a=1" maps a to "1", and a bare
                // "flag" maps to "".
                for (int p = start; p < start + rdLength; ) {
                    int len = data[p] & 0xff;
                    String entry = new String(data, p + 1, len, StandardCharsets.UTF_8);
                    int eq = entry.indexOf('=');
                    txt.put(eq < 0 ? entry : entry.substring(0, eq), eq < 0 ? "" : entry.substring(eq + 1));
                    p += len + 1;
                }
            } else if (type == TYPE_A && rdLength == 4) {
                // The four bytes are joined as dotted decimal and keyed by owner name, so the SRV
                // target can look its address up.
                hosts.put(owner, (data[start] & 0xff) + "." + (data[start + 1] & 0xff) + "."
                        + (data[start + 2] & 0xff) + "." + (data[start + 3] & 0xff));
            }
        }
        if (instanceName == null) {
            return null;
        }
        if (target != null) {
            // Stays null when no A record matches the target; browse may then use the sender's
            // address.
            address = hosts.get(target);
        }
        // Strips the service suffix: "Kitchen._zentalia._tcp.local" gives "Kitchen".
        String label = instanceName.endsWith("." + SERVICE)
                ? instanceName.substring(0, instanceName.length() - SERVICE.length() - 1) : instanceName;
        DiscoveredService service = new DiscoveredService(label, "_zentalia._tcp");
        service.setHost(address);
        service.setPort(port);
        service.setAttributes(txt);
        return service;
    }

    private static int u16(byte[] data, int at) {
        // Big-endian: bytes 0x01 0x02 give 258.
        return ((data[at] & 0xff) << 8) | (data[at + 1] & 0xff);
    }

    /** Reads a possibly compressed name at pos[0] and moves pos past it. */
    private static String readName(byte[] data, int[] pos) {
        StringBuilder name = new StringBuilder();
        int p = pos[0];
        boolean jumped = false;
        // The guard caps the steps at 128, so a pointer loop in a bad packet cannot spin forever.
        for (int guard = 0; guard < 128; guard++) {
            int len = data[p] & 0xff;
            if (len == 0) {
                p++;
                break;
            }
            // The top two bits set mark a compression pointer whose other 14 bits are an offset
            // from the packet start; C0 0C points to offset 12.
            if ((len & 0xc0) == 0xc0) {
                if (!jumped) {
                    // pos moves past only the first pointer's two bytes; later jumps stay inside
                    // the referenced data.
                    pos[0] = p + 2;
                }
                jumped = true;
                p = ((len & 0x3f) << 8) | (data[p + 1] & 0xff);
                continue;
            }
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(data, p + 1, len, StandardCharsets.UTF_8));
            p += len + 1;
        }
        if (!jumped) {
            // Without a pointer, pos ends just after the closing zero byte.
            pos[0] = p;
        }
        return name.toString();
    }
}
