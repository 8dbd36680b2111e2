/* Stand-in for the dealing keyboard driver's SoundWrapper library: each tone is written as a line to the standard output. */
#include <jni.h>
#include <stdio.h>

#define TONE(name) JNIEXPORT jlong JNICALL Java_com_selnono_desktopagent_services_sound_SoundWrapper_##name(JNIEnv *env, jobject self) \
    { printf("SoundWrapper: %s\n", #name); fflush(stdout); return 0; }

JNIEXPORT jlong JNICALL Java_com_selnono_desktopagent_services_sound_SoundWrapper_Init(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL Java_com_selnono_desktopagent_services_sound_SoundWrapper_cleanup(JNIEnv *env, jobject self) { return 0; }
TONE(playNewsTone)
TONE(playIncomingConvTone)
TONE(playBellTone)
TONE(playLimitTone)
TONE(playShortTone)
TONE(playBusyTone)
TONE(playInterruptTone)
