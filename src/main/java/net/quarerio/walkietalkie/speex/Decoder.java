/*
 * Wraps native code that turns byte arrays into 16-bit sample arrays; the library loads when the
 * class initializes, before the constructor's init.
 */
package net.quarerio.walkietalkie.speex;

public class Decoder {

	public Decoder() {
		init();
	}
	
	public native void init();
	public native short[] decode(byte[] raw);
	public native void release();
	
	static {
		System.loadLibrary("SpeexCodec");
	}
}
