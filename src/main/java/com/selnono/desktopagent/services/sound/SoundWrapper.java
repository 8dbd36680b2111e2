/*
 * Loads a native sound library when the class initialises and exposes tone playback as native
 * methods returning long status codes. The constructor calls native Init and only logs a failure
 * code or a Throwable, so construction completes even when the library is missing or
 * initialisation fails.
 */
package com.selnono.desktopagent.services.sound;

import org.apache.log4j.Logger;

public class SoundWrapper implements ISoundWrapper {
	private static final Logger LOGGER = Logger.getLogger(SoundWrapper.class);

	static {
		try {
			LOGGER.info("Loading SoundWrapper"); //$NON-NLS-1$
			System.loadLibrary("SoundWrapper"); //$NON-NLS-1$
			LOGGER.info("Loaded SoundWrapper"); //$NON-NLS-1$
		} catch (Throwable t) {
			LOGGER.error("Unable to load SoundWrapper", t); //$NON-NLS-1$
		}
	}

	private static enum REASON_CODE {
		SUCCESS(0), 
		CANNOT_INITIALIZE_COM_LIBRARY(-1), 
		CANNOT_CREATE_COM_OBJECT(-2), 
		CANNOT_INITIALIZE_SOUND(-3), 
		CANNOT_MARSHAL(-4), 
		TIME_OUT(-5);
		
		private final int code;
		REASON_CODE(int code){
			this.code = code;
		}
		
		/**
		 * Returns the constant whose code equals the value, e.g. -3 gives CANNOT_INITIALIZE_SOUND;
		 * an unknown value gives null, which the constructor's warning prints as "null".
		 */
		public static REASON_CODE lookup(long code){
			for(REASON_CODE c : REASON_CODE.values()){
				if (c.code == code){
					return c;
				}
			}
			return null;
		}
	}

	public SoundWrapper() {
		try {
			long code = this.Init();
			if (REASON_CODE.SUCCESS.code != code) {
				LOGGER.warn("Unable to initialise sound service: " + REASON_CODE.lookup(code) + " / " + code); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (Throwable e) {
			LOGGER.warn("Unable to initialise sound service", e); //$NON-NLS-1$
		}
	}

	public native long Init();

	@Override
	public native long playNewsTone();

	@Override
	public native long playIncomingConvTone();

	@Override
	public native long playBellTone();

	@Override
	public native long playLimitTone();

	@Override
	public native long playShortTone();

	@Override
	public native long playBusyTone();

	@Override
	public native long playInterruptTone();
	
	public native long cleanup();

}
