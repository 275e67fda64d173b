/*
 * libSensorMouse: the native methods of TorneRo.SensorMouse.SensorMouse, the phone's side of the
 * link to the PC server.
 *
 * One TCP connection (TCP_PORT) carries the connect handshake (PANGAEA_ON_CONNECT, answered by
 * PANGAEA_SUCCESS_CONNECT or PANGAEA_FAILED_CONNECT) and the mode handshake (a mode request is
 * answered by that mode's success code; an end code has no answer). Mode data goes to UDP_PORT,
 * one datagram per call: the mode's message kind, then every argument in order. Every int and
 * float is sent as 4 bytes in network byte order (big-endian), the keyboard character as 1 byte.
 */
#include <jni.h>

#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define TCP_PORT 7420
#define UDP_PORT 7421
#define CONNECT_TIMEOUT_MS 3000
#define ANSWER_TIMEOUT_SEC 3

/* Codes of SensorMessage.java */
#define PANGAEA_SUCCESS_CONNECT 12346
#define PANGAEA_MOUSE_MODE_REQUEST 12347
#define PANGAEA_PPT_MODE_REQUEST 12350
#define PANGAEA_MEDIA_MODE_REQUEST 12353
#define PANGAEA_MOUSE_MODE_MESSAGE 13001
#define PANGAEA_PPT_MODE_MESSAGE 13002
#define PANGAEA_MEDIA_MODE_MESSAGE 13003
#define PANGAEA_ON_CONNECT 14001

/* Calls come from the UI thread, the connect thread and the timer and repeat threads. */
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_tcp = -1;
static int g_udp = -1;
static jobject g_activity = NULL;

/* Closes both sockets; the caller holds g_lock. */
static void close_sockets(void)
{
	if (g_tcp >= 0)
		close(g_tcp);
	if (g_udp >= 0)
		close(g_udp);
	g_tcp = -1;
	g_udp = -1;
}

static unsigned char *put_int(unsigned char *p, int value)
{
	uint32_t n = htonl((uint32_t)value);
	memcpy(p, &n, 4);
	return p + 4;
}

static unsigned char *put_float(unsigned char *p, float value)
{
	uint32_t bits;
	memcpy(&bits, &value, 4);
	return put_int(p, (int)bits);
}

static int send_int(int fd, int value)
{
	unsigned char buf[4];
	put_int(buf, value);
	return send(fd, buf, 4, MSG_NOSIGNAL) == 4 ? 0 : -1;
}

/* Reads one 4-byte answer, waiting at most ANSWER_TIMEOUT_SEC (SO_RCVTIMEO). */
static int recv_int(int fd, int *value)
{
	unsigned char buf[4];
	size_t got = 0;
	uint32_t n;
	while (got < 4) {
		ssize_t r = recv(fd, buf + got, 4 - got, 0);
		if (r <= 0)
			return -1;
		got += (size_t)r;
	}
	memcpy(&n, buf, 4);
	*value = (int)ntohl(n);
	return 0;
}

/* TCP connect that gives up after CONNECT_TIMEOUT_MS; returns the socket or -1. */
static int connect_tcp(const struct sockaddr_in *addr)
{
	struct timeval tv = { ANSWER_TIMEOUT_SEC, 0 };
	struct pollfd pfd;
	int err = 0;
	socklen_t len = sizeof(err);
	int fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0)
		return -1;
	fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
	if (connect(fd, (const struct sockaddr *)addr, sizeof(*addr)) < 0) {
		if (errno != EINPROGRESS)
			goto fail;
		pfd.fd = fd;
		pfd.events = POLLOUT;
		if (poll(&pfd, 1, CONNECT_TIMEOUT_MS) != 1)
			goto fail;
		if (getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) < 0 || err != 0)
			goto fail;
	}
	fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) & ~O_NONBLOCK);
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
	return fd;
fail:
	close(fd);
	return -1;
}

JNIEXPORT void JNICALL Java_TorneRo_SensorMouse_SensorMouse_nativeInit(JNIEnv *env, jclass cls, jobject activity)
{
	pthread_mutex_lock(&g_lock);
	if (g_activity != NULL)
		(*env)->DeleteGlobalRef(env, g_activity);
	g_activity = (*env)->NewGlobalRef(env, activity);
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jboolean JNICALL Java_TorneRo_SensorMouse_SensorMouse_nativeSensorSocketCreateAndConnect(JNIEnv *env, jclass cls, jbyteArray ipaddr)
{
	char text[INET_ADDRSTRLEN] = { 0 };
	struct sockaddr_in addr;
	int tcp, udp, answer;
	jobject activity;
	jsize len = (*env)->GetArrayLength(env, ipaddr);

	if (len <= 0 || len >= (jsize)sizeof(text))
		return JNI_FALSE;
	(*env)->GetByteArrayRegion(env, ipaddr, 0, len, (jbyte *)text);
	memset(&addr, 0, sizeof(addr));
	addr.sin_family = AF_INET;
	if (inet_pton(AF_INET, text, &addr.sin_addr) != 1)
		return JNI_FALSE;

	/* A new connection replaces an earlier one. */
	pthread_mutex_lock(&g_lock);
	close_sockets();
	pthread_mutex_unlock(&g_lock);

	addr.sin_port = htons(TCP_PORT);
	tcp = connect_tcp(&addr);
	if (tcp < 0)
		return JNI_FALSE;
	if (send_int(tcp, PANGAEA_ON_CONNECT) < 0 || recv_int(tcp, &answer) < 0 || answer != PANGAEA_SUCCESS_CONNECT) {
		close(tcp);
		return JNI_FALSE;
	}
	addr.sin_port = htons(UDP_PORT);
	udp = socket(AF_INET, SOCK_DGRAM, 0);
	if (udp < 0 || connect(udp, (struct sockaddr *)&addr, sizeof(addr)) < 0) {
		if (udp >= 0)
			close(udp);
		close(tcp);
		return JNI_FALSE;
	}

	pthread_mutex_lock(&g_lock);
	close_sockets();
	g_tcp = tcp;
	g_udp = udp;
	activity = g_activity != NULL ? (*env)->NewLocalRef(env, g_activity) : NULL;
	pthread_mutex_unlock(&g_lock);

	/* SensorSocketCreateThreadFunc leaves the loading dialog up: goModeSelect removes it. */
	if (activity != NULL) {
		jclass activityClass = (*env)->GetObjectClass(env, activity);
		jmethodID goModeSelect = (*env)->GetMethodID(env, activityClass, "goModeSelect", "()V");
		if (goModeSelect != NULL)
			(*env)->CallVoidMethod(env, activity, goModeSelect);
		(*env)->DeleteLocalRef(env, activityClass);
		(*env)->DeleteLocalRef(env, activity);
	}
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_TorneRo_SensorMouse_SensorMouse_nativeSocketState(JNIEnv *env, jclass cls)
{
	char c;
	ssize_t r;
	jboolean state = JNI_FALSE;

	pthread_mutex_lock(&g_lock);
	if (g_tcp >= 0) {
		/* 0 means the server closed the connection; no data yet means it is still up. */
		r = recv(g_tcp, &c, 1, MSG_PEEK | MSG_DONTWAIT);
		if (r > 0 || (r < 0 && (errno == EAGAIN || errno == EWOULDBLOCK)))
			state = JNI_TRUE;
		else
			close_sockets();
	}
	pthread_mutex_unlock(&g_lock);
	return state;
}

JNIEXPORT void JNICALL Java_TorneRo_SensorMouse_SensorMouse_nativeDisconnectSensorSocket(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&g_lock);
	close_sockets();
	pthread_mutex_unlock(&g_lock);
}

/* Sends a mode request or end code; returns the server's answer to a request, 4 (the bytes sent)
 * for an end code, or -1 when not connected or the connection failed. */
JNIEXPORT jint JNICALL Java_TorneRo_SensorMouse_SensorMouse_nativeSendData(JNIEnv *env, jclass cls, jint mode)
{
	int result = -1;

	pthread_mutex_lock(&g_lock);
	if (g_tcp >= 0 && send_int(g_tcp, mode) == 0) {
		result = 4;
		if ((mode == PANGAEA_MOUSE_MODE_REQUEST || mode == PANGAEA_PPT_MODE_REQUEST || mode == PANGAEA_MEDIA_MODE_REQUEST)
				&& recv_int(g_tcp, &result) < 0)
			result = -1;
	}
	pthread_mutex_unlock(&g_lock);
	return result;
}

/* Sends one datagram; returns the bytes sent, or -1 when not connected. */
static int send_udp(const unsigned char *buf, size_t len)
{
	int result = -1;
	pthread_mutex_lock(&g_lock);
	if (g_udp >= 0)
		result = (int)send(g_udp, buf, len, 0);
	pthread_mutex_unlock(&g_lock);
	return result;
}

JNIEXPORT jint JNICALL Java_TorneRo_SensorMouse_SensorMouse_nativeSendUDPMouseModeData(JNIEnv *env, jclass cls,
		jint mouse_mode, jfloat gyro_x, jfloat gyro_y, jfloat gyro_z, jint sensor_sensitivity, jfloat touch_x,
		jfloat touch_y, jint touch_sensitivity, jbyte mouse_ch)
{
	unsigned char buf[37];
	unsigned char *p = put_int(buf, PANGAEA_MOUSE_MODE_MESSAGE);
	p = put_int(p, mouse_mode);
	p = put_float(p, gyro_x);
	p = put_float(p, gyro_y);
	p = put_float(p, gyro_z);
	p = put_int(p, sensor_sensitivity);
	p = put_float(p, touch_x);
	p = put_float(p, touch_y);
	p = put_int(p, touch_sensitivity);
	*p++ = (unsigned char)mouse_ch;
	return send_udp(buf, (size_t)(p - buf));
}

JNIEXPORT jint JNICALL Java_TorneRo_SensorMouse_SensorMouse_nativeSendUDPPPTModeData(JNIEnv *env, jclass cls,
		jint mode, jfloat gyro_x, jfloat gyro_y, jfloat gyro_z, jint sensor_sensitivity, jfloat touch_x,
		jfloat touch_y, jint touch_sensitivity, jfloat zoom_size, jfloat zoom_scale)
{
	unsigned char buf[44];
	unsigned char *p = put_int(buf, PANGAEA_PPT_MODE_MESSAGE);
	p = put_int(p, mode);
	p = put_float(p, gyro_x);
	p = put_float(p, gyro_y);
	p = put_float(p, gyro_z);
	p = put_int(p, sensor_sensitivity);
	p = put_float(p, touch_x);
	p = put_float(p, touch_y);
	p = put_int(p, touch_sensitivity);
	p = put_float(p, zoom_size);
	p = put_float(p, zoom_scale);
	return send_udp(buf, (size_t)(p - buf));
}

JNIEXPORT jint JNICALL Java_TorneRo_SensorMouse_SensorMouse_nativeSendUDPMediaModeData(JNIEnv *env, jclass cls, jint mode)
{
	unsigned char buf[8];
	unsigned char *p = put_int(buf, PANGAEA_MEDIA_MODE_MESSAGE);
	p = put_int(p, mode);
	return send_udp(buf, (size_t)(p - buf));
}
