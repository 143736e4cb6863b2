/* Stand-in for Cling 1.x org.teleal.cling.UpnpServiceImpl (library not served). */
package org.teleal.cling;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

/**
 * A UPnP control point in plain Java: a registry and a control point, ready on construction, no
 * Android service needed.
 */
public class UpnpServiceImpl implements AndroidUpnpService {
    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry);

    public UpnpServiceImpl(RegistryListener... listeners) {
        for (RegistryListener listener : listeners) {
            registry.addListener(listener);
        }
    }

    @Override
    public Registry getRegistry() {
        return registry;
    }

    @Override
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void shutdown() {
        registry.shutdown();
        controlPoint.shutdown();
    }
}
