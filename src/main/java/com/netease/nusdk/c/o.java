package com.netease.nusdk.c;

import com.netease.nusdk.utils.f;

/**
 * Subclasses write their own fields through a(); any body written into b() is appended after them.
 */
public abstract class o extends i{
	
	private f buffer;
	
	public o(int size) {
		super(size);
	}

	/**
	 * Returns the body buffer, creating it on first use.
	 */
	public final f b(){
		if(buffer==null){
			buffer = new f();
		}
		return buffer;
	}

	
	@Override
	public final void a(f bufferOut){
		// a() must run before the length is taken, so the length written is current.
		a();
		if(buffer==null){
			// Without a body buffer the length written is zero and nothing is appended.
			a(bufferOut, 0);
		}else{
			// The body length from buffer.b() is passed before the body bytes from buffer.a() are
			// appended.
			a(bufferOut, buffer.b());
			bufferOut.a(buffer.a());
		}
	}
}
