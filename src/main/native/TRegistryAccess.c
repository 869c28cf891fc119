/*
 * The native half of com.melvaza.sharedutils100.registry.TRegistryAccess, over the Win32 registry
 * API. Off Windows it builds against the stand-in in stubs/winreg.
 */
#include <windows.h>
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Throws TRegistryException naming the call, its argument and the Win32 error code. */
static void Throw(JNIEnv *env, LONG rc, const char *format, ...)
{
	char call[512], message[600];
	va_list args;
	jclass cls = (*env)->FindClass(env, "com/melvaza/sharedutils100/registry/TRegistryException");

	va_start(args, format);
	vsnprintf(call, sizeof call, format, args);
	va_end(args);
	snprintf(message, sizeof message, "%s failed with Win32 error %ld", call, (long)rc);
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, message);
}

/* A Java null reaches Win32 as "", which names the key itself or the default value alike. */
static const char *Chars(JNIEnv *env, jstring s)
{
	return s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : "";
}

static void Release(JNIEnv *env, jstring s, const char *chars)
{
	if (s != NULL)
		(*env)->ReleaseStringUTFChars(env, s, chars);
}

/* The predefined roots come as 0x80000000..0x80000003; as HKEY they are sign-extended, as on Windows. */
static HKEY Key(jlong handle)
{
	return (HKEY)(LONG_PTR)(handle >= 0x80000000LL && handle <= 0x80000003LL ? (LONG)(DWORD)handle : handle);
}

JNIEXPORT jlong JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_openKey(JNIEnv *env, jclass cls, jlong rootKey, jstring subKey)
{
	const char *sub = Chars(env, subKey);
	HKEY key = NULL;
	LONG rc = RegOpenKeyExA(Key(rootKey), sub, 0, KEY_ALL_ACCESS, &key);

	if (rc != ERROR_SUCCESS)
		Throw(env, rc, "RegOpenKeyExA(%s)", sub);
	Release(env, subKey, sub);
	return (jlong)(LONG_PTR)key;
}

JNIEXPORT jlong JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_createKey(JNIEnv *env, jclass cls, jlong rootKey, jstring subKey)
{
	const char *sub = Chars(env, subKey);
	HKEY key = NULL;
	LONG rc = RegCreateKeyExA(Key(rootKey), sub, 0, NULL, REG_OPTION_NON_VOLATILE, KEY_ALL_ACCESS, NULL, &key, NULL);

	if (rc != ERROR_SUCCESS)
		Throw(env, rc, "RegCreateKeyExA(%s)", sub);
	Release(env, subKey, sub);
	return (jlong)(LONG_PTR)key;
}

JNIEXPORT void JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_closeKey(JNIEnv *env, jclass cls, jlong handle)
{
	LONG rc = RegCloseKey(Key(handle));

	if (rc != ERROR_SUCCESS)
		Throw(env, rc, "RegCloseKey(%#llx)", (long long)handle);
}

JNIEXPORT void JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_flushKey(JNIEnv *env, jclass cls, jlong handle)
{
	LONG rc = RegFlushKey(Key(handle));

	if (rc != ERROR_SUCCESS)
		Throw(env, rc, "RegFlushKey(%#llx)", (long long)handle);
}

JNIEXPORT void JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_deleteKey(JNIEnv *env, jclass cls, jlong rootKey, jstring subKey)
{
	const char *sub = Chars(env, subKey);
	LONG rc = RegDeleteKeyA(Key(rootKey), sub);

	if (rc != ERROR_SUCCESS)
		Throw(env, rc, "RegDeleteKeyA(%s)", sub);
	Release(env, subKey, sub);
}

JNIEXPORT void JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_deleteValue(JNIEnv *env, jclass cls, jlong handle, jstring name)
{
	const char *valueName = Chars(env, name);
	LONG rc = RegDeleteValueA(Key(handle), valueName);

	if (rc != ERROR_SUCCESS)
		Throw(env, rc, "RegDeleteValueA(%s)", valueName);
	Release(env, name, valueName);
}

JNIEXPORT jstring JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_enumKey(JNIEnv *env, jclass cls, jlong handle, jint index)
{
	char name[256];
	DWORD size = sizeof name;
	LONG rc = RegEnumKeyExA(Key(handle), (DWORD)index, name, &size, NULL, NULL, NULL, NULL);

	if (rc == ERROR_NO_MORE_ITEMS)
		return NULL;
	if (rc != ERROR_SUCCESS) {
		Throw(env, rc, "RegEnumKeyExA(%d)", (int)index);
		return NULL;
	}
	return (*env)->NewStringUTF(env, name);
}

JNIEXPORT jstring JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_queryValue(JNIEnv *env, jclass cls, jlong handle, jstring name)
{
	const char *valueName = Chars(env, name);
	HKEY key = Key(handle);
	DWORD type = 0, size = 0;
	char *data = NULL, *p;
	jstring result = NULL;
	LONG rc = RegQueryValueExA(key, valueName, NULL, &type, NULL, &size);

	if (rc == ERROR_SUCCESS) {
		data = calloc(size + 2, 1);
		rc = RegQueryValueExA(key, valueName, NULL, &type, (BYTE *)data, &size);
	}
	if (rc == ERROR_SUCCESS && type != REG_SZ && type != REG_MULTI_SZ)
		rc = ERROR_UNSUPPORTED_TYPE;
	if (rc != ERROR_SUCCESS)
		Throw(env, rc, "RegQueryValueExA(%s)", valueName);
	else {
		/* REG_MULTI_SZ: "a\0b\0\0" becomes "a\nb" */
		if (type == REG_MULTI_SZ)
			for (p = data + strlen(data); p[1] != '\0'; p += strlen(p))
				*p++ = '\n';
		result = (*env)->NewStringUTF(env, data);
	}
	free(data);
	Release(env, name, valueName);
	return result;
}

JNIEXPORT void JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_setValue(JNIEnv *env, jclass cls, jlong handle, jstring name, jstring data)
{
	const char *valueName = Chars(env, name), *text = Chars(env, data);
	LONG rc = RegSetValueExA(Key(handle), valueName, 0, REG_SZ, (const BYTE *)text, (DWORD)strlen(text) + 1);

	if (rc != ERROR_SUCCESS)
		Throw(env, rc, "RegSetValueExA(%s)", valueName);
	Release(env, name, valueName);
	Release(env, data, text);
}

/*
 * Adds str to, or removes it from, the REG_MULTI_SZ value name of subkey path under handle (the key
 * itself when path is empty). Adding creates a missing subkey or value and skips a string already there.
 */
static void EditMultiSz(JNIEnv *env, jlong handle, jstring jpath, jstring jname, jstring jstr, int add)
{
	const char *path = Chars(env, jpath), *name = Chars(env, jname), *str = Chars(env, jstr);
	HKEY key = Key(handle);
	DWORD type, size = 0;
	char *data = NULL, *p, *q;
	size_t len;
	int found = 0;
	LONG rc;

	if (path[0] != '\0') {
		rc = add ? RegCreateKeyExA(key, path, 0, NULL, REG_OPTION_NON_VOLATILE, KEY_ALL_ACCESS, NULL, &key, NULL)
			: RegOpenKeyExA(key, path, 0, KEY_ALL_ACCESS, &key);
		if (rc != ERROR_SUCCESS) {
			Throw(env, rc, add ? "RegCreateKeyExA(%s)" : "RegOpenKeyExA(%s)", path);
			goto release;
		}
	}
	rc = RegQueryValueExA(key, name, NULL, &type, NULL, &size);
	if (rc == ERROR_FILE_NOT_FOUND && add)
		rc = ERROR_SUCCESS;
	/* room for the strings, their terminators should the data lack them, and str */
	data = calloc(size + strlen(str) + 3, 1);
	if (rc == ERROR_SUCCESS && size > 0)
		rc = RegQueryValueExA(key, name, NULL, &type, (BYTE *)data, &size);
	if (rc != ERROR_SUCCESS) {
		Throw(env, rc, "RegQueryValueExA(%s)", name);
		goto close;
	}
	for (p = q = data; *p != '\0'; p += len + 1) {
		len = strlen(p);
		if (strcmp(p, str) == 0) {
			found = 1;
			if (!add)
				continue;
		}
		memmove(q, p, len + 1);
		q += len + 1;
	}
	if (add && !found)
		q += strlen(strcpy(q, str)) + 1;
	*q++ = '\0';
	rc = RegSetValueExA(key, name, 0, REG_MULTI_SZ, (const BYTE *)data, (DWORD)(q - data));
	if (rc != ERROR_SUCCESS)
		Throw(env, rc, "RegSetValueExA(%s)", name);
close:
	if (path[0] != '\0')
		RegCloseKey(key);
	free(data);
release:
	Release(env, jpath, path);
	Release(env, jname, name);
	Release(env, jstr, str);
}

JNIEXPORT void JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_addMultiSzString(JNIEnv *env, jclass cls, jlong handle, jstring path, jstring name, jstring str, jint reserved)
{
	EditMultiSz(env, handle, path, name, str, 1);
}

JNIEXPORT void JNICALL Java_com_melvaza_sharedutils100_registry_TRegistryAccess_removeMultiSzString(JNIEnv *env, jclass cls, jlong handle, jstring path, jstring name, jstring str, jint reserved)
{
	EditMultiSz(env, handle, path, name, str, 0);
}
