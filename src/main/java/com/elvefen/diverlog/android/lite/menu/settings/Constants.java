package com.elvefen.diverlog.android.lite.menu.settings;

import java.util.UUID;

/**
 * GATT UUIDs of the packet service in the newer dive computers, used with GattUtils: the host
 * writes packets to PELAGIC_HOST_TO_DEV_PKT_UUID and the device answers with notifications on
 * PELAGIC_DEV_TO_HOST_UUID, switched on through the standard client configuration descriptor.
 */
public class Constants {

    public static final UUID PELAGIC_SERVICE_PKT_UUID = UUID.fromString("cb3c4555-d670-4670-bc20-b61dbc851e9a");

    /** Device to host packets (notify). */
    public static final UUID PELAGIC_DEV_TO_HOST_UUID = UUID.fromString("a60b8e5c-b267-44d7-9764-837caf96489e");

    /** Host to device packets (write). */
    public static final UUID PELAGIC_HOST_TO_DEV_PKT_UUID = UUID.fromString("6606ab42-89d5-4a00-a8ce-4eb5e1414ee0");

    /** The standard Client Characteristic Configuration descriptor (0x2902). */
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
