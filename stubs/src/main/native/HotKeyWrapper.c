/* Stand-in for the dealing keyboard driver's HotKeyWrapper library: it starts, reports no keyboard driver and accepts every call. */
#include <jni.h>

#define NATIVE(name) JNIEXPORT jlong JNICALL Java_com_selnono_desktopagent_services_keyboard_HotKeyWrapper_##name

NATIVE(RawInit)(JNIEnv *env, jobject self) { return 0; }
NATIVE(RawCleanup)(JNIEnv *env, jobject self) { return 0; }
NATIVE(SetNativeLibraryPath)(JNIEnv *env, jobject self, jstring path) { return 0; }
NATIVE(RegisterListener)(JNIEnv *env, jobject self, jobject listener) { return 0; }
NATIVE(UnregisterAllListener)(JNIEnv *env, jobject self) { return 0; }
NATIVE(RegisterStandard)(JNIEnv *env, jobject self, jlong keyCode, jlong modifiers, jlong hotKeyId) { return 0; }
NATIVE(UnregisterHot)(JNIEnv *env, jobject self, jlong keyCode, jlong modifiers) { return 0; }
NATIVE(UnregisterAllHot)(JNIEnv *env, jobject self) { return 0; }
/* No dealing keyboard is attached here, so the keys come through the AWT key path. */
NATIVE(IsKeyboardDriverInstalled)(JNIEnv *env, jobject self) { return 0; }
