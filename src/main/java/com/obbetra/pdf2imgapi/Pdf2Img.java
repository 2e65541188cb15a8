package com.obbetra.pdf2imgapi;

import com.obbetra.NativeLibrary;
import com.obbetra.Stream;

/**
 * PDF를 이미지로 변환
 */
public class Pdf2Img extends NativeLibrary {
	static {		
		// Try initializing first in case the library is already loaded; on UnsatisfiedLinkError,
		// load Pdf2ImgAPI from the library path and retry.
		try {
			initialize("5.6.0.0");
		}
		catch (UnsatisfiedLinkError e) {
			System.loadLibrary("Pdf2ImgAPI");
			// A second failure escapes the static block, so the class fails to initialize and
			// cannot be used.
			initialize("5.6.0.0");
		}
	}
	/**
	 * Handle of the native object; every constructor creates it first, before any open call can
	 * use it.
	 */
	protected long _handle;
	private Object _ocg;
	/**
	 * 라이센스 키 설정
	 * @param LicenseKey 라이선스 키 문자열
	 * @return Valid param: True or False
	 */
	public static native boolean setLicenseKey(String LicenseKey);
	
	/**
	 * 라이센스 키 유효성 검사
	 * @return True if the license is valid
	 */
	public static native boolean getLicenseIsValid();
	/**
	 * 제품 버전 획득
	 * @return 현재 사용중인 제품의 버전을 리턴
	*/
	public static native String getProductVersion();
	/**
	 * 객체 초기화
	 */
	public Pdf2Img() {
		// Creates the native object only; load a document afterwards with open, openMem or
		// openStream.
		createObject();
	}

	/**
	 * PDF 파일 로드 및 객체 생성
	 * @param FileName 변환할 파일 이름 (full path)
	 * @param OwnerPassword Empty string if no owner password
	 */
	public Pdf2Img(String FileName, String OwnerPassword) {
		// The results of createObject and open are discarded, so a file that fails to load does
		// not make the constructor throw.
		createObject();
		open(FileName, OwnerPassword);
	}
	/**
	 * PDF 파일 로드 및 객체 생성
	 * @param FileBuffer 변환할 메모리의 변수 이름
	 * @param OwnerPassword Empty string if no owner password
	 */
	public Pdf2Img(byte[] FileBuffer, String OwnerPassword) {
		// Same as the file constructor: a failed openMem is not reported here.
		createObject();
		openMem(FileBuffer, OwnerPassword);
	}
	
	/**
	 * ICC 프로파일을 설정하는 함수
	 * @param FileName 프로파일 파일 이름 (전체 경로)
	 * @return True if file could be opened and is valid
	 */
	public static native boolean setsRGBProfile(String FileName);

	/**
	 * ICC 프로파일을 설정하는 함수
	 * @param FileName 프로파일 파일 이름 (전체 경로)
	 * @return True if file could be opened and is valid
	 */
	public static native boolean setCMYKProfile(String FileName);

	/**
	 * 색상관리 엔진 선택 함수
	 * @param Engine 엔진 이름
	 * @return True if the engine was set
	 */
	public static native boolean setCMSEngine(String Engine);
	
	// Creates the native object.
	private native boolean createObject();
	/**
	 * Public so native memory can be freed without waiting for finalize, which runs only when the
	 * collector reaches this object, if at all.
	 */
	public native void destroyObject();

	/**
	 * PDF 문서 로드
	 * @param FileName 로드할 파일 이름(full path)
	 * @param OwnerPassword Empty string if no owner password
	 * @return True if file could be opened and has a valid PDF structure
	 */
	public native boolean open(String FileName, String OwnerPassword);
	/**
	 * No constructor takes a Stream; create with the no-argument constructor, then call this.
	 */
	public native boolean openStream(Stream CustomStream, String OwnerPassword);
	public native boolean close();

	/**
	 * 이미지 생성 및 로드된 PDF파일을 이미지 파일로 저장
	 * @param FileName 변환될 이미지 파일 이름 (전체 경로)
	 * @return True if no error occurred
	 */
	public native boolean createImage(String FileName);

	/**
	 * 메모리에 이미지 생성 및 로드된 PDF파일을 이미지 파일로 변환
	 * @param pFormat Empty string if recommended format
	 * @return True if no error occurred
	 */
	public native boolean createImageInMemory(String pFormat);

	/**
	 * createImageInMemory() 호출 후 사용
	 * @return 생성된 이미지를 리턴
	 */
	public native byte[] getImage();

	/**
	 * 생성된 이미지를 닫음
	 */
	public native boolean closeImage();

	/**
	 * 지정한 색상의 존재 여부 확인
	 * @param ColorOffs color offset
	 */
	public native boolean hasColor(int ColorOffs);

	/**
	 * 지정한 페이지를 렌더링
	 * @param Page Target page number
	 */
	public native boolean renderPage(int Page);

	/**
	 * 대상 페이지 설정
	 * @param Page Target page number
	 */
	public native boolean setPage(int Page);

	/**
	 * 변환되는 이미지의 수평 해상도(dpi) 설정
	 */
	public native void setXDPI(float value);
	public native float getXDPI();
	public native void setYDPI(float value);
	public native float getYDPI();

	/**
	 * 픽셀당 비트 수 설정
	 */
	public native void setBitsPerPixel(int value);
	public native int getBitsPerPixel();

	/**
	 * 이진 이미지 임계값에 사용되는 정수 값
	 */
	public native void setBilevelThreshold(int value);
	public native int getBilevelThreshold();

	/**
	 * 디더링 방식 설정
	 */
	public native void setDithering(int value);
	public native int getDithering();

	/**
	 * 파일의 페이지 수를 리턴한다
	 * @return 페이지 수(int)
	 */
	public native int getPageCount();

	/**
	 * 변환된 페이지 회전 설정
	 */
	public native void setRotateMode(int value);
	public native int getRotateMode();
	/**
	 * 지정한 대로 압축 설정
	 */
	public native void setCompression(int value);
	public native int getCompression();

	/**
	 * Any nonzero value enables centering; only 0 disables it.
	 */
	public void setCenter(int value) {
		setCenter(value != 0);
	}
	public native void setCenter(boolean value);
	public native boolean getCenter();

	/**
	 * the offsets of the PDF page in points (72 points = 1 inch)
	 */
	public native void setPageOffs(float pageXOffs, float pageYOffs);
	/**
	 * Both offsets are in points, so 36 means half an inch.
	 */
	public native float getPageXOffs();
	public native float getPageYOffs();
	/**
	 * 이미지의 크기가 pageWidth 또는 pageHeight 요소의 크기로 정해집니다.
	 */
	public native void setPageSize(float pageWidth, float pageHeight);
	public native float getPageWidth();
	public native float getPageHeight();
	/**
	 * 페이지 크기 조정 fitmode
	 */
	public native void setFitPage(int value);
	/**
	 * Returns a boolean, so the int mode given to setFitPage cannot be read back here.
	 */
	public native boolean getFitPage();

	/**
	 * 변환중 발생한 오류 코드 획득
	 */
	public native int getErrorCode();
	/**
	 * 변환중 발생한 오류 메세지 획득
	 */
	public native String getErrorMessage();
	/**
	 * Image의 품질 설정
	 */
	public native void setImageQuality(int value);
	public native int getImageQuality();
	/**
	 * Bitmap의 크기 설정
	 */
	public native void setBitmapDimensions(int width, int height);
	public native int getBitmapWidth();
	public native int getBitmapHeight();

	/**
	 * 종횡비 유지 여부 설정
	 */
	public native void setPreserveAspectratio(boolean preserve);
	public native boolean getPreserveAspectratio();
	public native void setDPI(float value);
	public native float getDPI();

	/**
	 * 메모리에 있는 PDF문서를 이미지로 변환
	 * @param InputBuffer 변환할 파일이 저장된 메모리의 변수 이름(정의된 변수)
	 * @param OwnerPassword Empty string if no owner password
	 * @return True if file could be opened and has a valid PDF structure
	 */
	public native boolean openMem(byte[] InputBuffer, String OwnerPassword);

	/**
	 * PDF문서를 이미지로 변환
	 * @param InputFileName 변환할 PDF의 파일 이름(full path)
	 * @param OutputFileName 변환될 이미지의 파일 이름(full path)
	 * @param pFormat Empty string if recommended format(default format)
	 * @return True if no error occurred
	 */
	public native boolean convertFile(String InputFileName, String OutputFileName, String pFormat);

	/**
	 * fax S 설정 적용
	 */
	public native boolean faxSSetting();

	/**
	 * fax H 설정 적용
	 */
	public native boolean faxHSetting();

	/**
	 * fax data bit order 결정
	 */
	public native void setFillOrder(int value);
	public native int getFillOrder();

	/**
	 * 필터비율 설정
	 */
	public native void setFilterRatio(int value);
	public native int getFilterRatio();

	/**
	 * 이미지 색상 공간 결정
	 */
	public native void setColorSpace(int value);
	public native int getColorSpace();

	/**
	 * 이미지 셋업 설정
	 */
	public native void setOptions(int value);
	public native int getOptions();

	/**
	 * 이미지 설정
	 */
	public native void setOptions2(int value);
	public native int getOptions2();

	/**
	 * 추가 렌더링 속성 설정
	 * @param whatOption 속성
	 * @param propStateToEnableOrDisable 속성 값
	 */
	public native boolean setRenderingProperty(int whatOption, String propStateToEnableOrDisable);

	/**
	 * 렌더링 속성을 기본값으로 재설정합니다.
	 */
	public native void clearRenderingProperties();

	/**
	 * Minimum font size in pixels to apply hinting
	 */
	public native int getMinHintingSize();
	public native void setMinHintingSize(int value);

	/**
	 * 지원되지 않는 기능 목록
	 * @return 열거형 값을 OR한 값
	 */
	public native int getUnsupportedFeatures();

	/**
	 * PDF에 탑재 된 Optional Content 그룹의 개수
	 * Group count
	 */
	public native int getOcgCount();
	/**
	 * Optional Content 그룹 정보를 반환
	 * @param Index . range (0 to OcgCount - 1)
	 * @return OCG info
	 */
	public native Ocg getOcg(int Index);

	/**
	 * 네이티브 라이브러리 초기화
	 */
	protected static native void initialize(String majorMinMicAdd);
	/**
	 * Frees the native object when this wrapper is collected, pairing with createObject from the
	 * constructors.
	 */
	protected void finalize() throws Throwable {
		destroyObject();
	}
}
