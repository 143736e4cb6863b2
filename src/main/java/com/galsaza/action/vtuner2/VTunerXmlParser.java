/*
 * Turns an XML listing of Item elements into a list of directory and station items, using one
 * shared pull parser. At each Item start tag, parseItems calls parseItemType to read ahead to the
 * ItemType value. It then hands the same parser, now positioned after that value, to parseDirItem
 * or parseStationItem, which copy known child tags into fields until the closing Item tag. Because
 * all three methods advance the same parser, tags that come before ItemType inside an Item are
 * consumed by the look-ahead and never copied. Items whose parse returns null are dropped, and the
 * type string is stored on each kept item.
 */
package com.galsaza.action.vtuner2;

import android.util.Xml;

import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.utils.NumberUtils;
import com.galsaza.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * VTUNER XML PARSER
 * VTuner电台XML格式解析
 */
public class VTunerXmlParser {

    /**
     * Reads ahead to the ItemType tag; returns "Dir" or "Station", or "" when none is found.
     */
    private static String parseItemType(XmlPullParser pullParser) {

        // Returned only when the document ends or next fails; an ItemType whose text is neither
        // Dir nor Station does not return it but lets the scan continue.
        String itemType = "";
        String s = null;

        // 0 equals XmlPullParser.START_DOCUMENT, so if getEventType fails the loop behaves as if
        // at the document start and simply advances.
        int event = 0;
        try {
            event = pullParser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // The scan is not bounded by the Item end tag: it keeps reading into later elements until
        // it finds a Dir or Station value or reaches the document end.
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String node = pullParser.getName();
                    if (node.equals("ItemType")) {
                        try {
                            // nextText leaves the parser on the ItemType end tag, which is where
                            // the item parsers pick up.
                            s = pullParser.nextText();
                            if (s.equals("Dir"))
                                return "Dir";
                            else if (s.equals("Station"))
                                return "Station";
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    node = pullParser.getName();
                    node.equals("ItemType");
                    break;
                case XmlPullParser.TEXT:
                    break;
            }
            try {
                event = pullParser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return itemType;
            } catch (IOException e) {
                e.printStackTrace();
                return itemType;
            }
        }

        return itemType;
    }

    /**
     * Fills a directory item from the tags up to the closing Item tag and returns it there.
     * Returns null if the document ends first. Errors from nextText are thrown to the caller;
     * errors from next are logged and end the parse with null.
     */
    private static VTunerBaseItem parseDirItem(XmlPullParser pullParser) throws XmlPullParserException, IOException {

        // Same START_DOCUMENT default as in parseItemType; on entry the parser normally sits on
        // the ItemType end tag, which is passed over because it is neither a field nor Item.
        int event = 0;
        try {
            event = pullParser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        VTunerDirItem dir = new VTunerDirItem();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String node = pullParser.getName();
                    if (node.equals("Title")) {
                        // Field tags are matched by name at any depth inside the Item; nextText
                        // throws if the element holds child elements, and that error reaches
                        // parseItems, which then loses the item.
                        dir.Title = pullParser.nextText();
                    } else if (node.equals("UrlDir")) {
                        dir.UrlDir = pullParser.nextText();
                    } else if (node.equals("UrlDirBackUp")) {
                        dir.UrlDirBackUp = pullParser.nextText();
                    } else if (node.equals("IconTitle")) {
                        dir.IconTitle = pullParser.nextText();
                    } else if (node.equals("O")) {
                        // Empty text sets O to 0 and numeric text is parsed; any other text leaves
                        // O as it was when the item was created.
                        String O = pullParser.nextText();
                        if (StringUtils.isEmpty(O)) {
                            dir.O = 0;
                        } else if (NumberUtils.isNumber(O)) {
                            dir.O = Integer.parseInt(O);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    node = pullParser.getName();
                    // Returning on the Item end tag leaves the parser there, so the next call in
                    // parseItems moves past this item.
                    if (node.equals("Item")) {
                        return dir;
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
            }
            try {
                event = pullParser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Parses the whole string and returns the items found, in document order. An error from next
     * returns the items collected so far, and the list is empty when no Item yields a Dir or
     * Station type. Example:
     * <Item><ItemType>Dir</ItemType><Title>News</Title><UrlDir>u</UrlDir></Item> gives one
     * VTunerDirItem with Title News, UrlDir u and ItemType Dir.
     */
    public static List<VTunerBaseItem> parseItems(String s) {

        List<VTunerBaseItem> value = new ArrayList<>();
        XmlPullParser pullParser = Xml.newPullParser();
        int i = 0;
        try {
            // The string is converted with getBytes and the parser is told to read it as UTF-8; a
            // failure here is only logged, leaving i at 0, the START_DOCUMENT value.
            pullParser.setInput(new ByteArrayInputStream(s.getBytes()), "utf-8");
            i = pullParser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        while (i != XmlPullParser.END_DOCUMENT) {
            switch (i) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = pullParser.getName();
                    // Only Item start tags trigger parsing; other tags, text and end tags at this
                    // level are skipped.
                    if ("Item".equals(tag)) {
                        try {
                            String itemType = parseItemType(pullParser);
                            if (itemType.equals("Dir")) {
                                VTunerBaseItem item = parseDirItem(pullParser);
                                if (item != null) {
                                    // The type is set after parsing because the item parsers never
                                    // read ItemType themselves.
                                    item.ItemType = itemType;
                                    value.add(item);
                                }
                            } else if (itemType.equals("Station")) {
                                VTunerBaseItem item = parseStationItem(pullParser);
                                if (item != null) {
                                    item.ItemType = itemType;
                                    value.add(item);
                                }
                            } else {
                                // An empty type means the look-ahead stopped at the document end
                                // or on an error; the parser is advanced here and again at the
                                // bottom of the loop.
                                i = pullParser.next();
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    break;
            }

            try {
                i = pullParser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return value;
            } catch (IOException e) {
                e.printStackTrace();
                return value;
            }
        }

        return value;
    }

    /**
     * Fills a station item from the tags up to the closing Item tag, with the same entry position,
     * end condition and error handling as parseDirItem. Numeric fields take 0 for empty text and
     * the parsed value for numeric text. Boolean fields become true only for text equal to true,
     * ignoring case. Example: StationId 1234, Relia 3, HasPod TRUE and SimF yes give StationId
     * 1234L, Relia 3, HasPod true and SimF false.
     */
    private static VTunerBaseItem parseStationItem(XmlPullParser pullParser) throws XmlPullParserException, IOException {

        int event = 0;
        try {
            event = pullParser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        VTunerStationItem station = new VTunerStationItem();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String node = pullParser.getName();
                    if (node.equals("StationId")) {
                        // StationId is parsed as a long; text that is neither empty nor numeric
                        // leaves the field unchanged.
                        String id = pullParser.nextText();
                        if (StringUtils.isEmpty(id)) {
                            station.StationId = 0;
                        } else {
                            if (NumberUtils.isNumber(id))
                                station.StationId = Long.parseLong(id);
                        }
                    } else if (node.equals("StationName")) {
                        station.StationName = pullParser.nextText();
                    } else if (node.equals("StationUrl")) {
                        station.StationUrl = pullParser.nextText();
                    } else if (node.equals("StationDesc")) {
                        station.StationDesc = pullParser.nextText();
                    } else if (node.equals("StationFormat")) {
                        station.StationFormat = pullParser.nextText();
                    } else if (node.equals("IconFormat")) {
                        station.IconFormat = pullParser.nextText();
                    } else if (node.equals("StationLocation")) {
                        station.StationLocation = pullParser.nextText();
                    } else if (node.equals("StationBandWidth")) {
                        station.StationBandWidth = pullParser.nextText();
                    } else if (node.equals("StationMime")) {
                        station.StationMime = pullParser.nextText();
                    } else if (node.equals("Relia")) {
                        String Relia = pullParser.nextText();
                        if (StringUtils.isEmpty(Relia)) {
                            station.Relia = 0;
                        } else if (NumberUtils.isNumber(Relia)) {
                            station.Relia = Integer.parseInt(Relia);
                        }
                    } else if (node.equals("Bookmark")) {
                        station.Bookmark = pullParser.nextText();
                    } else if (node.equals("Logo")) {
                        station.Logo = pullParser.nextText();
                    } else if (node.equals("Lang")) {
                        station.Lang = pullParser.nextText();
                    } else if (node.equals("IconLang")) {
                        station.IconLang = pullParser.nextText();
                    } else if (node.equals("Sound")) {
                        String Sound = pullParser.nextText();
                        if (StringUtils.isEmpty(Sound)) {
                            station.Sound = 0;
                        } else if (NumberUtils.isNumber(Sound)) {
                            station.Sound = Integer.parseInt(Sound);
                        }
                    } else if (node.equals("IconLocation")) {
                        station.IconLocation = pullParser.nextText();
                    } else if (node.equals("HURL")) {
                        station.HURL = pullParser.nextText();
                    } else if (node.equals("HasSchedule")) {
                        String HasSchedule = pullParser.nextText();
                        station.HasSchedule = Boolean.parseBoolean(HasSchedule);
                    } else if (node.equals("HasPod")) {
                        String HasPod = pullParser.nextText();
                        station.HasPod = Boolean.parseBoolean(HasPod);
                    } else if (node.equals("HasNet")) {
                        String HasNet = pullParser.nextText();
                        station.HasNet = Boolean.parseBoolean(HasNet);
                    } else if (node.equals("SocialTw")) {
                        String SocialTw = pullParser.nextText();
                        station.SocialTw = Boolean.parseBoolean(SocialTw);
                    } else if (node.equals("SocialFb")) {
                        String SocialFb = pullParser.nextText();
                        station.SocialFb = Boolean.parseBoolean(SocialFb);
                    } else if (node.equals("SimF")) {
                        String simF = pullParser.nextText();
                        station.SimF = Boolean.parseBoolean(simF);
                    } else if (node.equals("O")) {
                        String O = pullParser.nextText();
                        if (StringUtils.isEmpty(O)) {
                            station.O = 0;
                        } else if (NumberUtils.isNumber(O)) {
                            station.O = Integer.parseInt(O);
                        }
                    } else if (node.equals("LogoPl")) {
                        station.LogoPl = pullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    node = pullParser.getName();
                    if (node.equals("Item")) {
                        // Returning here keeps the parser on the Item end tag for parseItems to
                        // step past; child tags not listed above are ignored.
                        return station;
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
            }
            try {
                event = pullParser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // A failed next also drops the item by returning null.
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        // Reached only if the document ends inside the Item, so a truncated item is dropped.
        return null;
    }
}
