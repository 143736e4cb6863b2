/*
 * Browses the direct children of one content-directory container, sorted ascending by title, and
 * turns each reply into ContentItem nodes. Containers are placed first, then items, and the list
 * goes to the subclass through displayNodes. When a reply yields no nodes, the raw outputs, paging
 * values and server details are written to the media-server log for diagnosis. The two static
 * comparators let callers re-sort the nodes by track title or track number.
 */
package org.teleal.cling.support.contentdirectory.tree;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.logging.Logger;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.contentdirectory.callback.Browse;
import com.galsaza.action.log.LogManager;
import com.galsaza.model.ContentItem;
import com.galsaza.utils.compare.StringCompare;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.SortCriterion;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;
import util.debug.DebugLog;

/**
 * 浏览media server内容节点树，获取每一页数据的回调
 */
public abstract class TreeBrowse extends Browse {
    private static Logger logger = Logger.getLogger(ContentTreeBrowse.class.getName());

    /**
     * Starting offset of the requested page; it stays 0 unless the paging constructor is used, and
     * it is read only for the empty-result log.
     */
    private int startIndex = 0;
    /**
     * Page size that was asked for, kept only so the empty-result log can report it.
     */
    private int requestedCount = 0;
    /**
     * Kept so each ContentItem and the diagnostic log can reach the service's device.
     */
    private Service service;

    /**
     * Requests from index 0 with a null count, so the page size is left to the base class and
     * server.
     */
    public TreeBrowse(Service service, Container container) {
        super(service, container.getId(), BrowseFlag.DIRECT_CHILDREN, "*", (long) 0, null, new SortCriterion(true, "dc:title"));
        this.service = service;
    }

    /**
     * Orders two possibly null Integers with null below any value, returning only -1, 0 or 1.
     * Example: left 3, right 7 gives v = -4, so the result is -1; left null, right 5 gives -1.
     */
    private static int compareNullableInts(Integer left, Integer right) {
        if(left == null && right == null) return 0;
        if (left != null && right == null) return 1;
        if (left == null && right != null) return -1;
        final int v = left - right;
        if (v == 0) return 0;
        return v > 0 ? 1 : -1;
    }

    /**
     * Title ordering applies only when at least one side is a MusicTrack; any other pair compares
     * equal, so a stable sort keeps their relative order.
     */
    public static Comparator<ContentItem> titleComparator() {
        return new Comparator<ContentItem>() {

            @Override
            public int compare(ContentItem object1, ContentItem object2) {
                Item item1 = object1 != null ? object1.getItem() : null;
                Item item2 = object2 != null ? object2.getItem() : null;
                // If either item is a track item, sort by title
                if(item1 instanceof MusicTrack || item2 instanceof MusicTrack) {
                    // A missing item counts as an empty title, so it is compared like a blank
                    // string rather than causing an error.
                    String t1 = item1 != null ? item1.getTitle() : "";
                    String t2 = item2 != null ? item2.getTitle() : "";

                    return StringCompare.compare(t1,t2);
                }
                return 0;
            }

        };
    }

    /**
     * Track ordering applies only when at least one side is a MusicTrack; any other pair compares
     * equal.
     */
    public static Comparator<ContentItem> trackNumberComparator() {
        return new Comparator<ContentItem>() {

            @Override
            public int compare(ContentItem o1, ContentItem o2) {

                Item item1 = o1 != null ? o1.getItem() : null;
                Item item2 = o2 != null ? o2.getItem() : null;

                // If either item is a track item, sort by track number
                if (item1 instanceof MusicTrack || item2 instanceof MusicTrack) {
                    // A non-track item counts as track 0, while a track whose number is null sorts
                    // below every number. Example: a track numbered 2 against a plain item gives
                    // compare(2, 0) = 1, so the track goes after it.
                    return compareNullableInts(
                            item1 instanceof MusicTrack ? ((MusicTrack) item1).getOriginalTrackNumber() : Integer.valueOf(0),
                            item2 instanceof MusicTrack ? ((MusicTrack) item2).getOriginalTrackNumber() : Integer.valueOf(0)
                    );
                }
                return 0;
            }

        };
    }

    /**
     * Browse errors are ignored, so displayNodes is not called on failure.
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse response, String errorMessage) {
    }

    /**
     * Builds the node list from one reply, then always hands it to displayNodes, even when it is
     * empty.
     */
    @Override
    public void received(ActionInvocation invocation, DIDLContent didl) {
        logger.fine("Received browse action DIDL descriptor, creating tree nodes");

        ArrayList list=new ArrayList();

        try {
            for (Container childContainer : didl.getContainers()) {
                logger.fine("add child container "+childContainer.getTitle());
                // The false flag is passed only for containers; items use the two-argument
                // ContentItem form below.
                list.add(new ContentItem(childContainer,service,false));
            }

            // Logs the number of containers and items found in the DIDL reply.
            DebugLog.log("didl","DIDLContent扫描器: "+didl.getContainers().size()+","+didl.getItems().size());
            // Items are collected apart and appended after all containers, so containers always
            // come first in the list.
            ArrayList itemList=new ArrayList();
            for (Item childItem : didl.getItems()) {
                logger.fine("add child item"+childItem.getTitle());
                itemList.add(new ContentItem(childItem,service));
            }
            list.addAll(itemList);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Any exception above leaves the list holding whatever was added before it was thrown, and
        // only a list that is still empty triggers the diagnostic log below.
        if(list.size()==0){
            // Rebuilds the raw reply from the invocation's named outputs so the log shows exactly
            // what the server returned.
            BrowseResult browseResult=new BrowseResult(invocation.getOutput("Result").getValue().toString(),(UnsignedIntegerFourBytes)invocation.getOutput("NumberReturned").getValue(),(UnsignedIntegerFourBytes)invocation.getOutput("TotalMatches").getValue(),(UnsignedIntegerFourBytes)invocation.getOutput("UpdateID").getValue());

            // 结果为空时记录请求参数与服务器信息，描述URL取自设备标识中"Descriptor"之后的部分
            String descUrl=service.getDevice().getIdentity().toString();
            // If the identity string has no "Descriptor", indexOf gives -1 and the cut starts at
            // index 10, dropping the first ten characters.
            descUrl=descUrl.substring(descUrl.indexOf("Descriptor")+"Descriptor".length()+1);
            String serverIP=null;
            try {
                // Only the host part of the descriptor URL is needed.
                URL url=new URL(descUrl);
                serverIP=url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // An unparsable URL gives an empty host, so logging still goes ahead.
                serverIP="";
            }
            LogManager.write("MediaServer", String.format("loadWithMediaServer:StartingIndex=%d,RequestedCount=%d,outResult=%s,outNumberReturned=%d,outTotalMatches=%d,outUpdateID=%d,serverName=%s,serverIP=%s,descXML=%s",startIndex,requestedCount,browseResult.getResult(),browseResult.getCountLong(),browseResult.getTotalMatchesLong(),browseResult.getContainerUpdateIDLong(),service.getDevice().getDetails().getFriendlyName(),serverIP,descUrl));

        }

        // Hands over the nodes in container-then-item order.
        displayNodes(list);
    }


    /**
     * Receives each page of nodes, which may be an empty list.
     */
    public abstract void displayNodes(ArrayList<ContentItem> nodes);

    /**
     * Status changes are ignored.
     */
    @Override
    public void updateStatus(Status status) {

    }

    /**
     * Paging form: starts at startIndex and asks for requestedCount entries, both kept for the
     * empty-result log. The count passes through a string, so 50 becomes "50" and then 50L.
     */
    public TreeBrowse(Service service,int startIndex,int requestedCount, Container container) {
        super(service, container.getId(), BrowseFlag.DIRECT_CHILDREN, "*", startIndex, Long.parseLong(requestedCount+""), new SortCriterion(true, "dc:title"));
        this.service = service;
        this.startIndex=startIndex;this.requestedCount=requestedCount;
    }
}
