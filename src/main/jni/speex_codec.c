/*
 * JNI glue of net.quarerio.walkietalkie.speex.Encoder and Decoder over libspeex: narrowband,
 * 160-sample frames of 16-bit PCM at 8 kHz. The Java classes hold no handle, so one encoder and
 * one decoder state live here; init() replaces the state, release() frees it.
 */
#include <jni.h>
#include <speex/speex.h>

#define MAX_FRAME_BYTES 200

static void *encoder_state;
static SpeexBits encoder_bits;
static int encoder_frame_size;

static void *decoder_state;
static SpeexBits decoder_bits;
static int decoder_frame_size;

static void release_encoder(void) {
	if (encoder_state) {
		speex_bits_destroy(&encoder_bits);
		speex_encoder_destroy(encoder_state);
		encoder_state = NULL;
	}
}

static void release_decoder(void) {
	if (decoder_state) {
		speex_bits_destroy(&decoder_bits);
		speex_decoder_destroy(decoder_state);
		decoder_state = NULL;
	}
}

JNIEXPORT void JNICALL Java_net_quarerio_walkietalkie_speex_Encoder_init(JNIEnv *env, jobject self, jint compression) {
	int quality = compression;
	release_encoder();
	encoder_state = speex_encoder_init(&speex_nb_mode);
	speex_encoder_ctl(encoder_state, SPEEX_SET_QUALITY, &quality);
	speex_encoder_ctl(encoder_state, SPEEX_GET_FRAME_SIZE, &encoder_frame_size);
	speex_bits_init(&encoder_bits);
}

JNIEXPORT jbyteArray JNICALL Java_net_quarerio_walkietalkie_speex_Encoder_encode(JNIEnv *env, jobject self, jshortArray raw) {
	spx_int16_t frame[encoder_frame_size];
	char bytes[MAX_FRAME_BYTES];
	jsize length = (*env)->GetArrayLength(env, raw);
	int i;
	jbyteArray result;

	if (!encoder_state)
		return NULL;
	for (i = 0; i < encoder_frame_size; i++)
		frame[i] = 0;
	(*env)->GetShortArrayRegion(env, raw, 0, length < encoder_frame_size ? length : encoder_frame_size, frame);
	speex_bits_reset(&encoder_bits);
	speex_encode_int(encoder_state, frame, &encoder_bits);
	length = speex_bits_write(&encoder_bits, bytes, MAX_FRAME_BYTES);
	result = (*env)->NewByteArray(env, length);
	(*env)->SetByteArrayRegion(env, result, 0, length, (jbyte *) bytes);
	return result;
}

JNIEXPORT void JNICALL Java_net_quarerio_walkietalkie_speex_Encoder_release(JNIEnv *env, jobject self) {
	release_encoder();
}

JNIEXPORT void JNICALL Java_net_quarerio_walkietalkie_speex_Decoder_init(JNIEnv *env, jobject self) {
	release_decoder();
	decoder_state = speex_decoder_init(&speex_nb_mode);
	speex_decoder_ctl(decoder_state, SPEEX_GET_FRAME_SIZE, &decoder_frame_size);
	speex_bits_init(&decoder_bits);
}

JNIEXPORT jshortArray JNICALL Java_net_quarerio_walkietalkie_speex_Decoder_decode(JNIEnv *env, jobject self, jbyteArray raw) {
	spx_int16_t frame[decoder_frame_size];
	jsize length = (*env)->GetArrayLength(env, raw);
	jbyte *bytes;
	jshortArray result;

	if (!decoder_state)
		return NULL;
	bytes = (*env)->GetByteArrayElements(env, raw, NULL);
	speex_bits_read_from(&decoder_bits, (char *) bytes, length);
	(*env)->ReleaseByteArrayElements(env, raw, bytes, JNI_ABORT);
	speex_decode_int(decoder_state, &decoder_bits, frame);
	result = (*env)->NewShortArray(env, decoder_frame_size);
	(*env)->SetShortArrayRegion(env, result, 0, decoder_frame_size, frame);
	return result;
}

JNIEXPORT void JNICALL Java_net_quarerio_walkietalkie_speex_Decoder_release(JNIEnv *env, jobject self) {
	release_decoder();
}
