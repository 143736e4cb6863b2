/* Stand-in for Cling 1.x org.teleal.cling.controlpoint.ActionCallback (library not served). */
package org.teleal.cling.controlpoint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.ActionArgument;
import org.teleal.cling.model.meta.RemoteService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs one action invocation: posts it as SOAP to the service's control URL, puts the reply's
 * values into the invocation, then calls success or failure.
 */
public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        this.actionInvocation = actionInvocation;
        this.controlPoint = controlPoint;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public ActionCallback setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
        return this;
    }

    @Override
    public void run() {
        UpnpResponse response = null;
        try {
            // Only remote services are handled: a local service fails this cast and ends in
            // failure, where Cling runs the action of a local service in place.
            RemoteService service = (RemoteService) actionInvocation.getAction().getService();
            String serviceType = service.getServiceType().toString();
            String name = actionInvocation.getAction().getName();
            StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                    .append("<u:").append(name).append(" xmlns:u=\"").append(serviceType).append("\">");
            for (ActionArgument arg : actionInvocation.getAction().getArguments(ActionArgument.Direction.IN)) {
                ActionArgumentValue v = actionInvocation.getInput(arg.getName());
                Object value = v == null ? null : v.getValue();
                String text = value == null ? "" : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
                body.append('<').append(arg.getName()).append('>').append(escape(text)).append("</").append(arg.getName()).append('>');
            }
            body.append("</u:").append(name).append("></s:Body></s:Envelope>");

            // The SOAP request goes straight out over HttpURLConnection with fixed 5 s connect and
            // 10 s read timeouts and never uses the control point, where Cling sends it through
            // the control point's configured stream client.
            HttpURLConnection c = (HttpURLConnection) service.getControlURL().openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            c.setRequestProperty("SOAPACTION", "\"" + serviceType + "#" + name + "\"");
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = c.getOutputStream()) {
                out.write(bytes);
            }
            int code = c.getResponseCode();
            response = new UpnpResponse(code, c.getResponseMessage());
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            byte[] reply = in == null ? new byte[0] : ControlPoint.readAll(in);
            c.disconnect();
            if (code >= 300) {
                actionInvocation.setFailure(readFault(reply, response));
                failure(actionInvocation, response);
                return;
            }
            Element result = find(parse(reply).getDocumentElement(), name + "Response");
            if (result == null) {
                throw new ActionException(501, "No " + name + "Response in the reply");
            }
            NodeList children = result.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node n = children.item(i);
                if (n instanceof Element) {
                    actionInvocation.setOutput(localName(n), n.getTextContent());
                }
            }
        } catch (Exception e) {
            actionInvocation.setFailure(e instanceof ActionException ? (ActionException) e
                    : new ActionException(501, "Action failed: " + e));
            failure(actionInvocation, response);
            return;
        }
        success(actionInvocation);
    }

    /** Reads the UPnPError of a SOAP fault; without one, the HTTP status is the failure. */
    private static ActionException readFault(byte[] reply, UpnpResponse response) {
        try {
            Element root = parse(reply).getDocumentElement();
            Element code = find(root, "errorCode");
            Element description = find(root, "errorDescription");
            if (code != null) {
                return new ActionException(Integer.parseInt(code.getTextContent().trim()),
                        description != null ? description.getTextContent() : "");
            }
        } catch (Exception ignored) {
            // not a SOAP fault
        }
        return new ActionException(response.getStatusCode(), response.getStatusMessage());
    }

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
        return b.parse(new ByteArrayInputStream(xml));
    }

    static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    /** The first element below (or at) e with the given local name, depth first. */
    static Element find(Element e, String name) {
        if (name.equals(localName(e))) {
            return e;
        }
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                Element found = find((Element) children.item(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public abstract void success(ActionInvocation invocation);

    /** Builds the default message and calls the three-argument failure. */
    protected void failure(ActionInvocation invocation, UpnpResponse operation) {
        failure(invocation, operation, createDefaultFailureMessage(invocation, operation));
    }

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    protected String createDefaultFailureMessage(ActionInvocation invocation, UpnpResponse operation) {
        String msg = "Error: ";
        ActionException exception = invocation.getFailure();
        if (exception != null) {
            msg = msg + exception.getMessage();
        }
        if (operation != null) {
            msg = msg + " (HTTP response was: " + operation.getResponseDetails() + ")";
        }
        return msg;
    }

    @Override
    public String toString() {
        return "(ActionCallback) " + actionInvocation;
    }
}
