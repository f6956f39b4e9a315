package com.netease.nusdk.c;

import com.netease.nusdk.utils.GrowableBuffer;

/**
 * Subclasses write their own fields through writeFields(); any body written into body() is appended after them.
 */
public abstract class BufferedChunk extends Chunk{
	
	/**
	 * Null until body() is first called.
	 */
	private GrowableBuffer buffer;
	
	public BufferedChunk(int tag) {
		super(tag);
	}

	/**
	 * Returns the body buffer, creating it on first use.
	 */
	public final GrowableBuffer body(){
		if(buffer==null){
			buffer = new GrowableBuffer();
		}
		return buffer;
	}

	
	/**
	 * Final, so subclasses cannot change the order: fields, then the header with the body length,
	 * then the body.
	 */
	@Override
	public final void write(GrowableBuffer bufferOut){
		// writeFields() must run before the length is taken, so the length written is current.
		writeFields();
		if(buffer==null){
			// Without a body buffer the length written is zero and nothing is appended.
			writeHeader(bufferOut, 0);
		}else{
			// The body length from buffer.length() is passed before the body bytes from buffer.bytes() are
			// appended.
			writeHeader(bufferOut, buffer.length());
			bufferOut.append(buffer.bytes());
		}
	}
}
