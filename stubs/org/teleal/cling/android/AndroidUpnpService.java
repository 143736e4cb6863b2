/* Stand-in for Cling 1.x org.teleal.cling.android.AndroidUpnpService (library not served). */
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

/**
 * What the app's UPnP service hands out: the registry of found devices and the control point.
 */
public interface AndroidUpnpService {
    Registry getRegistry();

    ControlPoint getControlPoint();
}
