package com.obbetra;

/** Document source a caller hands to Pdf2Img.openStream. */
public interface Stream {
	/** @return length in bytes */
	long getLength();
	/** Moves to position, in bytes from the start. */
	boolean seek(long position);
	/** @return bytes read, -1 at the end */
	int read(byte[] buffer, int offset, int length);
}
