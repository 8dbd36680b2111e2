package com.selnono.adt.services.keyboard.sound;

/**
 * The sounds of the dealing keyboard.
 */
public interface SoundService {
	boolean isSoundDriverInstalled();

	boolean supportsSoundType(SoundType soundType);

	void playSoundType(SoundType soundType);
}
