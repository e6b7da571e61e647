/*
 * Wraps an HttpEntity so that writeTo hands the wrapped entity a FilterOutputStream. That stream
 * forwards each write to the real stream and adds the bytes to bytesWritten.
 */
package com.rennolix.bigcoin.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Passes the multipart entity of HDVRequest.requestPostWithFile through unchanged and counts the
 * bytes written while it is sent (nothing reads the count yet).
 */
public class CustomEntity extends HttpEntityWrapper {

	/**
	 * Never reset, so writing the entity twice keeps adding to it.
	 */
	private long bytesWritten;

	public CustomEntity(HttpEntity multipartEntity) {
		super(multipartEntity);
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// FilterOutputStream's own array write sends one byte at a time through
				// write(int). This override passes the block through in one call and counts len
				// once.
				out.write(b, off, len);
				bytesWritten += len;
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				bytesWritten++;
			}
		});
	}
}
