package com.dortevan.adt.usb.hid.win32;

import com.sun.jna.Structure;

/**
 * The vendor, product and version of a HID device.
 */
@Structure.FieldOrder({ "Size", "VendorID", "ProductID", "VersionNumber" })
public class HIDD_ATTRIBUTES extends Structure
{
    public int Size;
    public short VendorID;
    public short ProductID;
    public short VersionNumber;
}
