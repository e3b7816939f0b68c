/*
 * BomHelperWrap.c -- STAND-IN for the monitoring product's native helper library.
 *
 * The real BomHelperWrap is a Windows DLL of the monitoring product (a SOAP client of its
 * helper service); it cannot be had. This plain C file replaces it on Linux (x86-64 and
 * aarch64). The Maven build compiles it with gcc into
 * <classes>/linux-<arch>/libBomHelperWrap.so, where JNA finds it as a classpath resource, so
 * soap/BomHelperWraper.java needs no change. It plays monitoring agents (helper services and
 * their monitor instances) read from a small text data file. It exports only the functions the
 * Java code calls (BomLicense, Crypt, logic/BomInstanceLogic, polling/MonitorMaster and
 * PollingWorker), and fills only the structure fields that Java code reads.
 *
 * Build:  gcc -shared -fPIC -O2 -pthread -DBOMHELPER_DEFAULT_DATA='"/path/agents.txt"' \
 *             -o libBomHelperWrap.so BomHelperWrap.c
 *         (the Maven build passes the repository's stubs/native/agents.txt).
 *
 * ---------------------------------------------------------------------------------------------
 * DATA FILE
 * ---------------------------------------------------------------------------------------------
 * Which file: the environment variable BOMHELPER_DATA if set and not empty, otherwise
 * BOMHELPER_DEFAULT_DATA as compiled in. The file is read again at every fnCreateSoap,
 * so a running test can change statuses and values by rewriting it (write a temporary file and
 * rename it over the old one, so that a reader never sees half a file). A handle keeps what it
 * read until fnDestroySoap.
 *
 * Format: UTF-8 text, one statement per line. Blank lines and lines starting with '#' are
 * ignored; leading and trailing blanks are trimmed. A line is either a record header:
 *
 *     agent <address>[,<alias>...] <port>   a monitor instance served at address:port
 *     group <id>                            a monitor group of the last agent
 *     item <id>                             a monitor item of the last group
 *     history <epoch-seconds>               a history record of the last agent
 *
 * or an attribute "key = value" of the last header (the value is the rest of the line, trimmed;
 * it may be empty). Unknown keys and malformed lines are errors: fnCreateSoap then returns NULL
 * and fnSoapGetFatalMessageBuffer(NULL, ...) says which line is wrong.
 *
 *   agent keys (defaults in brackets):
 *     instance        instance name: what the app stores as instance.instance_name and passes
 *                     to SetHeaderId / GetMonitorInstance / QueryStatusMonitorInstance (required)
 *     id              MonitorInstance.Id [= instance]
 *     user            accepted login users, comma separated [SpecialClass,SharedClass]
 *     password        login password in plain text [empty]
 *     host, domain    MonitorInstance.Host [first address], Domain [empty]
 *     logon_user, logon_password   MonitorInstance.User / Password, served as is [empty]
 *     contype         MonitorInstance.ConType: 0,1 Windows, 2 Linux, 3 VMware [0]
 *                     (see util/InstanceTypeUtil.java)
 *     status          MonitorInstanceStatus.Status; the app wants "Running" [Running]
 *     release         Version.ServiceRelease: 500 BOM5, 600 BOM6, 700 BOM7 [700]
 *   group keys: enabled 0/1 [1]
 *   item keys:  type, name [= id], enabled 0/1 [1], value (64-bit) [0],
 *               status (4 failure, 2 danger, 1 warning, 0 normal) [0], result_code [0],
 *               duration (ms) [0], interval [60], interval_unit, clsid, object_name, value_name,
 *               options, danger_type, danger_value, warning_type, warning_value, comment,
 *               display_unit [all empty], icon_index [0], scale [1],
 *               started_time (epoch seconds, 0 = unset) [0]
 *   history keys: type (1/2/4) [1], category, summary, message [empty]. RecTime is the header's
 *               epoch; RecNo is the 1-based position of the record within its agent (what
 *               fnSoapGetHistory looks up).
 *
 * Several agent blocks may share one address:port: they are the instances of one helper
 * service (fnSoapEnumMonitorInstance lists them all). Like a SOAP client context,
 * fnCreateSoap(address, port) connects to nothing; fnSoapLogin fails ("connect failed") when no
 * agent has that port and that address (or alias; compared ignoring case).
 *
 * ---------------------------------------------------------------------------------------------
 * BEHAVIOUR
 * ---------------------------------------------------------------------------------------------
 *  - fnBomHelperInit returns 0. fnSoap* return 0 on success, 1 on failure (message available
 *    from fnSoapGetFatalMessageBuffer; with a NULL handle it gives the calling thread's last
 *    fnCreateSoap error). Every fnSoap* accepts a NULL handle (fails or does nothing).
 *  - fnSoapLogin(user, code): code is the app's ciphertext. It succeeds when user is one of the
 *    agent's users and code decrypts to the agent's password with the cipher of its release:
 *    fnDecryptPf's for release 5xx and 6xx (the app's Crypt.encryptObsolete), fnDecrypt's for
 *    the others (Crypt.encrypt). The agent is the one named by SetHeaderId, or, with no header id,
 *    any agent at the handle's address:port. The data calls below need a successful login.
 *  - Instance-wide calls (groups, items, logs, history) use the SetHeaderId instance, or the
 *    first agent at the address when no header id was set.
 *  - fnSoapEnumMonitorItemLog / ...ByDate: one record stamped with the current time, carrying
 *    the item's current value, status, result code and duration (none when offset > 0, or for
 *    ByDate when now <= baseDate).
 *  - fnSoapEnumHistoryByDate: the agent's records with RecTime > baseDate, oldest first.
 *  - The log calls ignore count and desc (the app passes desc 0, and count 0 or, to
 *    fnSoapEnumMonitorItemLog, 1).
 *  - Licences: fnGetLicenseKeyInfo and fnGetLicenseKeyInfoNoCheck always return 0 (refused);
 *    fnSoapEnumLicenseAll succeeds with an empty list. Nothing changes that.
 *  - Ciphers: deterministic and reversible, ASCII output written as a wide string:
 *        fnEncrypt:   "E7:" + 4 upper-case hex digits per input unit + 4 hex digits of checksum
 *        fnEncryptPf: "P6:" + the same with another key
 *    Each UTF-16 unit u (one wchar_t each, as JNA passes a WString) at index i becomes
 *    c = rotl16(u ^ k[i], 1 + i % 15) ^ c[i-1], where k is a keystream from a seeded LCG and
 *    c[-1] a fixed value; the checksum covers the plain text. Decrypt returns 0 for text that
 *    the matching encrypt did not make (wrong prefix, not hex, bad length or checksum). Inputs
 *    longer than fit the output buffer (62 units for the app's 1024 bytes) give 0.
 *
 * Memory: structures are laid out exactly as the Java structures (soap/structure/ns1__*.java,
 * checked below with static asserts). Every block handed to Java comes from private chunks that
 * are mmap'ed below 2 GiB (StdWString keeps only the low 32 bits of a heap string's address) and
 * stays valid until fnDestroySoap; chunks are then recycled inside this library and never
 * unmapped or freed to malloc. Strings up to 7 UTF-16 units are stored inline (maxSize 7);
 * longer ones as 4-byte wchar_t text in a chunk. Handles are independent; the chunk pool is
 * locked, so the library is safe to call from many threads (one thread per handle at a time).
 */

#define _GNU_SOURCE
#include <limits.h>
#include <pthread.h>
#include <stdarg.h>
#include <stddef.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/mman.h>
#include <time.h>
#include <unistd.h>
#include <wchar.h>

#define EXPORT __attribute__((visibility("default")))

_Static_assert(sizeof(wchar_t) == 4, "wchar_t must be 4 bytes (Linux)");
_Static_assert(sizeof(void *) == 8, "LP64 only");

/* ============================================================================================ */
/* Structures, as JNA lays out the Java classes in soap/ and soap/structure/                    */
/* ============================================================================================ */

typedef struct {
	uint32_t c[8];      /* c0..c7: wchar_t slots, Java keeps the low 16 bits of each */
	int32_t length;
	int32_t maxSize;    /* 7: text inline in c[]; else c1<<16|c0 is the address of the text */
	int32_t dummy;
} StdWString;

typedef struct {
	void *_vfptr;
	void *__ptr;        /* elements by value */
	int32_t __size;
} ArrayHdr;

typedef struct {
	void *_vfptr;
	int32_t padding;
	void *soap;
	StdWString ParentId, Id, Name, Comments;
	int32_t IconIndex;
	uint8_t Enabled;
	int64_t TTMon, TTTue, TTWed, TTThu, TTFri, TTSat, TTSun;
} MonitorGroup;

typedef struct {
	void *_vfptr;
	int32_t padding;
	void *soap;
	StdWString Type, ParentId, Id, Name;
	int64_t StartTime;
	int32_t Interval;
	StdWString IntervalUnit, CLSID, ObjectName, ValueName, Options;
	StdWString CmpMethodR, CmpValueR, CmpMethodY, CmpValueY, Comments;
	int32_t IconIndex;
	uint8_t Enabled;
	StdWString DisplayUnit;
	int64_t Scale;
} MonitorItem;

typedef struct {
	void *_vfptr;
	void *soap;
	StdWString Id, Name, Host, Domain, User, Password;
	int32_t ConType;
	int32_t DonType;
} MonitorInstance;

typedef struct {
	void *_vfptr;
	void *soap;
	void *Cfg;
	StdWString Status;
} MonitorInstanceStatus;

typedef struct {
	void *_vfptr;
	int32_t padding;
	void *soap;
	int32_t RecNo;
	int64_t RecTime;
	int64_t RunTime;
	int32_t RunDuration;
	int32_t ResultCode;
	int64_t Value;
	int32_t Status;
} MonitorItemLogRec;

typedef struct {
	void *_vfptr;
	int32_t padding;
	void *soap;
	int32_t RecNo;
	int64_t RecTime;
	int64_t Time;
	int32_t Type;
	StdWString Category, Summary, Message;
} HistoryRec;

typedef struct {
	void *_vfptr;
	void *soap;
	int32_t ClientVerMajor, ClientVerMinor, ServerVerMajor, ServerVerMinor;
	StdWString ClientType, ServerType, Status, ServerInfo, ServiceRelease;
	uint8_t IsWindowsXPorLater;
	uint8_t IsVER_NT_SERVER;
	StdWString HelperFullComputerName;
} Version;

typedef struct {
	void *_vfptr;
	StdWString BindId, Key, Data;
	int32_t Mark;
} License;

#define AT(T, f, o) _Static_assert(offsetof(T, f) == (o), #T "." #f)
_Static_assert(sizeof(StdWString) == 44, "StdWString");
AT(StdWString, length, 32); AT(StdWString, maxSize, 36); AT(StdWString, dummy, 40);
_Static_assert(sizeof(ArrayHdr) == 24, "ArrayHdr");
AT(ArrayHdr, __ptr, 8); AT(ArrayHdr, __size, 16);
_Static_assert(sizeof(MonitorGroup) == 264, "MonitorGroup");
AT(MonitorGroup, soap, 16); AT(MonitorGroup, ParentId, 24); AT(MonitorGroup, Id, 68);
AT(MonitorGroup, Name, 112); AT(MonitorGroup, Comments, 156); AT(MonitorGroup, IconIndex, 200);
AT(MonitorGroup, Enabled, 204); AT(MonitorGroup, TTMon, 208); AT(MonitorGroup, TTSun, 256);
_Static_assert(sizeof(MonitorItem) == 712, "MonitorItem");
AT(MonitorItem, Type, 24); AT(MonitorItem, ParentId, 68); AT(MonitorItem, Id, 112);
AT(MonitorItem, Name, 156); AT(MonitorItem, StartTime, 200); AT(MonitorItem, Interval, 208);
AT(MonitorItem, IntervalUnit, 212); AT(MonitorItem, CLSID, 256); AT(MonitorItem, ObjectName, 300);
AT(MonitorItem, ValueName, 344); AT(MonitorItem, Options, 388); AT(MonitorItem, CmpMethodR, 432);
AT(MonitorItem, CmpValueR, 476); AT(MonitorItem, CmpMethodY, 520); AT(MonitorItem, CmpValueY, 564);
AT(MonitorItem, Comments, 608); AT(MonitorItem, IconIndex, 652); AT(MonitorItem, Enabled, 656);
AT(MonitorItem, DisplayUnit, 660); AT(MonitorItem, Scale, 704);
_Static_assert(sizeof(MonitorInstance) == 288, "MonitorInstance");
AT(MonitorInstance, Id, 16); AT(MonitorInstance, Name, 60); AT(MonitorInstance, Host, 104);
AT(MonitorInstance, Domain, 148); AT(MonitorInstance, User, 192);
AT(MonitorInstance, Password, 236); AT(MonitorInstance, ConType, 280);
AT(MonitorInstance, DonType, 284);
_Static_assert(sizeof(MonitorInstanceStatus) == 72, "MonitorInstanceStatus");
AT(MonitorInstanceStatus, Cfg, 16); AT(MonitorInstanceStatus, Status, 24);
_Static_assert(sizeof(MonitorItemLogRec) == 72, "MonitorItemLogRec");
AT(MonitorItemLogRec, RecNo, 24); AT(MonitorItemLogRec, RecTime, 32);
AT(MonitorItemLogRec, RunTime, 40); AT(MonitorItemLogRec, RunDuration, 48);
AT(MonitorItemLogRec, ResultCode, 52); AT(MonitorItemLogRec, Value, 56);
AT(MonitorItemLogRec, Status, 64);
_Static_assert(sizeof(HistoryRec) == 184, "HistoryRec");
AT(HistoryRec, RecNo, 24); AT(HistoryRec, RecTime, 32); AT(HistoryRec, Time, 40);
AT(HistoryRec, Type, 48); AT(HistoryRec, Category, 52); AT(HistoryRec, Summary, 96);
AT(HistoryRec, Message, 140);
_Static_assert(sizeof(Version) == 304, "Version");
AT(Version, ClientVerMajor, 16); AT(Version, ServerVerMinor, 28); AT(Version, ClientType, 32);
AT(Version, ServerType, 76); AT(Version, Status, 120); AT(Version, ServerInfo, 164);
AT(Version, ServiceRelease, 208); AT(Version, IsWindowsXPorLater, 252);
AT(Version, IsVER_NT_SERVER, 253); AT(Version, HelperFullComputerName, 256);
_Static_assert(sizeof(License) == 144, "License");
AT(License, BindId, 8); AT(License, Key, 52); AT(License, Data, 96); AT(License, Mark, 140);

/* ============================================================================================ */
/* Small helpers                                                                                */
/* ============================================================================================ */

/* Text as UTF-16 code units, one per uint32_t (the way JNA passes and reads wchar_t), NUL
 * terminated. u == NULL means "not set". */
typedef struct {
	uint32_t *u;
	size_t n;
} UStr;

/* Parse-time allocations of one handle: each block is linked, all freed at fnDestroySoap. These
 * blocks are never handed to Java. */
typedef struct ANode {
	struct ANode *next;
	_Alignas(max_align_t) unsigned char data[];
} ANode;

typedef struct {
	ANode *head;
} Arena;

static void *arena_alloc(Arena *a, size_t n)
{
	ANode *b = calloc(1, sizeof(ANode) + n);
	if (!b)
		return NULL;
	b->next = a->head;
	a->head = b;
	return b->data;
}

static void arena_free(Arena *a)
{
	while (a->head) {
		ANode *b = a->head;
		a->head = b->next;
		free(b);
	}
}

static char *arena_strdup(Arena *a, const char *s)
{
	size_t n = strlen(s);
	char *d = arena_alloc(a, n + 1);
	if (d)
		memcpy(d, s, n + 1);
	return d;
}

/* Decodes UTF-8 into UTF-16 units (invalid bytes become U+FFFD). out must hold len + 1 units. */
static size_t utf8_to_units(const char *s, size_t len, uint32_t *out)
{
	const unsigned char *p = (const unsigned char *)s, *end = p + len;
	size_t n = 0;
	while (p < end) {
		uint32_t c = *p, cp;
		int k;
		if (c < 0x80) {
			cp = c;
			k = 0;
		} else if ((c & 0xE0) == 0xC0) {
			cp = c & 0x1F;
			k = 1;
		} else if ((c & 0xF0) == 0xE0) {
			cp = c & 0x0F;
			k = 2;
		} else if ((c & 0xF8) == 0xF0) {
			cp = c & 0x07;
			k = 3;
		} else {
			out[n++] = 0xFFFD;
			p++;
			continue;
		}
		if (end - p <= k) {
			out[n++] = 0xFFFD;
			p++;
			continue;
		}
		int ok = 1;
		for (int i = 1; i <= k; i++) {
			if ((p[i] & 0xC0) != 0x80) {
				ok = 0;
				break;
			}
			cp = (cp << 6) | (p[i] & 0x3F);
		}
		static const uint32_t min[4] = { 0, 0x80, 0x800, 0x10000 };
		if (!ok || cp < min[k] || cp > 0x10FFFF || (cp >= 0xD800 && cp <= 0xDFFF)) {
			out[n++] = 0xFFFD;
			p++;
			continue;
		}
		p += k + 1;
		if (cp >= 0x10000) {
			cp -= 0x10000;
			out[n++] = 0xD800 + (cp >> 10);
			out[n++] = 0xDC00 + (cp & 0x3FF);
		} else {
			out[n++] = cp;
		}
	}
	out[n] = 0;
	return n;
}

static UStr ustr_from(Arena *a, const char *s)
{
	UStr r = { NULL, 0 };
	size_t len = strlen(s);
	r.u = arena_alloc(a, (len + 1) * sizeof(uint32_t));
	if (r.u)
		r.n = utf8_to_units(s, len, r.u);
	return r;
}

/* Equality of a UStr with a wchar_t string from Java. */
static int ustr_eq_w(const UStr *a, const wchar_t *w)
{
	if (!a->u || !w)
		return 0;
	for (size_t i = 0; i < a->n; i++)
		if ((uint32_t)w[i] != a->u[i])
			return 0;
	return w[a->n] == 0;
}

static int ustr_eq_u(const UStr *a, const uint32_t *u, size_t n)
{
	return a->u && a->n == n && memcmp(a->u, u, n * sizeof(uint32_t)) == 0;
}

/* UTF-8 of a NUL-terminated unit string (wchar_t from Java or a UStr), for messages. */
static const char *to_utf8(const uint32_t *u, char *buf, size_t n)
{
	size_t o = 0;
	buf[0] = 0;
	for (size_t i = 0; u && u[i] && o + 5 < n; i++) {
		uint32_t c = u[i];
		if (c >= 0xD800 && c < 0xDC00 && u[i + 1] >= 0xDC00 && u[i + 1] < 0xE000)
			c = 0x10000 + ((c - 0xD800) << 10) + (u[++i] - 0xDC00);
		else if (c >= 0xD800 && c < 0xE000)
			c = 0xFFFD;
		if (c < 0x80) {
			buf[o++] = (char)c;
		} else if (c < 0x800) {
			buf[o++] = (char)(0xC0 | (c >> 6));
			buf[o++] = (char)(0x80 | (c & 0x3F));
		} else if (c < 0x10000) {
			buf[o++] = (char)(0xE0 | (c >> 12));
			buf[o++] = (char)(0x80 | ((c >> 6) & 0x3F));
			buf[o++] = (char)(0x80 | (c & 0x3F));
		} else {
			buf[o++] = (char)(0xF0 | (c >> 18));
			buf[o++] = (char)(0x80 | ((c >> 12) & 0x3F));
			buf[o++] = (char)(0x80 | ((c >> 6) & 0x3F));
			buf[o++] = (char)(0x80 | (c & 0x3F));
		}
	}
	buf[o] = 0;
	return buf;
}

#define W8(w, buf) to_utf8((const uint32_t *)(const void *)(w), (buf), sizeof(buf))

/* ============================================================================================ */
/* Memory below 2 GiB handed to Java                                                            */
/* ============================================================================================ */

#define LOW_LIMIT 0x80000000UL      /* StdWString rebuilds addresses as a signed 32-bit int */
#define LOW_START 0x01000000UL      /* first hint: 16 MiB */
#define LOW_STEP 0x01000000UL       /* next hint when an address range is taken */
#define CHUNK_SIZE (1UL << 20)

#ifndef MAP_FIXED_NOREPLACE
#define MAP_FIXED_NOREPLACE 0x100000 /* Linux >= 4.17; older kernels treat it as a mere hint */
#endif

typedef struct LowChunk {
	struct LowChunk *next;
	size_t size;
	size_t used;
} LowChunk;

#define CHUNK_HDR ((sizeof(LowChunk) + 15) & ~(size_t)15)

static pthread_mutex_t low_lock = PTHREAD_MUTEX_INITIALIZER;
static LowChunk *low_free;          /* recycled chunks */
static uintptr_t low_hint = LOW_START;

static int low_ok(void *p, size_t size)
{
	uintptr_t a = (uintptr_t)p;
	return p != MAP_FAILED && a >= 0x10000 && a + size <= LOW_LIMIT;
}

/* Maps size bytes wholly below 2 GiB, or returns NULL. Called with low_lock held. */
static void *map_low(size_t size)
{
	void *p;
#if defined(__x86_64__) && defined(MAP_32BIT)
	p = mmap(NULL, size, PROT_READ | PROT_WRITE, MAP_PRIVATE | MAP_ANONYMOUS | MAP_32BIT, -1, 0);
	if (low_ok(p, size))
		return p;
	if (p != MAP_FAILED)
		munmap(p, size);
#endif
	/* Probe with hint addresses and keep only a mapping that really lies below 2 GiB. */
	for (int pass = 0; pass < 2; pass++) {
		for (uintptr_t a = pass ? LOW_START : low_hint; a + size <= LOW_LIMIT; a += LOW_STEP) {
			p = mmap((void *)a, size, PROT_READ | PROT_WRITE,
				 MAP_PRIVATE | MAP_ANONYMOUS | MAP_FIXED_NOREPLACE, -1, 0);
			if (p == MAP_FAILED)
				continue;
			if (low_ok(p, size)) {
				low_hint = (uintptr_t)p + size;
				return p;
			}
			munmap(p, size);
		}
	}
	return NULL;
}

static LowChunk *chunk_get(size_t need)
{
	LowChunk *c = NULL;
	pthread_mutex_lock(&low_lock);
	for (LowChunk **pp = &low_free; *pp; pp = &(*pp)->next) {
		if ((*pp)->size - CHUNK_HDR >= need) {
			c = *pp;
			*pp = c->next;
			break;
		}
	}
	if (!c) {
		size_t page = (size_t)sysconf(_SC_PAGESIZE);
		size_t size = need + CHUNK_HDR > CHUNK_SIZE ? need + CHUNK_HDR : CHUNK_SIZE;
		size = (size + page - 1) / page * page;
		void *m = map_low(size);
		if (m) {
			c = m;
			c->size = size;
		}
	}
	pthread_mutex_unlock(&low_lock);
	if (c) {
		c->next = NULL;
		c->used = CHUNK_HDR;
	}
	return c;
}

static void chunks_release(LowChunk *list)
{
	if (!list)
		return;
	LowChunk *last = list;
	while (last->next)
		last = last->next;
	pthread_mutex_lock(&low_lock);
	last->next = low_free;
	low_free = list;
	pthread_mutex_unlock(&low_lock);
}

/* ============================================================================================ */
/* Data model and parser                                                                        */
/* ============================================================================================ */

typedef struct Item {
	struct Item *next;
	UStr id, type, name, interval_unit, clsid, object_name, value_name, options;
	UStr danger_type, danger_value, warning_type, warning_value, comment, display_unit;
	int64_t value, scale, started_time;
	int32_t status, result_code, duration, interval, icon_index, enabled;
} Item;

typedef struct Group {
	struct Group *next;
	UStr id;
	int32_t enabled;
	Item *items, **items_tail;
	size_t nitems;
} Group;

typedef struct Hist {
	struct Hist *next;
	int64_t rectime;
	int32_t recno, type;
	UStr category, summary, message;
} Hist;

typedef struct Agent {
	struct Agent *next;
	int line;
	char **addrs;
	size_t naddrs;
	int32_t port;
	char *users;        /* comma separated */
	UStr password;
	UStr name, id, host, domain, logon_user, logon_password, status, release;
	int32_t contype;
	Group *groups, **groups_tail;
	size_t ngroups;
	Hist *hists, **hists_tail;
	size_t nhists;
} Agent;

enum { K_USTR, K_CSTR, K_I32, K_I64 };

typedef struct {
	const char *key;
	int kind;
	size_t off;
} Key;

#define KA(k, t, f) { k, t, offsetof(Agent, f) }
static const Key agent_keys[] = {
	KA("instance", K_USTR, name), KA("id", K_USTR, id), KA("user", K_CSTR, users),
	KA("password", K_USTR, password), KA("host", K_USTR, host), KA("domain", K_USTR, domain),
	KA("logon_user", K_USTR, logon_user), KA("logon_password", K_USTR, logon_password),
	KA("contype", K_I32, contype), KA("status", K_USTR, status), KA("release", K_USTR, release),
	{ NULL, 0, 0 }
};

#define KG(k, t, f) { k, t, offsetof(Group, f) }
static const Key group_keys[] = {
	KG("enabled", K_I32, enabled),
	{ NULL, 0, 0 }
};

#define KI(k, t, f) { k, t, offsetof(Item, f) }
static const Key item_keys[] = {
	KI("type", K_USTR, type), KI("name", K_USTR, name), KI("enabled", K_I32, enabled),
	KI("value", K_I64, value), KI("status", K_I32, status),
	KI("result_code", K_I32, result_code), KI("duration", K_I32, duration),
	KI("interval", K_I32, interval), KI("interval_unit", K_USTR, interval_unit),
	KI("clsid", K_USTR, clsid), KI("object_name", K_USTR, object_name),
	KI("value_name", K_USTR, value_name), KI("options", K_USTR, options),
	KI("danger_type", K_USTR, danger_type), KI("danger_value", K_USTR, danger_value),
	KI("warning_type", K_USTR, warning_type), KI("warning_value", K_USTR, warning_value),
	KI("comment", K_USTR, comment), KI("display_unit", K_USTR, display_unit),
	KI("icon_index", K_I32, icon_index), KI("scale", K_I64, scale),
	KI("started_time", K_I64, started_time),
	{ NULL, 0, 0 }
};

#define KH(k, t, f) { k, t, offsetof(Hist, f) }
static const Key hist_keys[] = {
	KH("type", K_I32, type), KH("category", K_USTR, category), KH("summary", K_USTR, summary),
	KH("message", K_USTR, message),
	{ NULL, 0, 0 }
};

static int parse_i64(const char *s, int64_t *out)
{
	char *end;
	if (!*s)
		return -1;
	long long v = strtoll(s, &end, 10);
	if (*end)
		return -1;
	*out = v;
	return 0;
}

static char *trim(char *s)
{
	while (*s == ' ' || *s == '\t')
		s++;
	size_t n = strlen(s);
	while (n && (s[n - 1] == ' ' || s[n - 1] == '\t' || s[n - 1] == '\r' || s[n - 1] == '\n'))
		s[--n] = 0;
	return s;
}

static int set_key(Arena *a, const Key *keys, void *rec, const char *key, const char *val,
		   char *err, size_t errn)
{
	for (const Key *k = keys; k->key; k++) {
		if (strcmp(k->key, key))
			continue;
		char *f = (char *)rec + k->off;
		int64_t v;
		switch (k->kind) {
		case K_USTR:
			*(UStr *)f = ustr_from(a, val);
			if (!((UStr *)f)->u)
				goto nomem;
			return 0;
		case K_CSTR:
			if (!(*(char **)f = arena_strdup(a, val)))
				goto nomem;
			return 0;
		case K_I32:
			if (parse_i64(val, &v) || v < INT32_MIN || v > INT32_MAX)
				break;
			*(int32_t *)f = (int32_t)v;
			return 0;
		case K_I64:
			if (parse_i64(val, &v))
				break;
			*(int64_t *)f = v;
			return 0;
		}
		snprintf(err, errn, "bad number for %s: '%s'", key, val);
		return -1;
	}
	snprintf(err, errn, "unknown key '%s'", key);
	return -1;
nomem:
	snprintf(err, errn, "out of memory");
	return -1;
}

/* Parses the data file into arena a. Returns the agents, or NULL with err set (*ok = 0). */
static Agent *parse_file(Arena *a, const char *path, int *ok, char *err, size_t errn)
{
	Agent *agents = NULL, **tail = &agents, *ag = NULL;
	Group *gr = NULL;
	const Key *keys = NULL;
	void *rec = NULL;
	char *line = NULL, msg[200] = "";
	size_t cap = 0;
	int lineno = 0;
	*ok = 0;

	FILE *fp = fopen(path, "r");
	if (!fp) {
		snprintf(err, errn, "cannot read data file %.400s", path);
		return NULL;
	}
	while (getline(&line, &cap, fp) >= 0) {
		lineno++;
		char *s = line;
		if (lineno == 1 && !strncmp(s, "\xEF\xBB\xBF", 3))
			s += 3;
		s = trim(s);
		if (!*s || *s == '#')
			continue;
		size_t wl = strcspn(s, " \t=");
		char *rest = trim(s + wl);
		char word[16] = "";
		if (wl < sizeof(word) && *rest != '=' && s[wl] != '=') {
			memcpy(word, s, wl);
			word[wl] = 0;
		}
		if (!strcmp(word, "agent")) {
			char *addrs = rest, *port = rest + strcspn(rest, " \t");
			int64_t pv;
			if (!*port) {
				snprintf(msg, sizeof(msg), "expected: agent <address> <port>");
				goto bad;
			}
			*port++ = 0;
			port = trim(port);
			if (parse_i64(port, &pv) || pv < 1 || pv > 65535) {
				snprintf(msg, sizeof(msg), "bad port '%s'", port);
				goto bad;
			}
			if (!(ag = arena_alloc(a, sizeof(Agent))))
				goto nomem;
			ag->line = lineno;
			ag->port = (int32_t)pv;
			ag->groups_tail = &ag->groups;
			ag->hists_tail = &ag->hists;
			size_t na = 1;
			for (char *c = addrs; *c; c++)
				na += *c == ',';
			if (!(ag->addrs = arena_alloc(a, na * sizeof(char *))))
				goto nomem;
			char *save = NULL;
			for (char *t = strtok_r(addrs, ",", &save); t; t = strtok_r(NULL, ",", &save)) {
				t = trim(t);
				if (*t && !(ag->addrs[ag->naddrs++] = arena_strdup(a, t)))
					goto nomem;
			}
			if (!ag->naddrs) {
				snprintf(msg, sizeof(msg), "no address");
				goto bad;
			}
			*tail = ag;
			tail = &ag->next;
			gr = NULL;
			keys = agent_keys;
			rec = ag;
		} else if (!strcmp(word, "group")) {
			if (!ag || !*rest) {
				snprintf(msg, sizeof(msg), ag ? "expected: group <id>" : "group before any agent");
				goto bad;
			}
			if (!(gr = arena_alloc(a, sizeof(Group))))
				goto nomem;
			if (!(gr->id = ustr_from(a, rest)).u)
				goto nomem;
			gr->enabled = 1;
			gr->items_tail = &gr->items;
			*ag->groups_tail = gr;
			ag->groups_tail = &gr->next;
			ag->ngroups++;
			keys = group_keys;
			rec = gr;
		} else if (!strcmp(word, "item")) {
			if (!gr || !*rest) {
				snprintf(msg, sizeof(msg), gr ? "expected: item <id>" : "item before any group");
				goto bad;
			}
			Item *it = arena_alloc(a, sizeof(Item));
			if (!it || !(it->id = ustr_from(a, rest)).u)
				goto nomem;
			it->enabled = 1;
			it->scale = 1;
			it->interval = 60;
			*gr->items_tail = it;
			gr->items_tail = &it->next;
			gr->nitems++;
			keys = item_keys;
			rec = it;
		} else if (!strcmp(word, "history")) {
			int64_t t;
			if (!ag || parse_i64(rest, &t) || t <= 0) {
				snprintf(msg, sizeof(msg), ag ? "expected: history <epoch-seconds>"
							      : "history before any agent");
				goto bad;
			}
			Hist *hi = arena_alloc(a, sizeof(Hist));
			if (!hi)
				goto nomem;
			hi->rectime = t;
			hi->type = 1;
			hi->recno = (int32_t)++ag->nhists;
			*ag->hists_tail = hi;
			ag->hists_tail = &hi->next;
			keys = hist_keys;
			rec = hi;
		} else {
			char *eq = strchr(s, '=');
			if (!eq) {
				snprintf(msg, sizeof(msg), "expected a header (agent/group/item/history) or key = value");
				goto bad;
			}
			if (!rec) {
				snprintf(msg, sizeof(msg), "key = value before any header");
				goto bad;
			}
			*eq = 0;
			char *key = trim(s), *val = trim(eq + 1);
			if (set_key(a, keys, rec, key, val, msg, sizeof(msg)))
				goto bad;
		}
	}
	/* Defaults and checks. */
	for (ag = agents; ag; ag = ag->next) {
		if (!ag->name.u || !ag->name.n) {
			lineno = ag->line;
			snprintf(msg, sizeof(msg), "agent has no 'instance = <name>'");
			goto bad;
		}
		if (!ag->id.u)
			ag->id = ag->name;
		if (!ag->host.u && !(ag->host = ustr_from(a, ag->addrs[0])).u)
			goto nomem;
		if (!ag->users && !(ag->users = arena_strdup(a, "SpecialClass,SharedClass")))
			goto nomem;
		if (!ag->password.u && !(ag->password = ustr_from(a, "")).u)
			goto nomem;
		if (!ag->status.u && !(ag->status = ustr_from(a, "Running")).u)
			goto nomem;
		if (!ag->release.u && !(ag->release = ustr_from(a, "700")).u)
			goto nomem;
		for (Group *g = ag->groups; g; g = g->next)
			for (Item *it = g->items; it; it = it->next)
				if (!it->name.u)
					it->name = it->id;
	}
	free(line);
	fclose(fp);
	*ok = 1;
	return agents;
nomem:
	snprintf(msg, sizeof(msg), "out of memory");
bad:
	snprintf(err, errn, "%.300s:%d: %s", path, lineno, msg);
	free(line);
	fclose(fp);
	return NULL;
}

/* ============================================================================================ */
/* Handles and errors                                                                           */
/* ============================================================================================ */

#define HANDLE_MAGIC 0x424F4D48u    /* "BOMH" */
#define MSG_MAX 512

typedef struct {
	uint32_t magic;
	int logged_in;
	char addr[256];
	int32_t port;
	Arena model;
	Agent **agents;     /* the agents at addr:port, in file order */
	size_t nagents;
	UStr header;        /* from fnSoapSetHeaderId; u == NULL when not set */
	LowChunk *chunks;   /* memory handed to Java */
	char msg[MSG_MAX];
} Handle;

static __thread char tls_msg[MSG_MAX];  /* last error without a handle (fnCreateSoap) */

static Handle *as_handle(void *p)
{
	Handle *h = p;
	return h && h->magic == HANDLE_MAGIC ? h : NULL;
}

static int32_t fail(Handle *h, const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(h ? h->msg : tls_msg, MSG_MAX, fmt, ap);
	va_end(ap);
	return 1;
}

/* Zeroed, 16-byte aligned memory below 2 GiB, valid until fnDestroySoap. */
static void *lalloc(Handle *h, size_t n)
{
	n = (n + 15) & ~(size_t)15;
	LowChunk *c = h->chunks;
	if (!c || c->size - c->used < n) {
		if (!(c = chunk_get(n)))
			return NULL;
		c->next = h->chunks;
		h->chunks = c;
	}
	void *p = (char *)c + c->used;
	c->used += n;
	memset(p, 0, n);
	return p;
}

/* Fills a StdWString: inline when it fits 7 units, else text in low memory. */
static int put(Handle *h, StdWString *d, const UStr *s)
{
	size_t n = s->u ? s->n : 0;
	memset(d, 0, sizeof(*d));
	d->maxSize = 7;
	if (n <= 7) {
		for (size_t i = 0; i < n; i++)
			d->c[i] = s->u[i];
		d->length = (int32_t)n;
		return 0;
	}
	if (n > 0x3FFFFFFF)
		return -1;
	size_t cap = 7;
	while (n > cap)
		cap = 2 * (cap + 1) - 1;
	uint32_t *buf = lalloc(h, (cap + 1) * sizeof(uint32_t));
	if (!buf)
		return -1;
	memcpy(buf, s->u, n * sizeof(uint32_t));
	uintptr_t a = (uintptr_t)buf;
	d->c[0] = (uint32_t)(a & 0xFFFF);
	d->c[1] = (uint32_t)((a >> 16) & 0xFFFF);
	d->length = (int32_t)n;
	d->maxSize = (int32_t)cap;
	return 0;
}

#define NOMEM(h) fail((h), "BomHelperWrap stand-in: no memory left below 2 GiB")
#define PUT(dst, src) \
	do { \
		if (put(h, &(dst), &(src))) \
			return NOMEM(h); \
	} while (0)

static ArrayHdr *mkarray(Handle *h, size_t elem, size_t n)
{
	ArrayHdr *a = lalloc(h, sizeof(ArrayHdr));
	if (!a)
		return NULL;
	if (n) {
		if (!(a->__ptr = lalloc(h, elem * n)))
			return NULL;
		a->__size = (int32_t)n;
	}
	return a;
}

/* The agent named id (Name or Id), among those of the handle. */
static Agent *find_agent_w(Handle *h, const wchar_t *id)
{
	for (size_t i = 0; i < h->nagents; i++)
		if (ustr_eq_w(&h->agents[i]->name, id) || ustr_eq_w(&h->agents[i]->id, id))
			return h->agents[i];
	return NULL;
}

/* The agent of the header id, or the first one when no header id was set. */
static Agent *cur_agent(Handle *h)
{
	if (!h->header.u)
		return h->agents[0];
	for (size_t i = 0; i < h->nagents; i++) {
		Agent *ag = h->agents[i];
		if (ustr_eq_u(&ag->name, h->header.u, h->header.n) ||
		    ustr_eq_u(&ag->id, h->header.u, h->header.n))
			return ag;
	}
	return NULL;
}

/* Checks the handle and the login; on failure returns NULL with the message set. */
static Handle *ready(void *ph, int32_t *rc)
{
	Handle *h = as_handle(ph);
	if (!h)
		*rc = fail(NULL, "invalid SOAP handle");
	else if (!h->logged_in)
		*rc = fail(h, "not logged in to %s:%d", h->addr, h->port);
	return h && h->logged_in ? h : NULL;
}

static Agent *need_cur(Handle *h)
{
	Agent *ag = cur_agent(h);
	char b[200];
	if (!ag)
		fail(h, "no monitor instance '%s' at %s:%d", W8(h->header.u, b), h->addr, h->port);
	return ag;
}

static Group *find_group(Agent *ag, const wchar_t *gid)
{
	for (Group *g = ag->groups; g; g = g->next)
		if (ustr_eq_w(&g->id, gid))
			return g;
	return NULL;
}

static Item *find_item(Group *g, const wchar_t *mid)
{
	for (Item *it = g->items; it; it = it->next)
		if (ustr_eq_w(&it->id, mid))
			return it;
	return NULL;
}

/* ============================================================================================ */
/* Ciphers                                                                                      */
/* ============================================================================================ */

typedef struct {
	const char *prefix;     /* 3 ASCII characters */
	uint32_t seed;
	uint16_t iv;
} Cipher;

static const Cipher CIPHER_STD = { "E7:", 0x7B6D0A11u, 0x5A3C };     /* fnEncrypt/fnDecrypt */
static const Cipher CIPHER_PF = { "P6:", 0x6A5C1F27u, 0xC3A5 };      /* fnEncryptPf/fnDecryptPf */

static uint16_t rotl16(uint16_t v, unsigned r)
{
	r &= 15;
	return (uint16_t)((v << r) | (v >> ((16 - r) & 15)));
}

static uint16_t rotr16(uint16_t v, unsigned r)
{
	return rotl16(v, (16 - (r & 15)) & 15);
}

static uint32_t lcg(uint32_t s)
{
	return s * 1664525u + 1013904223u;
}

static uint16_t checksum(const Cipher *c, const uint32_t *u, size_t n)
{
	uint32_t s = c->seed;
	for (size_t i = 0; i < n; i++)
		s = s * 31u + u[i];
	return (uint16_t)((s ^ (s >> 16)) & 0xFFFF);
}

static const char HEX[] = "0123456789ABCDEF";

static void put_unit(void *out, size_t i, uint32_t v)
{
	memcpy((char *)out + i * 4, &v, 4);
}

/* Encrypts the units in[0..n) into out as a wide string. Returns 0 if it does not fit. */
static int8_t cipher_encrypt(const Cipher *c, const wchar_t *src, void *out, int32_t outBytes)
{
	if (!src || !out || outBytes < 4)
		return 0;
	size_t n = wcslen(src);
	size_t cap = (size_t)outBytes / 4;      /* units, NUL included */
	if (cap < 8 || n > (cap - 8) / 4)      /* prefix 3 + 4n + checksum 4 + NUL 1 */
		return 0;
	uint32_t *u = malloc((n + 1) * sizeof(uint32_t));
	if (!u)
		return 0;
	for (size_t i = 0; i < n; i++) {
		u[i] = (uint32_t)src[i];
		if (u[i] == 0 || u[i] > 0xFFFF) {
			free(u);
			return 0;
		}
	}
	size_t o = 0;
	for (int i = 0; i < 3; i++)
		put_unit(out, o++, (unsigned char)c->prefix[i]);
	uint32_t st = c->seed;
	uint16_t prev = c->iv;
	for (size_t i = 0; i < n; i++) {
		st = lcg(st);
		uint16_t x = rotl16((uint16_t)(u[i] ^ (st >> 16)), 1 + (unsigned)(i % 15)) ^ prev;
		prev = x;
		for (int k = 3; k >= 0; k--)
			put_unit(out, o++, (unsigned char)HEX[(x >> (4 * k)) & 0xF]);
	}
	uint16_t sum = checksum(c, u, n);
	for (int k = 3; k >= 0; k--)
		put_unit(out, o++, (unsigned char)HEX[(sum >> (4 * k)) & 0xF]);
	put_unit(out, o, 0);
	free(u);
	return 1;
}

static int hexval(uint32_t ch)
{
	if (ch >= '0' && ch <= '9')
		return (int)(ch - '0');
	if (ch >= 'A' && ch <= 'F')
		return (int)(ch - 'A' + 10);
	return -1;
}

/* Decrypts into u (n units, NUL terminated, malloc'ed). Returns -1 for text it did not make. */
static int cipher_decode(const Cipher *c, const uint32_t *src, size_t len, uint32_t **pu,
			 size_t *pn)
{
	if (len < 7 || (len - 3) % 4)
		return -1;
	for (int i = 0; i < 3; i++)
		if (src[i] != (unsigned char)c->prefix[i])
			return -1;
	size_t n = (len - 3) / 4 - 1;
	uint32_t *u = malloc((n + 1) * sizeof(uint32_t));
	if (!u)
		return -1;
	uint32_t st = c->seed;
	uint16_t prev = c->iv;
	for (size_t i = 0; i <= n; i++) {
		int v = 0;
		for (int k = 0; k < 4; k++) {
			int d = hexval(src[3 + 4 * i + k]);
			if (d < 0)
				goto bad;
			v = v * 16 + d;
		}
		if (i == n) {
			if ((uint16_t)v != checksum(c, u, n))
				goto bad;
			break;
		}
		st = lcg(st);
		uint16_t x = (uint16_t)v;
		u[i] = (uint16_t)(rotr16(x ^ prev, 1 + (unsigned)(i % 15)) ^ (st >> 16));
		prev = x;
		if (u[i] == 0)
			goto bad;
	}
	u[n] = 0;
	*pu = u;
	*pn = n;
	return 0;
bad:
	free(u);
	return -1;
}

static int8_t cipher_decrypt(const Cipher *c, const wchar_t *src, void *out, int32_t outBytes)
{
	if (!src || !out || outBytes < 4)
		return 0;
	size_t len = wcslen(src);
	uint32_t *s = malloc((len + 1) * sizeof(uint32_t)), *u = NULL;
	size_t n = 0;
	if (!s)
		return 0;
	for (size_t i = 0; i < len; i++)
		s[i] = (uint32_t)src[i];
	int rc = cipher_decode(c, s, len, &u, &n);
	free(s);
	if (rc)
		return 0;
	if (n + 1 > (size_t)outBytes / 4) {
		free(u);
		return 0;
	}
	for (size_t i = 0; i <= n; i++)
		put_unit(out, i, u[i]);
	free(u);
	return 1;
}

/* ============================================================================================ */
/* Exported functions                                                                           */
/* ============================================================================================ */

EXPORT int32_t fnBomHelperInit(void)
{
	return 0;
}

EXPORT int8_t fnEncrypt(const wchar_t *src, void *out, int32_t outBytes)
{
	return cipher_encrypt(&CIPHER_STD, src, out, outBytes);
}

EXPORT int8_t fnDecrypt(const wchar_t *src, void *out, int32_t outBytes)
{
	return cipher_decrypt(&CIPHER_STD, src, out, outBytes);
}

EXPORT int8_t fnEncryptPf(const wchar_t *src, void *out, int32_t outBytes)
{
	return cipher_encrypt(&CIPHER_PF, src, out, outBytes);
}

EXPORT int8_t fnDecryptPf(const wchar_t *src, void *out, int32_t outBytes)
{
	return cipher_decrypt(&CIPHER_PF, src, out, outBytes);
}

/* Licence keys: always refused. */
EXPORT int32_t fnGetLicenseKeyInfo(const wchar_t *key, int32_t *productCode, int32_t *term,
				   int32_t *licenseNum, int32_t *addInfo, void *detail,
				   int32_t detailBytes)
{
	(void)key, (void)productCode, (void)term, (void)licenseNum, (void)addInfo;
	(void)detail, (void)detailBytes;
	return 0;
}

EXPORT int32_t fnGetLicenseKeyInfoNoCheck(const wchar_t *key, int32_t *productCode,
					  int32_t *term, int32_t *licenseNum, int32_t *addInfo,
					  void *detail, int32_t detailBytes)
{
	(void)key, (void)productCode, (void)term, (void)licenseNum, (void)addInfo;
	(void)detail, (void)detailBytes;
	return 0;
}

EXPORT void *fnCreateSoap(const char *addr, int32_t port)
{
	const char *path = getenv("BOMHELPER_DATA");
	char err[MSG_MAX];
	if (!addr) {
		fail(NULL, "no address");
		return NULL;
	}
	Handle *h = calloc(1, sizeof(Handle));
	if (!h) {
		fail(NULL, "out of memory");
		return NULL;
	}
	snprintf(h->addr, sizeof(h->addr), "%s", addr);
	h->port = port;
	int ok;
	Agent *all = parse_file(&h->model, path && *path ? path : BOMHELPER_DEFAULT_DATA, &ok, err,
				sizeof(err));
	if (!ok) {
		arena_free(&h->model);
		free(h);
		fail(NULL, "%s", err);
		return NULL;
	}
	size_t n = 0;
	for (Agent *ag = all; ag; ag = ag->next)
		n++;
	h->agents = arena_alloc(&h->model, (n ? n : 1) * sizeof(Agent *));
	if (!h->agents) {
		arena_free(&h->model);
		free(h);
		fail(NULL, "out of memory");
		return NULL;
	}
	for (Agent *ag = all; ag; ag = ag->next) {
		if (ag->port != port)
			continue;
		for (size_t i = 0; i < ag->naddrs; i++) {
			if (!strcasecmp(ag->addrs[i], addr)) {
				h->agents[h->nagents++] = ag;
				break;
			}
		}
	}
	h->magic = HANDLE_MAGIC;
	return h;
}

EXPORT void fnSoapSetCleanupMode(void *ph, int32_t mode)
{
	(void)ph, (void)mode;
}

EXPORT void fnSoapSetHeaderId(void *ph, const wchar_t *id)
{
	Handle *h = as_handle(ph);
	if (!h)
		return;
	h->header.u = NULL;
	h->header.n = 0;
	if (!id || !*id)
		return;
	size_t n = wcslen(id);
	uint32_t *u = arena_alloc(&h->model, (n + 1) * sizeof(uint32_t));
	if (!u)
		return;
	for (size_t i = 0; i < n; i++)
		u[i] = (uint32_t)id[i];
	h->header.u = u;
	h->header.n = n;
}

static int user_ok(const Agent *ag, const char *user)
{
	size_t ul = strlen(user);
	for (const char *p = ag->users; *p;) {
		size_t l = strcspn(p, ",");
		const char *s = p, *e = p + l;
		while (s < e && (*s == ' ' || *s == '\t'))
			s++;
		while (e > s && (e[-1] == ' ' || e[-1] == '\t'))
			e--;
		if ((size_t)(e - s) == ul && !strncmp(s, user, ul))
			return 1;
		p += l;
		if (*p)
			p++;
	}
	return 0;
}

EXPORT int32_t fnSoapLogin(void *ph, const char *user, const char *code)
{
	Handle *h = as_handle(ph);
	if (!h)
		return fail(NULL, "invalid SOAP handle");
	h->logged_in = 0;
	if (!h->nagents)
		return fail(h, "connect failed: no helper service at %s:%d", h->addr, h->port);
	if (!user || !code)
		return fail(h, "login failed: no user or password");
	/* The password: code decrypted with either cipher pair; which one the agent takes is below. */
	size_t len = strlen(code);
	uint32_t *s = malloc((len + 1) * sizeof(uint32_t)), *pw = NULL;
	size_t pwn = 0;
	if (!s)
		return fail(h, "out of memory");
	for (size_t i = 0; i < len; i++)
		s[i] = (unsigned char)code[i];
	s[len] = 0;
	int pf = cipher_decode(&CIPHER_PF, s, len, &pw, &pwn) == 0;
	if (!pf && cipher_decode(&CIPHER_STD, s, len, &pw, &pwn)) {
		free(s);
		return fail(h, "login failed for user %s: the password is not in an accepted encrypted form",
			    user);
	}
	free(s);
	Agent *only = h->header.u ? cur_agent(h) : NULL;
	for (size_t i = 0; i < h->nagents && !h->logged_in; i++) {
		Agent *ag = h->agents[i];
		if (only && ag != only)
			continue;
		/* Release 5xx and 6xx agents take fnEncryptPf's cipher, the others fnEncrypt's. */
		int old = ag->release.n > 0 && (ag->release.u[0] == '5' || ag->release.u[0] == '6');
		if (user_ok(ag, user) && old == pf && ustr_eq_u(&ag->password, pw, pwn))
			h->logged_in = 1;
	}
	free(pw);
	if (!h->logged_in)
		return fail(h, "login failed: wrong user or password for %s at %s:%d", user, h->addr,
			    h->port);
	return 0;
}

EXPORT int32_t fnSoapLogoff(void *ph)
{
	Handle *h = as_handle(ph);
	if (!h)
		return 1;
	h->logged_in = 0;
	return 0;
}

EXPORT void fnSoapCleanup(void *ph)
{
	(void)ph;   /* memory stays valid until fnDestroySoap */
}

EXPORT void fnDestroySoap(void *ph)
{
	Handle *h = as_handle(ph);
	if (!h)
		return;
	h->magic = 0;
	chunks_release(h->chunks);
	arena_free(&h->model);
	free(h);
}

EXPORT void fnSoapGetFatalMessageBuffer(void *ph, void *buf, int32_t bytes)
{
	if (!buf || bytes < 4)
		return;
	Handle *h = as_handle(ph);
	const char *m = h ? h->msg : tls_msg;
	size_t cap = (size_t)bytes / 4;
	if (cap > 256)
		cap = 256;
	uint32_t u[MSG_MAX + 1];
	size_t n = utf8_to_units(m, strnlen(m, MSG_MAX), u);
	if (n > cap - 1)
		n = cap - 1;
	for (size_t i = 0; i < n; i++)
		put_unit(buf, i, u[i]);
	put_unit(buf, n, 0);
}

static int fill_instance(Handle *h, MonitorInstance *mi, const Agent *ag)
{
	if (put(h, &mi->Id, &ag->id) || put(h, &mi->Name, &ag->name) ||
	    put(h, &mi->Host, &ag->host) || put(h, &mi->Domain, &ag->domain) ||
	    put(h, &mi->User, &ag->logon_user) || put(h, &mi->Password, &ag->logon_password))
		return -1;
	mi->ConType = ag->contype;
	return 0;
}

EXPORT int32_t fnSoapGetMonitorInstance(void *ph, const wchar_t *id, MonitorInstance **pp)
{
	int32_t rc = 1;
	if (pp)
		*pp = NULL;
	Handle *h = ready(ph, &rc);
	if (!h)
		return rc;
	Agent *ag = find_agent_w(h, id);
	char b[200];
	if (!ag)
		return fail(h, "no monitor instance '%s' at %s:%d", W8(id, b), h->addr, h->port);
	MonitorInstance *mi = lalloc(h, sizeof(*mi));
	if (!mi || fill_instance(h, mi, ag))
		return NOMEM(h);
	if (pp)
		*pp = mi;
	return 0;
}

EXPORT int32_t fnSoapEnumMonitorInstance(void *ph, ArrayHdr **pp)
{
	int32_t rc = 1;
	if (pp)
		*pp = NULL;
	Handle *h = ready(ph, &rc);
	if (!h)
		return rc;
	ArrayHdr *a = mkarray(h, sizeof(MonitorInstance), h->nagents);
	if (!a)
		return NOMEM(h);
	for (size_t i = 0; i < h->nagents; i++)
		if (fill_instance(h, (MonitorInstance *)a->__ptr + i, h->agents[i]))
			return NOMEM(h);
	if (pp)
		*pp = a;
	return 0;
}

EXPORT int32_t fnSoapQueryStatusMonitorInstance(void *ph, const wchar_t *id,
						MonitorInstanceStatus **pp)
{
	int32_t rc = 1;
	if (pp)
		*pp = NULL;
	Handle *h = ready(ph, &rc);
	if (!h)
		return rc;
	Agent *ag = find_agent_w(h, id);
	char b[200];
	if (!ag)
		return fail(h, "no monitor instance '%s' at %s:%d", W8(id, b), h->addr, h->port);
	MonitorInstanceStatus *st = lalloc(h, sizeof(*st));
	if (!st)
		return NOMEM(h);
	PUT(st->Status, ag->status);
	if (pp)
		*pp = st;
	return 0;
}

EXPORT int32_t fnSoapGetVersion(void *ph, Version **pp)
{
	int32_t rc = 1;
	if (pp)
		*pp = NULL;
	Handle *h = ready(ph, &rc);
	if (!h)
		return rc;
	Agent *ag = need_cur(h);
	if (!ag)
		return 1;
	Version *v = lalloc(h, sizeof(*v));
	if (!v)
		return NOMEM(h);
	PUT(v->ServiceRelease, ag->release);
	if (pp)
		*pp = v;
	return 0;
}

EXPORT int32_t fnSoapEnumMonitorGroup(void *ph, ArrayHdr **pp)
{
	int32_t rc = 1;
	if (pp)
		*pp = NULL;
	Handle *h = ready(ph, &rc);
	if (!h)
		return rc;
	Agent *ag = need_cur(h);
	if (!ag)
		return 1;
	ArrayHdr *a = mkarray(h, sizeof(MonitorGroup), ag->ngroups);
	if (!a)
		return NOMEM(h);
	MonitorGroup *mg = a->__ptr;
	for (Group *g = ag->groups; g; g = g->next, mg++) {
		PUT(mg->Id, g->id);
		mg->Enabled = g->enabled ? 1 : 0;
	}
	if (pp)
		*pp = a;
	return 0;
}

EXPORT int32_t fnSoapEnumMonitorItem(void *ph, const wchar_t *gid, ArrayHdr **pp)
{
	int32_t rc = 1;
	if (pp)
		*pp = NULL;
	Handle *h = ready(ph, &rc);
	if (!h)
		return rc;
	Agent *ag = need_cur(h);
	if (!ag)
		return 1;
	Group *g = find_group(ag, gid);
	char b[200];
	if (!g)
		return fail(h, "no monitor group '%s'", W8(gid, b));
	ArrayHdr *a = mkarray(h, sizeof(MonitorItem), g->nitems);
	if (!a)
		return NOMEM(h);
	MonitorItem *mi = a->__ptr;
	for (Item *it = g->items; it; it = it->next, mi++) {
		PUT(mi->Type, it->type);
		PUT(mi->ParentId, g->id);
		PUT(mi->Id, it->id);
		PUT(mi->Name, it->name);
		mi->StartTime = it->started_time;
		mi->Interval = it->interval;
		PUT(mi->IntervalUnit, it->interval_unit);
		PUT(mi->CLSID, it->clsid);
		PUT(mi->ObjectName, it->object_name);
		PUT(mi->ValueName, it->value_name);
		PUT(mi->Options, it->options);
		PUT(mi->CmpMethodR, it->danger_type);
		PUT(mi->CmpValueR, it->danger_value);
		PUT(mi->CmpMethodY, it->warning_type);
		PUT(mi->CmpValueY, it->warning_value);
		PUT(mi->Comments, it->comment);
		mi->IconIndex = it->icon_index;
		mi->Enabled = it->enabled ? 1 : 0;
		PUT(mi->DisplayUnit, it->display_unit);
		mi->Scale = it->scale;
	}
	if (pp)
		*pp = a;
	return 0;
}

/* One log record of item (gid, mid) stamped now, or an empty list when !one. */
static int32_t item_log(void *ph, const wchar_t *gid, const wchar_t *mid, int one, ArrayHdr **pp)
{
	int32_t rc = 1;
	if (pp)
		*pp = NULL;
	Handle *h = ready(ph, &rc);
	if (!h)
		return rc;
	Agent *ag = need_cur(h);
	if (!ag)
		return 1;
	Group *g = find_group(ag, gid);
	Item *it = g ? find_item(g, mid) : NULL;
	char b1[200], b2[200];
	if (!it)
		return fail(h, "no monitor item '%s' in group '%s'", W8(mid, b1), W8(gid, b2));
	ArrayHdr *a = mkarray(h, sizeof(MonitorItemLogRec), one ? 1 : 0);
	if (!a)
		return NOMEM(h);
	if (one) {
		MonitorItemLogRec *r = a->__ptr;
		int64_t now = (int64_t)time(NULL);
		r->RecTime = now;
		r->RunTime = now;
		r->RunDuration = it->duration;
		r->ResultCode = it->result_code;
		r->Value = it->value;
		r->Status = it->status;
	}
	if (pp)
		*pp = a;
	return 0;
}

EXPORT int32_t fnSoapEnumMonitorItemLog(void *ph, const wchar_t *gid, const wchar_t *mid,
					int32_t offset, int32_t count, int8_t desc, ArrayHdr **pp)
{
	(void)count, (void)desc;
	return item_log(ph, gid, mid, offset <= 0, pp);
}

EXPORT int32_t fnSoapEnumMonitorItemLogByDate(void *ph, const wchar_t *gid, const wchar_t *mid,
					      int32_t count, int64_t baseDate, int8_t desc,
					      ArrayHdr **pp)
{
	(void)count, (void)desc;
	return item_log(ph, gid, mid, (int64_t)time(NULL) > baseDate, pp);
}

static int fill_hist(Handle *h, HistoryRec *r, const Hist *hi)
{
	r->RecNo = hi->recno;
	r->RecTime = hi->rectime;
	r->Type = hi->type;
	return put(h, &r->Category, &hi->category) || put(h, &r->Summary, &hi->summary) ||
	       put(h, &r->Message, &hi->message);
}

static int cmp_hist(const void *a, const void *b)
{
	const Hist *x = *(const Hist *const *)a, *y = *(const Hist *const *)b;
	if (x->rectime != y->rectime)
		return x->rectime < y->rectime ? -1 : 1;
	return x->recno < y->recno ? -1 : x->recno > y->recno;
}

EXPORT int32_t fnSoapEnumHistoryByDate(void *ph, int32_t count, int64_t baseDate, int8_t desc,
				       ArrayHdr **pp)
{
	(void)count, (void)desc;
	int32_t rc = 1;
	if (pp)
		*pp = NULL;
	Handle *h = ready(ph, &rc);
	if (!h)
		return rc;
	Agent *ag = need_cur(h);
	if (!ag)
		return 1;
	const Hist **sel = arena_alloc(&h->model, (ag->nhists + 1) * sizeof(Hist *));
	if (!sel)
		return fail(h, "out of memory");
	size_t n = 0;
	for (const Hist *hi = ag->hists; hi; hi = hi->next)
		if (hi->rectime > baseDate)
			sel[n++] = hi;
	qsort(sel, n, sizeof(*sel), cmp_hist);
	ArrayHdr *a = mkarray(h, sizeof(HistoryRec), n);
	if (!a)
		return NOMEM(h);
	for (size_t i = 0; i < n; i++)
		if (fill_hist(h, (HistoryRec *)a->__ptr + i, sel[i]))
			return NOMEM(h);
	if (pp)
		*pp = a;
	return 0;
}

EXPORT int32_t fnSoapGetHistory(void *ph, int32_t id, HistoryRec **pp)
{
	int32_t rc = 1;
	if (pp)
		*pp = NULL;
	Handle *h = ready(ph, &rc);
	if (!h)
		return rc;
	Agent *ag = need_cur(h);
	if (!ag)
		return 1;
	for (const Hist *hi = ag->hists; hi; hi = hi->next) {
		if (hi->recno != id)
			continue;
		HistoryRec *r = lalloc(h, sizeof(*r));
		if (!r || fill_hist(h, r, hi))
			return NOMEM(h);
		if (pp)
			*pp = r;
		return 0;
	}
	return fail(h, "no history record %d", id);
}

EXPORT int32_t fnSoapEnumLicenseAll(void *ph, ArrayHdr **pp)
{
	int32_t rc = 1;
	if (pp)
		*pp = NULL;
	Handle *h = ready(ph, &rc);
	if (!h)
		return rc;
	ArrayHdr *a = mkarray(h, sizeof(License), 0);  /* no licence is ever bound */
	if (!a)
		return NOMEM(h);
	if (pp)
		*pp = a;
	return 0;
}
