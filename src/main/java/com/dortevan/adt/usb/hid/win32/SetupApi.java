/*
 * Declares the setupapi.dll calls for listing device interfaces. The sequence is: get a device
 * information set for a class GUID, enumerate its interfaces by index until a call returns zero,
 * then ask each one's detail for its device path. Destroy the set when done.
 */
package com.dortevan.adt.usb.hid.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * The device enumeration functions of setupapi.dll.
 */
public interface SetupApi extends StdCallLibrary
{
    SetupApi INSTANCE = Native.load("setupapi", SetupApi.class, W32APIOptions.DEFAULT_OPTIONS);

    HDEVINFO SetupDiGetClassDevs(Guid.GUID classGuid, String enumerator, WinDef.HWND parent, int flags);

    int SetupDiEnumDeviceInterfaces(HDEVINFO deviceInfoSet, Pointer deviceInfoData, Guid.GUID interfaceClassGuid, int memberIndex,
            com.sun.jna.platform.win32.SetupApi.SP_DEVICE_INTERFACE_DATA deviceInterfaceData);

    /**
     * Typically called first with no detail and size zero to learn requiredSize, then again with a
     * detail sized to it.
     */
    int SetupDiGetDeviceInterfaceDetail(HDEVINFO deviceInfoSet, com.sun.jna.platform.win32.SetupApi.SP_DEVICE_INTERFACE_DATA deviceInterfaceData,
            SP_DEVICE_INTERFACE_DETAIL_DATA deviceInterfaceDetailData, int deviceInterfaceDetailDataSize, IntByReference requiredSize,
            Pointer deviceInfoData);

    /**
     * Releases a set obtained from SetupDiGetClassDevs.
     */
    boolean SetupDiDestroyDeviceInfoList(HDEVINFO deviceInfoSet);
}
