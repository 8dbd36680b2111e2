/*
 * Binds the HID functions of hid.dll through JNA. INSTANCE loads the library when the interface is
 * first used, with JNA's default Win32 type and function-name mapping.
 */
package com.dortevan.adt.usb.hid.win32;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * The functions of hid.dll.
 */
public interface Hid extends StdCallLibrary
{
    Hid INSTANCE = Native.load("hid", Hid.class, W32APIOptions.DEFAULT_OPTIONS);

    void HidD_GetHidGuid(Guid.GUID hidGuid);

    /**
     * Returns nonzero on success.
     */
    int HidD_GetAttributes(WinNT.HANDLE device, HIDD_ATTRIBUTES attributes);

    /**
     * length is the buffer's size in bytes; the buffer's first byte holds the report ID.
     */
    boolean HidD_GetFeature(WinNT.HANDLE device, byte[] buffer, int length);

    boolean HidD_SetFeature(WinNT.HANDLE device, byte[] buffer, int length);

    boolean HidD_GetInputReport(WinNT.HANDLE device, byte[] buffer, int length);

    boolean HidD_GetManufacturerString(WinNT.HANDLE device, char[] buffer, int length);

    boolean HidD_GetProductString(WinNT.HANDLE device, char[] buffer, int length);

    boolean HidD_GetSerialNumberString(WinNT.HANDLE device, char[] buffer, int length);
}
