/*
 * Stand-in for the vendor's native keyboard-hook library LCKBPS2, which cannot be had here.
 * It implements the native methods of com.garmelio.jpos.LCKBPS2 over plain files in the folder
 * named by the environment variable POS_DEVICES: the hook of id n (0 PS/2 keyboard, 1 PS/2 MSR,
 * 2 PS/2 keylock, 3 USB keyboard, 4 USB MSR, 5 USB keylock) is the file kbhook<n>, which holds
 * the device's key records, one per line in hex (e.g. 806A0000: bits 0-7 virtual key, 16-23
 * set-1 scan code, bit 24 extended key, bit 31 key released). Lines are appended to the file;
 * a hook delivers the lines appended while it is enabled (enabling skips what the file holds),
 * function 5 delivers the file's last line again (the keylock's current position), and a hook
 * is present (functions 6/7/8 for hooks 4/5/3) when its file exists. A claim (function 1)
 * answers 0 while another hook object holds the same hook id.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_HOOKS 64
#define HOOK_IDS 6

struct hook {
	jobject owner;
	int id;
	int enabled;
	long offset;    /* where the next record starts in the file */
	int again;      /* deliver the last record again */
};

static struct hook hooks[MAX_HOOKS];
static jobject claimed_by[HOOK_IDS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct hook *find(JNIEnv *env, jobject self, int create)
{
	int i;
	for (i = 0; i < MAX_HOOKS; i++)
		if (hooks[i].owner && (*env)->IsSameObject(env, hooks[i].owner, self))
			return &hooks[i];
	if (!create)
		return NULL;
	for (i = 0; i < MAX_HOOKS; i++)
		if (!hooks[i].owner) {
			memset(&hooks[i], 0, sizeof hooks[i]);
			hooks[i].owner = (*env)->NewGlobalRef(env, self);
			return &hooks[i];
		}
	return NULL;
}

static FILE *open_hook(int id)
{
	char path[1024];
	const char *dir = getenv("POS_DEVICES");
	snprintf(path, sizeof path, "%s/kbhook%d", dir ? dir : ".", id);
	return fopen(path, "r");
}

static long file_size(int id)
{
	FILE *f = open_hook(id);
	long size;
	if (!f)
		return 0;
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	fclose(f);
	return size;
}

/* The last whole record of the file, or -1 when there is none. */
static jlong last_record(int id)
{
	char line[128];
	jlong last = -1;
	FILE *f = open_hook(id);
	if (!f)
		return -1;
	while (fgets(line, sizeof line, f))
		if (strchr(line, '\n') && strspn(line, " \t\r\n") < strlen(line))
			last = (jlong)strtoul(line, NULL, 16);
	fclose(f);
	return last;
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LCKBPS2_lcinitialDLL(JNIEnv *env, jobject self, jint id)
{
	struct hook *h;
	if (id < 0 || id >= HOOK_IDS)
		return 0;
	pthread_mutex_lock(&lock);
	h = find(env, self, 1);
	if (h) {
		h->id = id;
		h->enabled = 0;
	}
	pthread_mutex_unlock(&lock);
	return h != NULL;
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LCKBPS2_lcinstallKbHook(JNIEnv *env, jobject self, jint id)
{
	struct hook *h;
	pthread_mutex_lock(&lock);
	h = find(env, self, 0);
	pthread_mutex_unlock(&lock);
	return h && h->id == id;
}

/* Frees the hook of this object when it is the hook id given; a claim it holds ends. */
JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LCKBPS2_lcfreeKbHook(JNIEnv *env, jobject self, jint id)
{
	struct hook *h;
	pthread_mutex_lock(&lock);
	h = find(env, self, 0);
	if (h && h->id == id) {
		if (claimed_by[id] && (*env)->IsSameObject(env, claimed_by[id], self)) {
			(*env)->DeleteGlobalRef(env, claimed_by[id]);
			claimed_by[id] = NULL;
		}
		(*env)->DeleteGlobalRef(env, h->owner);
		h->owner = NULL;
	}
	pthread_mutex_unlock(&lock);
	return h != NULL;
}

JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LCKBPS2_lchookFunction(JNIEnv *env, jobject self, jint func, jintArray buf, jint flag)
{
	static const int present_of[9] = { [6] = 4, [7] = 5, [8] = 3 };
	struct hook *h;
	FILE *f;
	jint r = 0;
	pthread_mutex_lock(&lock);
	h = find(env, self, 0);
	if (func >= 6 && func <= 8) {
		if ((f = open_hook(present_of[func]))) {
			fclose(f);
			r = 1;
		}
	} else if (h && func == 1) {
		if (!claimed_by[h->id])
			claimed_by[h->id] = (*env)->NewGlobalRef(env, self);
		r = (*env)->IsSameObject(env, claimed_by[h->id], self);
	} else if (h && func == 2) {
		if (claimed_by[h->id] && (*env)->IsSameObject(env, claimed_by[h->id], self)) {
			(*env)->DeleteGlobalRef(env, claimed_by[h->id]);
			claimed_by[h->id] = NULL;
		}
		r = 1;
	} else if (h && func == 3) {
		h->enabled = 1;
		h->offset = file_size(h->id);
		r = 1;
	} else if (h && func == 4) {
		h->enabled = 0;
		r = 1;
	} else if (h && func == 5) {
		h->again = 1;
		r = 1;
	}
	pthread_mutex_unlock(&lock);
	return r;
}

/* The records appended since the last read (whole lines only), after the one asked again. */
JNIEXPORT jint JNICALL Java_com_garmelio_jpos_LCKBPS2_readNativeKbHook(JNIEnv *env, jobject self, jint id, jlongArray records)
{
	struct hook *h;
	char line[128];
	jlong rec;
	jint n = 0, max = (*env)->GetArrayLength(env, records);
	FILE *f;
	pthread_mutex_lock(&lock);
	h = find(env, self, 0);
	if (!h || h->id != id || !h->enabled) {
		pthread_mutex_unlock(&lock);
		return 0;
	}
	if (h->again && (rec = last_record(id)) >= 0)
		(*env)->SetLongArrayRegion(env, records, n++, 1, &rec);
	h->again = 0;
	if (h->offset > file_size(id))
		h->offset = 0;
	if ((f = open_hook(id))) {
		fseek(f, h->offset, SEEK_SET);
		while (n < max && fgets(line, sizeof line, f) && strchr(line, '\n')) {
			h->offset = ftell(f);
			if (strspn(line, " \t\r\n") == strlen(line))
				continue;
			rec = (jlong)strtoul(line, NULL, 16);
			(*env)->SetLongArrayRegion(env, records, n++, 1, &rec);
		}
		fclose(f);
	}
	pthread_mutex_unlock(&lock);
	return n;
}
