/* Stand-in for the Windows updater.dll: each JNI function of FxtShortcutUpdater hands its call to stubs.updaterdll.UpdaterDll. */
#include <jni.h>

#define SIG2 "(Ljava/lang/String;Ljava/lang/String;)Z"
#define SIG4 "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z"

static jboolean forward(JNIEnv *env, const char *name, const char *sig, jstring a, jstring b, jstring c, jstring d)
{
    jclass cls = (*env)->FindClass(env, "stubs/updaterdll/UpdaterDll");
    jmethodID method = cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, name, sig);
    return method == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, cls, method, a, b, c, d);
}

JNIEXPORT jboolean JNICALL Java_com_tr_galsarel_shortcut_FxtShortcutUpdater_setShortcutTargetPath(
        JNIEnv *env, jobject self, jstring shortcutPath, jstring targetPath)
{
    return forward(env, "setShortcutTargetPath", SIG2, shortcutPath, targetPath, NULL, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_tr_galsarel_shortcut_FxtShortcutUpdater_setShortcutIconPath(
        JNIEnv *env, jobject self, jstring shortcutPath, jstring iconPath)
{
    return forward(env, "setShortcutIconPath", SIG2, shortcutPath, iconPath, NULL, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_tr_galsarel_shortcut_FxtShortcutUpdater_setShortcutWorkingDirectory(
        JNIEnv *env, jobject self, jstring shortcutPath, jstring workingDirectory)
{
    return forward(env, "setShortcutWorkingDirectory", SIG2, shortcutPath, workingDirectory, NULL, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_tr_galsarel_shortcut_FxtShortcutUpdater_setShortcutCommandLineArguments(
        JNIEnv *env, jobject self, jstring shortcutPath, jstring cmdLineArguments)
{
    return forward(env, "setShortcutCommandLineArguments", SIG2, shortcutPath, cmdLineArguments, NULL, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_tr_galsarel_shortcut_FxtShortcutUpdater_createLink(
        JNIEnv *env, jobject self, jstring targetPath, jstring shortcutPath, jstring iconPath, jstring workingDirectory)
{
    return forward(env, "createLink", SIG4, targetPath, shortcutPath, iconPath, workingDirectory);
}
