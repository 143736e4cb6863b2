/* Stand-in for Cling 1.x org.teleal.cling.model.meta.DeviceDetails (library not served). */
package org.teleal.cling.model.meta;

/**
 * Friendly name, maker, model and serial number from a device description.
 */
public class DeviceDetails {
    private final String friendlyName;
    private final String manufacturer;
    private final ModelDetails modelDetails;
    private final String serialNumber;

    public DeviceDetails(String friendlyName, String manufacturer, ModelDetails modelDetails, String serialNumber) {
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
        this.modelDetails = modelDetails;
        this.serialNumber = serialNumber;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public ModelDetails getModelDetails() {
        return modelDetails;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
