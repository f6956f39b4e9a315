/*
 * Stand-in for the cocos game engine's natives behind SdkJniHelper (loginResult, payResult,
 * goToTitle, exitApp). Each prints what it receives through the JVM's System.out, so a host that
 * loads "cocosgame" (a run or a test acting as the cocos game) sees the values.
 */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *line) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outId = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outId);
    jclass stream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Copies a Java string into buf ("null" for null). */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        snprintf(buf, size, "null");
    } else {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return buf;
}

JNIEXPORT void JNICALL Java_com_zalbefen_sdk_helper_SdkJniHelper_loginResult(JNIEnv *env, jclass cls,
        jstring channelId, jstring accessId, jstring userName, jstring token) {
    char a[256], b[256], c[256], d[1024], line[2048];
    snprintf(line, sizeof line, "cocos loginResult channelId=%s accessId=%s userName=%s token=%s",
             str(env, channelId, a, sizeof a), str(env, accessId, b, sizeof b),
             str(env, userName, c, sizeof c), str(env, token, d, sizeof d));
    print(env, line);
}

JNIEXPORT void JNICALL Java_com_zalbefen_sdk_helper_SdkJniHelper_payResult(JNIEnv *env, jclass cls, jstring result) {
    char a[2048], line[2100];
    snprintf(line, sizeof line, "cocos payResult %s", str(env, result, a, sizeof a));
    print(env, line);
}

JNIEXPORT void JNICALL Java_com_zalbefen_sdk_helper_SdkJniHelper_goToTitle(JNIEnv *env, jclass cls) {
    print(env, "cocos goToTitle");
}

JNIEXPORT void JNICALL Java_com_zalbefen_sdk_helper_SdkJniHelper_exitApp(JNIEnv *env, jclass cls) {
    print(env, "cocos exitApp");
}
