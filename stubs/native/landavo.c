/*
 * Stand-in for the app's native tunnel library (liblandavo.so), the native side of
 * com.landavo.vpn.JNIHelper.
 *
 * isChinaIp / isAlqIp really match an IPv4 address against the CIDR lists in the app's data
 * files, and pingIp really measures reachability (timed TCP connects). The tunnel engine itself
 * (putTrojan, startTunsocket, startIpProtecter) is not rebuilt: those calls take the same
 * arguments and report success (0) without moving any traffic.
 */
#include <jni.h>

#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define CHINA_IP_FILE "/data/data/com.landavo.vpn/china_ip_new.txt"
#define ALQ_IP_FILE "/data/data/com.landavo.vpn/alqips.txt"

#define PING_TRIES 4
#define PING_TIMEOUT_MS 1000

/* Parses a dotted IPv4 address; returns 1 and the address in host order, or 0. */
static int parse_ipv4(const char *s, uint32_t *out) {
    struct in_addr addr;
    if (s == NULL || inet_pton(AF_INET, s, &addr) != 1) {
        return 0;
    }
    *out = ntohl(addr.s_addr);
    return 1;
}

/* Reads up to max_digits decimal digits at *p; returns the value, or -1 when there is none. */
static long read_number(const char **p, int max_digits) {
    long v = 0;
    int n = 0;
    while (**p >= '0' && **p <= '9') {
        if (++n > max_digits) {
            return -1;
        }
        v = v * 10 + (**p - '0');
        (*p)++;
    }
    return n == 0 ? -1 : v;
}

/*
 * Tries to read an "a.b.c.d/len" token at p. On success stores network and prefix length and
 * returns the position after the token; otherwise returns NULL.
 */
static const char *read_cidr(const char *p, uint32_t *net, int *len) {
    uint32_t addr = 0;
    int i;
    long v;
    for (i = 0; i < 4; i++) {
        v = read_number(&p, 3);
        if (v < 0 || v > 255) {
            return NULL;
        }
        addr = (addr << 8) | (uint32_t) v;
        if (i < 3) {
            if (*p != '.') {
                return NULL;
            }
            p++;
        }
    }
    if (*p != '/') {
        return NULL;
    }
    p++;
    v = read_number(&p, 2);
    if (v < 0 || v > 32) {
        return NULL;
    }
    *net = addr;
    *len = (int) v;
    return p;
}

/*
 * Scans the whole file for "a.b.c.d/len" tokens (the raw JSON answer of getIntelligentIp.do as
 * well as a plain list, one per line) and reports whether ip lies in one of them. A missing or
 * unreadable file gives 0.
 */
static int ip_in_cidr_file(const char *path, uint32_t ip) {
    FILE *f = fopen(path, "rb");
    char *text;
    long size;
    size_t got;
    const char *p;
    int found = 0;
    if (f == NULL) {
        return 0;
    }
    if (fseek(f, 0, SEEK_END) != 0 || (size = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0) {
        fclose(f);
        return 0;
    }
    text = malloc((size_t) size + 1);
    if (text == NULL) {
        fclose(f);
        return 0;
    }
    got = fread(text, 1, (size_t) size, f);
    fclose(f);
    text[got] = '\0';

    p = text;
    while (*p != '\0' && !found) {
        /* a token starts at a digit that does not continue a number or an address */
        if (*p >= '0' && *p <= '9' && (p == text || !((p[-1] >= '0' && p[-1] <= '9') || p[-1] == '.'))) {
            uint32_t net;
            int len;
            const char *end = read_cidr(p, &net, &len);
            if (end != NULL) {
                uint32_t mask = len == 0 ? 0 : 0xFFFFFFFFu << (32 - len);
                if ((ip & mask) == (net & mask)) {
                    found = 1;
                }
                p = end;
                continue;
            }
        }
        p++;
    }
    free(text);
    return found;
}

static jboolean match_file(JNIEnv *env, jstring jip, const char *path) {
    const char *ip;
    uint32_t addr;
    int found = 0;
    if (jip == NULL) {
        return JNI_FALSE;
    }
    ip = (*env)->GetStringUTFChars(env, jip, NULL);
    if (ip == NULL) {
        return JNI_FALSE;
    }
    if (parse_ipv4(ip, &addr)) {
        found = ip_in_cidr_file(path, addr);
    }
    (*env)->ReleaseStringUTFChars(env, jip, ip);
    return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_landavo_vpn_JNIHelper_isChinaIp(JNIEnv *env, jclass cls, jstring ip) {
    return match_file(env, ip, CHINA_IP_FILE);
}

JNIEXPORT jboolean JNICALL
Java_com_landavo_vpn_JNIHelper_isAlqIp(JNIEnv *env, jclass cls, jstring ip) {
    return match_file(env, ip, ALQ_IP_FILE);
}

static long elapsed_ms(const struct timeval *from) {
    struct timeval now;
    gettimeofday(&now, NULL);
    return (now.tv_sec - from->tv_sec) * 1000L + (now.tv_usec - from->tv_usec) / 1000L;
}

/*
 * One timed TCP connect. The host answering at all (connection accepted or refused) counts as a
 * reply. Returns the time in ms, or -1 on timeout / unreachable.
 */
static long tcp_probe(const struct sockaddr_in *target, int port) {
    struct sockaddr_in addr = *target;
    struct timeval start;
    struct pollfd pfd;
    int fd, rc, err = 0;
    socklen_t errlen = sizeof(err);
    long ms = -1;

    addr.sin_port = htons((uint16_t) port);
    fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) {
        return -1;
    }
    fcntl(fd, F_SETFL, fcntl(fd, F_GETFL, 0) | O_NONBLOCK);
    gettimeofday(&start, NULL);
    rc = connect(fd, (struct sockaddr *) &addr, sizeof(addr));
    if (rc == 0 || errno == ECONNREFUSED) {
        ms = elapsed_ms(&start);
    } else if (errno == EINPROGRESS) {
        pfd.fd = fd;
        pfd.events = POLLOUT;
        pfd.revents = 0;
        rc = poll(&pfd, 1, PING_TIMEOUT_MS);
        if (rc > 0 && getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &errlen) == 0
                && (err == 0 || err == ECONNREFUSED)) {
            ms = elapsed_ms(&start);
        }
    }
    close(fd);
    return ms;
}

JNIEXPORT jstring JNICALL
Java_com_landavo_vpn_JNIHelper_pingIp(JNIEnv *env, jclass cls, jstring jip) {
    static const int ports[] = {80, 443};
    char out[1024];
    size_t used = 0;
    const char *ip;
    struct addrinfo hints, *res = NULL;
    struct sockaddr_in target;
    char shown[INET_ADDRSTRLEN];
    int i, k, received = 0;
    long ms, min = -1, max = 0, sum = 0;

    if (jip == NULL) {
        return (*env)->NewStringUTF(env, "unknown host\n");
    }
    ip = (*env)->GetStringUTFChars(env, jip, NULL);
    if (ip == NULL) {
        return NULL;
    }
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(ip, NULL, &hints, &res) != 0 || res == NULL) {
        snprintf(out, sizeof(out), "unknown host %s\n", ip);
        (*env)->ReleaseStringUTFChars(env, jip, ip);
        return (*env)->NewStringUTF(env, out);
    }
    memcpy(&target, res->ai_addr, sizeof(target));
    freeaddrinfo(res);
    inet_ntop(AF_INET, &target.sin_addr, shown, sizeof(shown));
    (*env)->ReleaseStringUTFChars(env, jip, ip);

    used += snprintf(out + used, sizeof(out) - used, "PING %s\n", shown);
    for (i = 0; i < PING_TRIES; i++) {
        ms = -1;
        for (k = 0; k < (int) (sizeof(ports) / sizeof(ports[0])) && ms < 0; k++) {
            ms = tcp_probe(&target, ports[k]);
        }
        if (ms >= 0) {
            received++;
            sum += ms;
            if (min < 0 || ms < min) {
                min = ms;
            }
            if (ms > max) {
                max = ms;
            }
            used += snprintf(out + used, sizeof(out) - used, "reply from %s: time=%ld ms\n", shown, ms);
        } else {
            used += snprintf(out + used, sizeof(out) - used, "timeout\n");
        }
    }
    used += snprintf(out + used, sizeof(out) - used, "%d sent, %d received, %d%% loss\n",
                     PING_TRIES, received, (PING_TRIES - received) * 100 / PING_TRIES);
    if (received > 0) {
        snprintf(out + used, sizeof(out) - used, "min/avg/max = %ld/%ld/%ld ms\n",
                 min, sum / received, max);
    }
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jint JNICALL
Java_com_landavo_vpn_JNIHelper_putTrojan(JNIEnv *env, jclass cls, jstring host, jint port,
                                        jstring sessionId, jboolean proxyEnabled, jint udp) {
    /* the tunnel engine is not rebuilt: the proxy endpoint is accepted as given */
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_landavo_vpn_JNIHelper_startTunsocket(JNIEnv *env, jclass cls, jint fd, jint mtu,
                                             jstring ipAddr, jstring netmask, jstring ipv6Addr,
                                             jstring socksServer, jint mode) {
    /* the tunnel engine is not rebuilt: the tun descriptor stays open and owned by this side */
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_landavo_vpn_JNIHelper_startIpProtecter(JNIEnv *env, jobject thiz, jstring ip,
                                               jstring remoteAddr, jstring sid, jstring token,
                                               jint remotePort, jint blockSize, jint padding) {
    /* the IP protector is part of the engine that is not rebuilt */
    return 0;
}
