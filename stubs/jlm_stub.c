/*
 * Stand-in for the JVM's lock monitor, for JVMs such as HotSpot that lack it. Loaded with
 * -agentpath before JLAtiagent, it adds the JVMTI extension functions com.ibm.SetVmJlm and
 * com.ibm.SetVmJlmDump to GetExtensionFunctions. HotSpot reports only contended entries, so per
 * Java monitor it counts each contended entry as a get that had to wait (GETS = SLOW; REC, TIER2
 * and TIER3 stay 0) and adds the time the entering thread waited as hold time. System monitors
 * are not counted.
 */
#include <jni.h>
#include <jvmti.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/mman.h>
#include <unistd.h>

#define JLM_START 0
#define JLM_START_TIME_STAMP 1
#define JLM_STOP 2
#define JLM_STOP_TIME_STAMP 3

typedef struct jlm_dump {
	char *begin;
	char *end;
} jlm_dump;

typedef struct monitor {
	jlong tag;
	jlong gets;
	jlong hold;
	char *name;
} monitor;

static jvmtiEnv *jvmti;
static jrawMonitorID lock;
static monitor *monitors;
static int count, capacity;
static jlong lastTag;
static __thread jlong waitStart;
static jvmtiError (JNICALL *getExtensionFunctions)(jvmtiEnv *, jint *, jvmtiExtensionFunctionInfo **);

static void JNICALL contendedEnter(jvmtiEnv *env, JNIEnv *jni, jthread thread, jobject object)
{
	(*env)->GetTime(env, &waitStart);
}

/* Names a monitor by its class and identity hash, e.g. java.lang.Object@1b6d3586. */
static char *monitorName(JNIEnv *jni, jobject object)
{
	char *signature, *name, *c;
	jint hash;

	(*jvmti)->GetClassSignature(jvmti, (*jni)->GetObjectClass(jni, object), &signature, NULL);
	(*jvmti)->GetObjectHashCode(jvmti, object, &hash);
	name = malloc(strlen(signature) + 10);
	strcpy(name, signature[0] == 'L' ? signature + 1 : signature);
	for (c = name; *c; c++)
		if (*c == '/')
			*c = '.';
	sprintf(name + strlen(name) - (signature[0] == 'L'), "@%x", hash);
	(*jvmti)->Deallocate(jvmti, (unsigned char *)signature);
	return name;
}

static void JNICALL contendedEntered(jvmtiEnv *env, JNIEnv *jni, jthread thread, jobject object)
{
	jlong now, tag;
	int i;

	(*env)->GetTime(env, &now);
	(*env)->RawMonitorEnter(env, lock);
	(*env)->GetTag(env, object, &tag);
	for (i = 0; i < count && monitors[i].tag != tag; i++)
		;
	if (tag == 0 || i == count) {
		if (tag == 0)
			(*env)->SetTag(env, object, tag = ++lastTag);
		if (count == capacity)
			monitors = realloc(monitors, (capacity = 2 * capacity + 16) * sizeof(monitor));
		monitors[count].tag = tag;
		monitors[count].gets = monitors[count].hold = 0;
		monitors[count++].name = monitorName(jni, object);
	}
	monitors[i].gets++;
	monitors[i].hold += waitStart ? now - waitStart : 0;
	waitStart = 0;
	(*env)->RawMonitorExit(env, lock);
}

static jvmtiError JNICALL setVmJlm(jvmtiEnv *env, jint mode)
{
	jvmtiEventMode eventMode;

	if (mode == JLM_START || mode == JLM_START_TIME_STAMP) {
		(*jvmti)->RawMonitorEnter(jvmti, lock);
		while (count > 0)
			free(monitors[--count].name);
		(*jvmti)->RawMonitorExit(jvmti, lock);
		eventMode = JVMTI_ENABLE;
	} else if (mode == JLM_STOP || mode == JLM_STOP_TIME_STAMP) {
		eventMode = JVMTI_DISABLE;
	} else {
		return JVMTI_ERROR_ILLEGAL_ARGUMENT;
	}
	(*jvmti)->SetEventNotificationMode(jvmti, eventMode, JVMTI_EVENT_MONITOR_CONTENDED_ENTER, NULL);
	return (*jvmti)->SetEventNotificationMode(jvmti, eventMode, JVMTI_EVENT_MONITOR_CONTENDED_ENTERED, NULL);
}

/* Writes n bytes of a number, big-endian. */
static void put(unsigned char **p, unsigned long long value, int n)
{
	int i;

	for (i = n - 1; i >= 0; i--)
		*(*p)++ = (unsigned char)(value >> (8 * i));
}

static jvmtiError JNICALL setVmJlmDump(jvmtiEnv *env, jlm_dump **dump)
{
	size_t size = sizeof(jlm_dump);
	unsigned char *p;
	jvmtiError error;
	int i;

	(*jvmti)->RawMonitorEnter(jvmti, lock);
	for (i = 0; i < count; i++)
		size += 30 + sizeof(void *) + strlen(monitors[i].name) + 1;
	error = (*env)->Allocate(env, size, (unsigned char **)dump);
	if (error == JVMTI_ERROR_NONE) {
		p = (unsigned char *)(*dump + 1);
		(*dump)->begin = (char *)p;
		for (i = 0; i < count; i++) {
			put(&p, 1, 1);
			put(&p, 0, 1);
			put(&p, monitors[i].gets, 4);
			put(&p, monitors[i].gets, 4);
			put(&p, 0, 4);
			put(&p, 0, 4);
			put(&p, 0, 4);
			put(&p, monitors[i].hold, 8);
			put(&p, monitors[i].tag, sizeof(void *));
			strcpy((char *)p, monitors[i].name);
			p += strlen(monitors[i].name) + 1;
		}
		(*dump)->end = (char *)p;
	}
	(*jvmti)->RawMonitorExit(jvmti, lock);
	return error;
}

static char *copy(jvmtiEnv *env, const char *text)
{
	unsigned char *result;

	(*env)->Allocate(env, strlen(text) + 1, &result);
	return strcpy((char *)result, text);
}

static void describe(jvmtiEnv *env, jvmtiExtensionFunctionInfo *info, jvmtiExtensionFunction func,
	const char *id, const char *param, jvmtiParamKind kind, jvmtiParamTypes type)
{
	memset(info, 0, sizeof(*info));
	info->func = func;
	info->id = copy(env, id);
	info->short_description = copy(env, id);
	info->param_count = 1;
	(*env)->Allocate(env, sizeof(jvmtiParamInfo), (unsigned char **)&info->params);
	info->params->name = copy(env, param);
	info->params->kind = kind;
	info->params->base_type = type;
	info->params->null_ok = JNI_FALSE;
}

/* The JVM's own extension functions, then the two of the lock monitor. */
static jvmtiError JNICALL extensionFunctions(jvmtiEnv *env, jint *countPtr, jvmtiExtensionFunctionInfo **extensions)
{
	jvmtiExtensionFunctionInfo *own, *all;
	jint n;
	jvmtiError error = getExtensionFunctions(env, &n, &own);

	if (error != JVMTI_ERROR_NONE)
		return error;
	(*env)->Allocate(env, (n + 2) * sizeof(jvmtiExtensionFunctionInfo), (unsigned char **)&all);
	memcpy(all, own, n * sizeof(jvmtiExtensionFunctionInfo));
	(*env)->Deallocate(env, (unsigned char *)own);
	describe(env, &all[n], (jvmtiExtensionFunction)setVmJlm, "com.ibm.SetVmJlm", "mode", JVMTI_KIND_IN, JVMTI_TYPE_JINT);
	describe(env, &all[n + 1], (jvmtiExtensionFunction)setVmJlmDump, "com.ibm.SetVmJlmDump", "dump", JVMTI_KIND_ALLOC_BUF, JVMTI_TYPE_CVOID);
	*countPtr = n + 2;
	*extensions = all;
	return JVMTI_ERROR_NONE;
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	jvmtiCapabilities capabilities;
	jvmtiEventCallbacks callbacks;
	jvmtiInterface_1 *table;
	long page = sysconf(_SC_PAGESIZE);
	void *start;

	if ((*vm)->GetEnv(vm, (void **)&jvmti, JVMTI_VERSION_1_0) != JNI_OK)
		return JNI_ERR;
	memset(&capabilities, 0, sizeof(capabilities));
	capabilities.can_generate_monitor_events = 1;
	capabilities.can_tag_objects = 1;
	memset(&callbacks, 0, sizeof(callbacks));
	callbacks.MonitorContendedEnter = contendedEnter;
	callbacks.MonitorContendedEntered = contendedEntered;
	if ((*jvmti)->AddCapabilities(jvmti, &capabilities) != JVMTI_ERROR_NONE
		|| (*jvmti)->SetEventCallbacks(jvmti, &callbacks, sizeof(callbacks)) != JVMTI_ERROR_NONE
		|| (*jvmti)->CreateRawMonitor(jvmti, "jlm_stub", &lock) != JVMTI_ERROR_NONE)
		return JNI_ERR;

	/* One function table serves every JVMTI environment, so the agent's sees the new entry too. */
	table = (jvmtiInterface_1 *)*jvmti;
	start = (void *)((uintptr_t)&table->GetExtensionFunctions & ~(uintptr_t)(page - 1));
	if (mprotect(start, page, PROT_READ | PROT_WRITE) != 0)
		return JNI_ERR;
	getExtensionFunctions = table->GetExtensionFunctions;
	table->GetExtensionFunctions = extensionFunctions;
	mprotect(start, page, PROT_READ);
	return JNI_OK;
}
