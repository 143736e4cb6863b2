/*
 * Feeds VTunerXmlParser.parseItems a list of four items. It checks that Dir and Station items come
 * back as typed objects in source order, that the Previous item is dropped, that string flags and
 * ids are converted, and that an empty list gives no items.
 */
package com.galsaza.action.vtuner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VTunerXmlParserTest {

    @Test
    public void parsesDirsAndStationsInOrder() {
        String xml = "<ListOfItems><ItemCount>4</ItemCount>"
                + "<Item><ItemType>Dir</ItemType><Title>Genres</Title><UrlDir>http://x/dir</UrlDir></Item>"
                + "<Item><ItemType>Previous</ItemType><UrlPrevious>http://x/back</UrlPrevious></Item>"
                + "<Item><ItemType>Station</ItemType><StationId>1234</StationId><StationName>Jazz FM</StationName>"
                + "<StationUrl>http://x/play</StationUrl><HasSchedule>True</HasSchedule><HasPod>1</HasPod></Item>"
                + "<Item><ItemType>Station</ItemType><StationId>12a</StationId><StationName>Odd</StationName></Item>"
                + "</ListOfItems>";
        List<VTunerBaseItem> items = VTunerXmlParser.parseItems(xml);
        // There are four Item elements but three results, because the Previous item is not
        // returned; the declared ItemCount does not set the size.
        assertEquals(3, items.size());
        VTunerDirItem dir = (VTunerDirItem) items.get(0);
        assertEquals("Dir", dir.ItemType);
        assertEquals("Genres", dir.Title);
        assertEquals("http://x/dir", dir.UrlDir);
        // Index 1 is the first station because the dropped Previous item takes no slot.
        VTunerStationItem station = (VTunerStationItem) items.get(1);
        assertEquals("Station", station.ItemType);
        assertEquals(1234L, station.StationId);
        assertEquals("Jazz FM", station.StationName);
        // "True" with a capital gives true, while HasPod "1" gives false, so the digit is not
        // taken as true.
        assertTrue(station.HasSchedule);
        assertEquals(false, station.HasPod);
        // A StationId that is not a number leaves the id unset.
        assertEquals(0L, ((VTunerStationItem) items.get(2)).StationId);
        // A self-closing list parses to an empty list.
        assertTrue(VTunerXmlParser.parseItems("<ListOfItems/>").isEmpty());
    }
}
