/*
 * Loads the platform's native SIGAR library and then runs the three monitors registered in the
 * static initializer on a shared scheduled pool. Only Windows and macOS map to a library file;
 * other systems, or a library file that cannot be found, log an error and schedule nothing.
 * start() returns early once STARTED and builds the schedule under the lock, while stop() marks
 * the state STOPPED and shuts the static pool down.
 */
package com.mibevo.processors.monitors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;

public class PlatformMonitor {

	
	private static ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(10); 
	private static List<Monitor> monitors = new ArrayList<>();
	private enum State { STARTED, STOPPED}
	private static Lock lock = new ReentrantLock();
	private static final byte x86 = 32;
	private static final byte x64 = 64;
	private static volatile State state;
	
	static{
		monitors.add(new CpuMonitor());
		monitors.add(new NetworkMonitor());
		monitors.add(new MemoryMonitor());
		// Cancelled tasks leave the work queue immediately rather than at their next run time.
		pool.setRemoveOnCancelPolicy(true);
	}
	
	private PlatformMonitor(){}
	
	public static void start(){
		if (state == State.STARTED){ return; }
		try {
			lock.lock();
			String name = null;
			if (SystemUtils.IS_OS_WINDOWS) {
				if (getArchitecture() == x86) {
					name = "sigar-x86-winnt.dll";
				} else {
					name = "sigar-amd64-winnt.dll";
				}
			} else if (SystemUtils.IS_OS_MAC) {
				if (getArchitecture() == x86) {
					name = "libsigar-universal-macosx.dylib";
				} else {
					name = "libsigar-universal64-macosx.dylib";
				}
			}
			if (name != null) {
				// Tries the directory in the bin property first, then falls back to build/libs
				// under the home property.
				File lib = new File(System.getProperty("fxt.dir.bin") + "/" + name);
				if(!lib.exists()){
					lib = new File(System.getProperty("fxt.dir.home") + "/build/libs/" + name);
				}
				if(lib.exists()){
					System.load(lib.getAbsolutePath());
					// Each monitor runs at once and then every getPollingInterval() seconds;
					// STARTED is set only after the library has loaded.
					monitors.forEach(monitor -> pool.scheduleAtFixedRate(monitor, 0, monitor.getPollingInterval(), TimeUnit.SECONDS));
					state = State.STARTED;
				}else{
					Logger.getLogger(PlatformMonitor.class).error("Error loading native SIGAR library");
				}
			} else {
				Logger.getLogger(PlatformMonitor.class).error("OS is not Windows or Mac");
			}
		} catch (Exception e) {
			Logger.getLogger(PlatformMonitor.class).error("", e);
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}
	
	private static Byte getArchitecture() {
		String sysSz = System.getProperty("os.arch");
		// Any os.arch value containing 64, such as amd64 or x86_64, counts as 64-bit; everything
		// else counts as 32-bit.
		return sysSz.contains("64") ? x64 : x86;
	}
	
	public static void stop(){
		state = State.STOPPED;
		monitors.forEach(monitor -> pool.remove(monitor));
		pool.shutdown();
		pool.purge();
	}

	public static void main(String[] args) throws Exception{
		PlatformMonitor.start();
	}

}
