/* Stand-in for Cling 1.x org.teleal.cling.support.contentdirectory.callback.Browse (library not served). */
package org.teleal.cling.support.contentdirectory.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.SortCriterion;

/**
 * Invokes ContentDirectory Browse and hands the parsed DIDL-Lite listing to received().
 */
public abstract class Browse extends ActionCallback {
    /** Progress of a browse. */
    public enum Status {
        NO_CONTENT("No Content"),
        LOADING("Loading..."),
        OK("OK");

        private final String defaultMessage;

        Status(String defaultMessage) {
            this.defaultMessage = defaultMessage;
        }

        public String getDefaultMessage() {
            return defaultMessage;
        }
    }

    public Browse(Service service, String containerId, BrowseFlag flag) {
        this(service, containerId, flag, "*", 0, null);
    }

    /** maxResults null asks for {@link #getDefaultMaxResults()} entries. */
    public Browse(Service service, String objectID, BrowseFlag flag, String filter, long firstResult, Long maxResults, SortCriterion... orderBy) {
        // A null maxResults always asks for 999 here; Cling's Browse calls getDefaultMaxResults()
        // instead, so overriding that method changes the request there but not in this stub.
        this(service, objectID, flag.toString(), filter, firstResult, maxResults == null ? 999 : maxResults, SortCriterion.toString(orderBy));
    }

    protected Browse(Service service, String objectID, String flag, String filter, long firstResult, long maxResults, String orderBy) {
        super(new ActionInvocation(service.getAction("Browse")));
        getActionInvocation().setInput("ObjectID", objectID);
        getActionInvocation().setInput("BrowseFlag", flag);
        getActionInvocation().setInput("Filter", filter);
        getActionInvocation().setInput("StartingIndex", new UnsignedIntegerFourBytes(firstResult));
        getActionInvocation().setInput("RequestedCount", new UnsignedIntegerFourBytes(maxResults));
        getActionInvocation().setInput("SortCriteria", orderBy);
    }

    public long getDefaultMaxResults() {
        return 999;
    }

    @Override
    public void run() {
        updateStatus(Status.LOADING);
        super.run();
    }

    @Override
    public void success(ActionInvocation invocation) {
        BrowseResult result = new BrowseResult(invocation.getOutput("Result").getValue().toString(),
                (UnsignedIntegerFourBytes) invocation.getOutput("NumberReturned").getValue(),
                (UnsignedIntegerFourBytes) invocation.getOutput("TotalMatches").getValue(),
                (UnsignedIntegerFourBytes) invocation.getOutput("UpdateID").getValue());
        if (result.getCountLong() > 0 && result.getResult().length() > 0) {
            DIDLContent didl;
            try {
                didl = DIDLContent.parse(result.getResult());
            } catch (Exception ex) {
                invocation.setFailure(new ActionException(501, "Can't parse DIDL XML response: " + ex));
                failure(invocation, null);
                return;
            }
            received(invocation, didl);
            updateStatus(Status.OK);
        } else {
            received(invocation, new DIDLContent());
            updateStatus(Status.NO_CONTENT);
        }
    }

    public abstract void received(ActionInvocation actionInvocation, DIDLContent didl);

    public abstract void updateStatus(Status status);
}
