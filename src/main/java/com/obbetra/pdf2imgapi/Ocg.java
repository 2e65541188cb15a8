package com.obbetra.pdf2imgapi;

import com.obbetra.NativeLibrary;

/**
 * Optional content group entry as returned by {@link com.obbetra.pdf2imgapi.Pdf2Img#getOcg(int)}.
 */
public class Ocg extends NativeLibrary {
	/**
	 * No Java code here assigns this handle; instances are obtained from Pdf2Img.getOcg, not
	 * constructed for use.
	 */
	protected long _handle;
	/**
	 * Name (label) of the OCG item.
	 */
	public native String getName();
	/**
	 * Label flag of the OCG item.
	 */
	public native boolean getLabel();
	/**
	 * 적용 대상 객체의 가시성을 결정합니다.
	 */
	public native boolean getVisible();
	public native void setVisible(boolean value);
	/**
	 * Hierarchy: 0 = top level
	 */
	public native int getLevel();
}
