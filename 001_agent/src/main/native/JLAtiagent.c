/*
 * JLAtiagent: the JVMTI agent of the Lock Analyzer. Loaded with -agentpath, it finds the JVM's
 * lock monitor (the JVMTI extension functions com.ibm.SetVmJlm and com.ibm.SetVmJlmDump), starts
 * com.ibm.jla.agent.JLAClient at VM start, and serves the natives of JLAClientBean.
 */
#include <jni.h>
#include <jvmti.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JLM_START_TIME_STAMP 1
#define JLM_STOP_TIME_STAMP 3

typedef struct jlm_dump {
	char *begin;
	char *end;
} jlm_dump;

typedef jvmtiError (JNICALL *SetVmJlm)(jvmtiEnv *env, jint mode);
typedef jvmtiError (JNICALL *SetVmJlmDump)(jvmtiEnv *env, jlm_dump **dump);

static jvmtiEnv *jvmti;
static SetVmJlm setVmJlm;
static SetVmJlmDump setVmJlmDump;
static jlong startTime, stopTime;
static int collecting;

static jvmtiExtensionFunction findExtension(const char *id)
{
	jint count, i, j;
	jvmtiExtensionFunctionInfo *info;
	jvmtiExtensionFunction found = NULL;

	if ((*jvmti)->GetExtensionFunctions(jvmti, &count, &info) != JVMTI_ERROR_NONE)
		return NULL;
	for (i = 0; i < count; i++) {
		if (strcmp(info[i].id, id) == 0)
			found = info[i].func;
		for (j = 0; j < info[i].param_count; j++)
			(*jvmti)->Deallocate(jvmti, (unsigned char *)info[i].params[j].name);
		(*jvmti)->Deallocate(jvmti, (unsigned char *)info[i].params);
		(*jvmti)->Deallocate(jvmti, (unsigned char *)info[i].errors);
		(*jvmti)->Deallocate(jvmti, (unsigned char *)info[i].id);
		(*jvmti)->Deallocate(jvmti, (unsigned char *)info[i].short_description);
	}
	(*jvmti)->Deallocate(jvmti, (unsigned char *)info);
	return found;
}

/* The agent's start: JLAClient.main registers the MBean once the VM is up. */
static void JNICALL vmInit(jvmtiEnv *env, JNIEnv *jni, jthread thread)
{
	jclass client = (*jni)->FindClass(jni, "com/ibm/jla/agent/JLAClient");
	jmethodID main = client ? (*jni)->GetStaticMethodID(jni, client, "main", "([Ljava/lang/String;)V") : NULL;

	if (main) {
		jobjectArray args = (*jni)->NewObjectArray(jni, 0, (*jni)->FindClass(jni, "java/lang/String"), NULL);
		(*jni)->CallStaticVoidMethod(jni, client, main, args);
	}
	if ((*jni)->ExceptionCheck(jni))
		(*jni)->ExceptionDescribe(jni);
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	jvmtiEventCallbacks callbacks;

	if ((*vm)->GetEnv(vm, (void **)&jvmti, JVMTI_VERSION_1_0) != JNI_OK)
		return JNI_ERR;
	setVmJlm = (SetVmJlm)findExtension("com.ibm.SetVmJlm");
	setVmJlmDump = (SetVmJlmDump)findExtension("com.ibm.SetVmJlmDump");
	if (setVmJlm == NULL || setVmJlmDump == NULL) {
		fprintf(stderr, "JLAtiagent: this JVM has no lock monitor (com.ibm.SetVmJlm, com.ibm.SetVmJlmDump)\n");
		return JNI_ERR;
	}
	memset(&callbacks, 0, sizeof(callbacks));
	callbacks.VMInit = vmInit;
	(*jvmti)->SetEventCallbacks(jvmti, &callbacks, sizeof(callbacks));
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_VM_INIT, NULL);
	return JNI_OK;
}

JNIEXPORT void JNICALL Java_com_ibm_jla_agent_JLAClientBean_startJLA(JNIEnv *jni, jobject self)
{
	setVmJlm(jvmti, JLM_START_TIME_STAMP);
	(*jvmti)->GetTime(jvmti, &startTime);
	collecting = 1;
}

JNIEXPORT void JNICALL Java_com_ibm_jla_agent_JLAClientBean_stopJLA(JNIEnv *jni, jobject self)
{
	setVmJlm(jvmti, JLM_STOP_TIME_STAMP);
	(*jvmti)->GetTime(jvmti, &stopTime);
	collecting = 0;
}

/* Reads n bytes of a big-endian number and moves past them. */
static unsigned long long take(unsigned char **p, int n)
{
	unsigned long long value = 0;

	while (n-- > 0)
		value = (value << 8) | *(*p)++;
	return value;
}

/* The report in the form JLAReport.extractReportData reads: one record a monitor, then the interval. */
JNIEXPORT jstring JNICALL Java_com_ibm_jla_agent_JLAClientBean_reportJLA(JNIEnv *jni, jobject self)
{
	jlm_dump *dump;
	jlong now, interval;
	size_t size = 64, used = 0;
	char *report = malloc(size);
	unsigned char *p;
	jstring result;

	(*jvmti)->GetTime(jvmti, &now);
	interval = (collecting ? now : stopTime) - startTime;
	if (setVmJlmDump(jvmti, &dump) == JVMTI_ERROR_NONE) {
		for (p = (unsigned char *)dump->begin; p < (unsigned char *)dump->end; ) {
			int type = take(&p, 1);
			unsigned long long gets, slow, rec, tier2, tier3, hold, nonrec;
			const char *name;

			take(&p, 1);
			gets = take(&p, 4);
			slow = take(&p, 4);
			rec = take(&p, 4);
			tier2 = take(&p, 4);
			tier3 = take(&p, 4);
			hold = take(&p, 8);
			take(&p, sizeof(void *));
			name = (const char *)p;
			p += strlen(name) + 1;
			nonrec = gets - rec;
			if (size - used < strlen(name) + 320)
				report = realloc(report, size = 2 * size + strlen(name) + 320);
			used += sprintf(report + used, "%s,%llu,%llu,%llu,%llu,%llu,%llu,%llu,%llu,%llu,%s,",
				type == 2 ? "systemMonitor" : "javaMonitor",
				nonrec ? 100 * slow / nonrec : 0, gets, nonrec, slow, rec, tier2, tier3,
				interval > 0 ? 100 * hold / interval : 0, nonrec ? hold / nonrec : 0, name);
		}
		(*jvmti)->Deallocate(jvmti, (unsigned char *)dump);
	}
	sprintf(report + used, "IntervalTime,%lld,reportcomplete", (long long)interval);
	result = (*jni)->NewStringUTF(jni, report);
	free(report);
	return result;
}
