/*
 * Wraps native code that encodes 16-bit sample arrays into bytes; the constructor always passes 5
 * as the compression argument.
 */
package net.quarerio.walkietalkie.speex;

public class Encoder {

	public Encoder() {
		init(5);
	}
	
	public native void init(int compression);
	public native byte[] encode(short[] raw);
	public native void release();
	
	static {
		System.loadLibrary("SpeexCodec");
	}
}
