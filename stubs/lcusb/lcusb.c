/*
 * Stand-in for the vendor's native USB/serial port library LCUSB, which cannot be had here.
 * It implements the native methods of com.garmelio.jpos.LogicUSB over plain files: every port is
 * a file in the folder named by the environment variable POS_DEVICES, called by the last part of
 * the port name (\\.\lcpd3\ -> lcpd3, /dev/ttyS0 -> ttyS0, COM1 -> COM1). A port can be opened
 * when its file exists; bytes written are appended to it; bytes read are taken from the front
 * of <name>.in (0 when there is nothing). ioControl takes every command and keeps nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_PORTS 64

struct port {
	jobject owner;
	char path[1024];
	int open;
};

static struct port ports[MAX_PORTS];

static struct port *find(JNIEnv *env, jobject self, int create)
{
	int i;
	for (i = 0; i < MAX_PORTS; i++)
		if (ports[i].owner && (*env)->IsSameObject(env, ports[i].owner, self))
			return &ports[i];
	if (!create)
		return NULL;
	for (i = 0; i < MAX_PORTS; i++)
		if (!ports[i].owner) {
			memset(&ports[i], 0, sizeof ports[i]);
			ports[i].owner = (*env)->NewGlobalRef(env, self);
			return &ports[i];
		}
	return NULL;
}

/* POS_DEVICES/<last part of the port name> */
static void port_path(const char *name, char *out, size_t size)
{
	char part[256];
	const char *dir = getenv("POS_DEVICES");
	size_t n = strlen(name);
	const char *start;

	while (n > 0 && (name[n - 1] == '\\' || name[n - 1] == '/'))
		n--;
	start = name + n;
	while (start > name && start[-1] != '\\' && start[-1] != '/')
		start--;
	n = (size_t)(name + n - start);
	if (n >= sizeof part)
		n = sizeof part - 1;
	memcpy(part, start, n);
	part[n] = 0;
	snprintf(out, size, "%s/%s", dir ? dir : ".", part);
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LogicUSB_openNativeUSBPort(JNIEnv *env, jobject self, jstring name)
{
	const char *s = (*env)->GetStringUTFChars(env, name, NULL);
	struct port *p = find(env, self, 1);
	FILE *f;
	if (!p) {
		(*env)->ReleaseStringUTFChars(env, name, s);
		return 0;
	}
	port_path(s, p->path, sizeof p->path);
	(*env)->ReleaseStringUTFChars(env, name, s);
	f = fopen(p->path, "r+"); /* fails on a folder: a name with no file part names the folder */
	if (!f)
		return 0;
	fclose(f);
	p->open = 1;
	return 1;
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LogicUSB_closeNativeUSBPort(JNIEnv *env, jobject self)
{
	struct port *p = find(env, self, 0);
	if (p) {
		p->open = 0;
	}
	return 1;
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LogicUSB_writeNativeUSBPort(JNIEnv *env, jobject self, jbyteArray data, jint len)
{
	struct port *p = find(env, self, 0);
	jbyte *b;
	FILE *f;
	size_t n;
	if (!p || !p->open || !(f = fopen(p->path, "ab")))
		return 0;
	if (len > (*env)->GetArrayLength(env, data))
		len = (*env)->GetArrayLength(env, data);
	b = (*env)->GetByteArrayElements(env, data, NULL);
	n = fwrite(b, 1, (size_t)len, f);
	(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	fclose(f);
	return (jint)n;
}

/*
 * Takes up to len bytes from the front of <port>.in and keeps the rest there. Bytes appended
 * between its read and its write-back are lost, so a device's answer is appended in one write.
 */
JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LogicUSB_readNativeUSBPort(JNIEnv *env, jobject self, jbyteArray buf, jint len)
{
	struct port *p = find(env, self, 0);
	char in[1100];
	char *all;
	long size;
	FILE *f;
	if (!p || !p->open || len <= 0)
		return 0;
	snprintf(in, sizeof in, "%s.in", p->path);
	if (!(f = fopen(in, "rb")))
		return 0;
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	fseek(f, 0, SEEK_SET);
	all = malloc(size > 0 ? size : 1);
	size = (long)fread(all, 1, (size_t)size, f);
	fclose(f);
	if (len > (*env)->GetArrayLength(env, buf))
		len = (*env)->GetArrayLength(env, buf);
	if (len > size)
		len = (jint)size;
	if (len > 0) {
		(*env)->SetByteArrayRegion(env, buf, 0, len, (jbyte *)all);
		if ((f = fopen(in, "wb"))) {
			fwrite(all + len, 1, (size_t)(size - len), f);
			fclose(f);
		}
	}
	free(all);
	return len;
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LogicUSB_ioControlNative(JNIEnv *env, jobject self, jint cmd, jintArray info, jint size)
{
	return 1;
}
