/*
 * Declares the two kernel32.dll calls used for overlapped reads: ReadFile writing straight into a
 * ByteBuffer, and GetOverlappedResult to collect the outcome of a read still pending.
 */
package com.dortevan.adt.usb.hid.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

import java.nio.ByteBuffer;

/**
 * The reads of kernel32.dll into a direct buffer.
 */
public interface Kernel32Ex extends StdCallLibrary
{
    Kernel32Ex INSTANCE = Native.load("kernel32", Kernel32Ex.class, W32APIOptions.DEFAULT_OPTIONS);

    boolean ReadFile(WinNT.HANDLE file, ByteBuffer buffer, int bytesToRead, IntByReference bytesRead, WinBase.OVERLAPPED overlapped);

    /**
     * The overlapped structure is passed as a Pointer; with wait true the call blocks until the
     * read finishes.
     */
    boolean GetOverlappedResult(WinNT.HANDLE file, Pointer overlapped, IntByReference bytesTransferred, boolean wait);
}
