/*
 * Builds an upper-case hex identifier from four colon-separated parts: the local host address
 * bytes, the current time in milliseconds, four hex digits of a SHA1PRNG integer, and the identity
 * hash of a new instance. getUniqueID creates that instance on each call. The result looks like
 * C0A80005:<12 time digits>:3C4D:0012AB34.
 */
package com.mibevo.ems.ui.misc;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class UniqueKeyGeneration {
    
 private final String getUID() {
        String strRetVal = "";
        String strTemp = "";
        InetAddress addr;
        SecureRandom prng;
        byte[] ipaddr;

        try {
            try {
                addr = InetAddress.getLocalHost();
            } catch (UnknownHostException e) {
                // an unresolvable host name still gets an ID, from the loopback address
                addr = InetAddress.getLoopbackAddress();
            }
            ipaddr = addr.getAddress();
            for (int i = 0; i < ipaddr.length; i++) {
                Byte b = new Byte(ipaddr[i]);
                strTemp = Integer.toHexString(b.intValue() & 0xFF);
                while (strTemp.length() < 2) {
                    strTemp = '0' + strTemp;
                }
                strRetVal += strTemp;
            }
            strRetVal = strRetVal + ':';
            strTemp=Long.toHexString(System.currentTimeMillis());
            // Padded to at least 12 digits; a longer value is kept whole.
            while (strTemp.length() < 12) {
                strTemp = '0' + strTemp;
            }
            strRetVal += strTemp + ':';
            prng = SecureRandom.getInstance("SHA1PRNG");
            strTemp=Integer.toHexString(prng.nextInt());
            while (strTemp.length() < 8) {
                strTemp = '0' + strTemp;
            }
            // substring(4) keeps the last four of the eight padded digits, so 0x1a2b3c4d gives
            // "3c4d".
            strRetVal += strTemp.substring(4) + ':';
            // The identity hash is padded to at least eight hex digits.
            strTemp=Long.toHexString(System.identityHashCode(this));
            while (strTemp.length() < 8) {
                strTemp = '0' + strTemp;
            }
            strRetVal += strTemp;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA1PRNG unavailable", e);
        }
        // If the PRNG lookup fails, an IllegalStateException is thrown instead of returning a
        // partial ID.
        return strRetVal.toUpperCase();
    }
	
    private UniqueKeyGeneration() {
		
    }
    
	public final static String getUniqueID() {
        return new UniqueKeyGeneration().getUID();
    }
}
