/*
 * Browses a content-directory container through BrowseCallback, taking the browse flag, filter,
 * paging and ordering as plain values. Each reply is turned into ContentItem nodes, containers
 * before items, and handed to the subclass through displayNodes. When no nodes come out, the raw
 * reply, paging values and server details are written to the media-server log.
 */
package org.teleal.cling.support.contentdirectory.tree;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.contentdirectory.callback.Browse;
import org.teleal.cling.support.contentdirectory.callback.BrowseCallback;
import com.galsaza.action.log.LogManager;
import com.galsaza.model.ContentItem;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;
import util.debug.DebugLog;

/**
 * 浏览media server内容节点树，获取每一页数据的回调
 */
public abstract class TreeBrowseBase extends BrowseCallback {
    private static Logger logger = Logger.getLogger(TreeBrowseBase.class.getName());

    /**
     * Copy of the first result index, read only by the empty-result log.
     */
    private int startIndex = 0;
    /**
     * Copy of the maximum result count, read only by the empty-result log.
     */
    private int requestedCount = 0;
    /**
     * Needed to build each ContentItem and to reach the device for logging.
     */
    private Service service;

    /**
     * All arguments pass straight to BrowseCallback; the paging values are kept as well so the
     * diagnostic log can report them.
     */
    public TreeBrowseBase(Service service, String containerId, String browseFlag, String filter, int firstResult, int maxResults, String orderby) {
        super(service, containerId, browseFlag, filter, firstResult, maxResults, orderby);
        this.startIndex = firstResult;
        this.requestedCount = maxResults;
        this.service = service;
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
                list.add(new ContentItem(childContainer,service,false));
            }

            DebugLog.log("didl","DIDLContent扫描器: "+didl.getContainers().size()+","+didl.getItems().size());
            // Items are gathered apart and appended after all containers, keeping containers
            // first.
            ArrayList itemList=new ArrayList();
            for (Item childItem : didl.getItems()) {
                logger.fine("add child item"+childItem.getTitle());
                itemList.add(new ContentItem(childItem,service));
            }
            list.addAll(itemList);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Any exception above leaves a partial list, and only a list that is still empty triggers
        // the diagnostic log below.
        if(list.isEmpty()){
            BrowseResult browseResult=new BrowseResult(invocation.getOutput("Result").getValue().toString(),(UnsignedIntegerFourBytes)invocation.getOutput("NumberReturned").getValue(),(UnsignedIntegerFourBytes)invocation.getOutput("TotalMatches").getValue(),(UnsignedIntegerFourBytes)invocation.getOutput("UpdateID").getValue());

            // 结果为空时记录请求参数与服务器信息，描述URL取自设备标识中"Descriptor"之后的部分
            String descUrl=service.getDevice().getIdentity().toString();
            // If the identity string has no "Descriptor", indexOf gives -1 and the cut starts at
            // index 10.
            descUrl=descUrl.substring(descUrl.indexOf("Descriptor")+"Descriptor".length()+1);
            String serverIP=null;
            try {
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

    @Override
    public void updateStatus(Browse.Status status) {

    }

}
