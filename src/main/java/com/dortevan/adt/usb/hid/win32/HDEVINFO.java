package com.dortevan.adt.usb.hid.win32;

import com.sun.jna.platform.win32.WinNT;

/**
 * The handle of a device information set.
 */
public class HDEVINFO extends WinNT.HANDLE
{
}
