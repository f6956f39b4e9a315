/*
 * Stand-in for libNPSdk, the native library of com.netease.npsdk.code.NPSDK: NPEncode hides the
 * web pay parameters with a keyed XOR stream. XOR is its own inverse, so running it again decodes;
 * the stand-in server (standin.AccountServer.npDecode) does the same in Java.
 */
#include <jni.h>

static const char KEY[] = "12345678"; /* NPConst.SYNCHROKEY */

JNIEXPORT jbyteArray JNICALL Java_com_netease_npsdk_code_NPSDK_NPEncode(JNIEnv *env, jclass cls, jbyteArray data)
{
    jsize n = (*env)->GetArrayLength(env, data);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *buf = (*env)->GetByteArrayElements(env, out, NULL);
    for (jsize i = 0; i < n; i++) {
        buf[i] = (jbyte) (in[i] ^ KEY[i % 8] ^ (i * 31));
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, buf, 0);
    return out;
}
