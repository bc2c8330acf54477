/*
 * Stand-in for the app's missing native library "native-lib" (SplashActivity's
 * System.loadLibrary). The real library's addresses are hidden and not reproduced here:
 * each native method answers the address that an environment variable names, or ""
 * when it is unset.
 *   stringPhotoJNIPrivacy -> PRIVACY_URL
 *   stringPhotoJNIExit    -> EXIT_APPS_URL
 */
#include <stdlib.h>
#include <jni.h>

static jstring from_env(JNIEnv *env, const char *name)
{
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL
Java_photo_video_multiple_video_merge_editor_mixer_SplashActivity_stringPhotoJNIPrivacy(JNIEnv *env, jclass cls)
{
    return from_env(env, "PRIVACY_URL");
}

JNIEXPORT jstring JNICALL
Java_photo_video_multiple_video_merge_editor_mixer_SplashActivity_stringPhotoJNIExit(JNIEnv *env, jclass cls)
{
    return from_env(env, "EXIT_APPS_URL");
}
