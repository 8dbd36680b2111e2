package com.dortevan.adt.usb.hid.win32;

import com.sun.jna.Native;
import com.sun.jna.Structure;

/**
 * The path of a device interface; devicePath is sized to the length that the first call asks for.
 */
@Structure.FieldOrder({ "cbSize", "devicePath" })
public class SP_DEVICE_INTERFACE_DETAIL_DATA extends Structure
{
    public int cbSize;
    public char[] devicePath = new char[1];

    /**
     * Grows the native memory to a devicePath given after construction.
     */
    @Override
    public void write()
    {
        int size = fieldOffset("devicePath") + devicePath.length * Native.WCHAR_SIZE;
        if (size > size())
        {
            allocateMemory(size);
        }
        super.write();
    }
}
