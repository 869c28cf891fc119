/*
 * Stand-in for the Windows registry, for builds off Windows: the nine registry calls that
 * src/main/native/TRegistryAccess.c makes, over an in-memory tree of keys that lives as long as
 * the process. Names compare ignoring case, paths split at '\', values hold a type and bytes.
 */
#include <windows.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define ERROR_ACCESS_DENIED 5L
#define ERROR_INVALID_HANDLE 6L
#define ERROR_MORE_DATA 234L
#define ERROR_KEY_DELETED 1018L

struct value {
	char *name;
	DWORD type, size;
	BYTE *data;
	struct value *next;
};

/* A handle is the key itself; deleted keys stay allocated for the handles still open on them. */
struct HKEY__ {
	char *name;
	int deleted;
	struct HKEY__ *parent, *children, *next;
	struct value *values;
};

/* HKEY_CLASSES_ROOT, HKEY_CURRENT_USER, HKEY_LOCAL_MACHINE, HKEY_USERS */
static struct HKEY__ fRoots[4];

/* The predefined roots are 0x80000000..0x80000003 sign-extended, as on Windows. */
static LONG Resolve(HKEY hKey, HKEY *key)
{
	ULONG_PTR root = (ULONG_PTR)hKey + 0x80000000u;

	*key = root < 4 ? &fRoots[root] : hKey;
	if (*key == NULL)
		return ERROR_INVALID_HANDLE;
	return (*key)->deleted ? ERROR_KEY_DELETED : ERROR_SUCCESS;
}

/* Orders a name against the first len characters of a path, ignoring case. */
static int Compare(const char *name, const char *part, size_t len)
{
	int cmp = strncasecmp(name, part, len);

	return cmp != 0 ? cmp : name[len] != '\0';
}

/* Follows path down from key; subkeys are kept sorted, so enumeration runs in name order. */
static LONG Walk(HKEY hKey, LPCSTR path, int create, HKEY *result)
{
	HKEY key, *at;
	LONG rc = Resolve(hKey, &key);
	int cmp = 1;

	if (rc != ERROR_SUCCESS)
		return rc;
	while (path != NULL && *path != '\0') {
		size_t len = strcspn(path, "\\");

		if (len > 0) {
			for (at = &key->children; *at != NULL && (cmp = Compare((*at)->name, path, len)) < 0; at = &(*at)->next)
				;
			if (*at == NULL || cmp != 0) {
				if (!create)
					return ERROR_FILE_NOT_FOUND;
				HKEY child = calloc(1, sizeof *child);
				child->name = strndup(path, len);
				child->parent = key;
				child->next = *at;
				*at = child;
			}
			key = *at;
		}
		path += len + (path[len] == '\\');
	}
	*result = key;
	return ERROR_SUCCESS;
}

static struct value **Find(HKEY key, LPCSTR name)
{
	struct value **at = &key->values;

	while (*at != NULL && strcasecmp((*at)->name, name != NULL ? name : "") != 0)
		at = &(*at)->next;
	return at;
}

LONG RegOpenKeyExA(HKEY hKey, LPCSTR lpSubKey, DWORD ulOptions, REGSAM samDesired, PHKEY phkResult)
{
	return Walk(hKey, lpSubKey, 0, phkResult);
}

LONG RegCreateKeyExA(HKEY hKey, LPCSTR lpSubKey, DWORD Reserved, LPSTR lpClass, DWORD dwOptions,
	REGSAM samDesired, const LPSECURITY_ATTRIBUTES lpSecurityAttributes, PHKEY phkResult, LPDWORD lpdwDisposition)
{
	return Walk(hKey, lpSubKey, 1, phkResult);
}

LONG RegCloseKey(HKEY hKey)
{
	HKEY key;
	LONG rc = Resolve(hKey, &key);

	return rc == ERROR_KEY_DELETED ? ERROR_SUCCESS : rc;
}

LONG RegFlushKey(HKEY hKey)
{
	HKEY key;

	return Resolve(hKey, &key);
}

/* As on Windows, a key with subkeys is not deleted, nor is a root. */
LONG RegDeleteKeyA(HKEY hKey, LPCSTR lpSubKey)
{
	HKEY key, *at;
	LONG rc = Walk(hKey, lpSubKey, 0, &key);

	if (rc != ERROR_SUCCESS)
		return rc;
	if (key->parent == NULL || key->children != NULL)
		return ERROR_ACCESS_DENIED;
	for (at = &key->parent->children; *at != key; at = &(*at)->next)
		;
	*at = key->next;
	while (key->values != NULL)
		RegDeleteValueA(key, key->values->name);
	key->deleted = 1;
	return ERROR_SUCCESS;
}

LONG RegDeleteValueA(HKEY hKey, LPCSTR lpValueName)
{
	HKEY key;
	struct value **at, *value;
	LONG rc = Resolve(hKey, &key);

	if (rc != ERROR_SUCCESS)
		return rc;
	at = Find(key, lpValueName);
	if ((value = *at) == NULL)
		return ERROR_FILE_NOT_FOUND;
	*at = value->next;
	free(value->name);
	free(value->data);
	free(value);
	return ERROR_SUCCESS;
}

LONG RegEnumKeyExA(HKEY hKey, DWORD dwIndex, LPSTR lpName, LPDWORD lpcchName, LPDWORD lpReserved,
	LPSTR lpClass, LPDWORD lpcchClass, PFILETIME lpftLastWriteTime)
{
	HKEY key, child;
	LONG rc = Resolve(hKey, &key);

	if (rc != ERROR_SUCCESS)
		return rc;
	for (child = key->children; child != NULL && dwIndex > 0; dwIndex--)
		child = child->next;
	if (child == NULL)
		return ERROR_NO_MORE_ITEMS;
	if (strlen(child->name) >= *lpcchName)
		return ERROR_MORE_DATA;
	*lpcchName = strlen(strcpy(lpName, child->name));
	return ERROR_SUCCESS;
}

LONG RegQueryValueExA(HKEY hKey, LPCSTR lpValueName, LPDWORD lpReserved, LPDWORD lpType, LPBYTE lpData, LPDWORD lpcbData)
{
	HKEY key;
	struct value *value;
	LONG rc = Resolve(hKey, &key);

	if (rc != ERROR_SUCCESS)
		return rc;
	if ((value = *Find(key, lpValueName)) == NULL)
		return ERROR_FILE_NOT_FOUND;
	if (lpType != NULL)
		*lpType = value->type;
	if (lpData != NULL && *lpcbData < value->size)
		rc = ERROR_MORE_DATA;
	else if (lpData != NULL)
		memcpy(lpData, value->data, value->size);
	if (lpcbData != NULL)
		*lpcbData = value->size;
	return rc;
}

LONG RegSetValueExA(HKEY hKey, LPCSTR lpValueName, DWORD Reserved, DWORD dwType, const BYTE *lpData, DWORD cbData)
{
	HKEY key;
	struct value **at, *value;
	LONG rc = Resolve(hKey, &key);

	if (rc != ERROR_SUCCESS)
		return rc;
	at = Find(key, lpValueName);
	if ((value = *at) == NULL) {
		*at = value = calloc(1, sizeof *value);
		value->name = strdup(lpValueName != NULL ? lpValueName : "");
	}
	free(value->data);
	value->data = malloc(cbData > 0 ? cbData : 1);
	memcpy(value->data, lpData, cbData);
	value->type = dwType;
	value->size = cbData;
	return ERROR_SUCCESS;
}
