/* Stand-in for Cling 1.x org.teleal.cling.support.model.DIDLContent and its DIDLParser (library not served). */
package org.teleal.cling.support.model;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The containers and items of a DIDL-Lite listing.
 */
public class DIDLContent {
    private final List<Container> containers = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();

    public List<Container> getContainers() {
        return containers;
    }

    public List<Item> getItems() {
        return items;
    }

    public DIDLContent addContainer(Container c) {
        containers.add(c);
        return this;
    }

    public DIDLContent addItem(Item i) {
        items.add(i);
        return this;
    }

    /** Reads a DIDL-Lite document; items of a music track class become MusicTrack. */
    public static DIDLContent parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Tags are matched by their literal prefixed names such as "dc:title", so a listing that
        // binds the DIDL-Lite namespaces to other prefixes loses those fields here; Cling's
        // DIDLParser resolves the namespaces.
        f.setNamespaceAware(false);
        Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        DIDLContent content = new DIDLContent();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!(nodes.item(i) instanceof Element)) {
                continue;
            }
            Element e = (Element) nodes.item(i);
            DIDLObject o;
            if (e.getTagName().equals("container")) {
                Container c = new Container();
                if (!e.getAttribute("childCount").isEmpty()) {
                    c.setChildCount(Integer.valueOf(e.getAttribute("childCount")));
                }
                content.addContainer(c);
                o = c;
            } else if (e.getTagName().equals("item")) {
                NodeList cls = e.getElementsByTagName("upnp:class");
                // Only music tracks get a subclass here; Cling's DIDLParser builds specific
                // classes for other upnp:class values too, such as albums and video items, which
                // this stub leaves as plain Item or Container.
                Item item = cls.getLength() > 0 && cls.item(0).getTextContent().trim().startsWith("object.item.audioItem.musicTrack")
                        ? new MusicTrack() : new Item();
                item.setRefID(e.hasAttribute("refID") ? e.getAttribute("refID") : null);
                content.addItem(item);
                o = item;
            } else {
                continue;
            }
            o.id = e.getAttribute("id");
            o.parentID = e.getAttribute("parentID");
            o.restricted = !"0".equals(e.getAttribute("restricted")) && !"false".equals(e.getAttribute("restricted"));
            NodeList props = e.getChildNodes();
            for (int j = 0; j < props.getLength(); j++) {
                Node n = props.item(j);
                if (!(n instanceof Element)) {
                    continue;
                }
                Element p = (Element) n;
                String text = p.getTextContent().trim();
                switch (p.getTagName()) {
                    case "dc:title": o.title = text; break;
                    case "dc:creator": o.creator = text; break;
                    case "upnp:class": o.clazz = new DIDLObject.Class(text); break;
                    case "res":
                        String size = p.getAttribute("size");
                        o.resources.add(new Res(p.getAttribute("protocolInfo"), size.isEmpty() ? null : Long.valueOf(size),
                                p.hasAttribute("duration") ? p.getAttribute("duration") : null, text));
                        break;
                    default:
                        o.properties.putIfAbsent(p.getTagName(), text);
                }
            }
        }
        return content;
    }
}
