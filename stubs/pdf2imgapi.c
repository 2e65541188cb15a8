/* Stand-in for the maker's native Pdf2ImgAPI library, not the real one: hands each native method of
 * Pdf2Img and Ocg on to the Java class Pdf2ImgEngine. */
#include <jni.h>

/* Per type: C type, JVM signature, name in JNI's functions. */
#define T_V void
#define T_Z jboolean
#define T_I jint
#define T_F jfloat
#define T_S jstring
#define T_B jbyteArray
#define T_O jobject
#define S_V "V"
#define S_Z "Z"
#define S_I "I"
#define S_F "F"
#define S_S "Ljava/lang/String;"
#define S_B "[B"
#define S_O "Lcom/obbetra/Stream;"
#define K_V Void
#define K_Z Boolean
#define K_I Int
#define K_F Float
#define K_S Object
#define K_B Object
#define X(F, ...) F(__VA_ARGS__)
#define JNI(A, K, B) A##K##B
#define NAME(C, n) Java_com_obbetra_pdf2imgapi_##C##_##n
#define HEAD(R, n) JNIEXPORT T_##R JNICALL X(NAME, CLASS, n)(JNIEnv *e, jobject o
#define BODY(R, n, sig, target, ...) { jobject t = target; \
	return (*e)->X(JNI, Call, K_##R, Method)(e, t, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, t), #n, "(" sig ")" S_##R), ##__VA_ARGS__); }
/* Natives of CLASS; static ones call a new engine; plain settings are engine fields. */
#define I0(R, n) HEAD(R, n)) BODY(R, n, "", self(e, o))
#define I1(R, n, A) HEAD(R, n), T_##A a) BODY(R, n, S_##A, self(e, o), a)
#define I2(R, n, A, B) HEAD(R, n), T_##A a, T_##B b) BODY(R, n, S_##A S_##B, self(e, o), a, b)
#define S0(R, n) HEAD(R, n)) BODY(R, n, "", engine(e))
#define S1(R, n) HEAD(R, n), jstring a) BODY(R, n, S_S, engine(e), a)
#define FIELD(R, n) (*e)->GetFieldID(e, (*e)->GetObjectClass(e, t), #n, S_##R)
#define F(R, n) HEAD(R, get##n)) { jobject t = self(e, o); return (*e)->X(JNI, Get, K_##R, Field)(e, t, FIELD(R, n)); } \
	HEAD(V, set##n), T_##R v) { jobject t = self(e, o); SET(R, n, v); }
#define SET(R, n, v) (*e)->X(JNI, Set, K_##R, Field)(e, t, FIELD(R, n), v)
#define F2(R, n, a, b) HEAD(V, n), T_##R x, T_##R y) { jobject t = self(e, o); SET(R, a, x); SET(R, b, y); }

static jobject engine(JNIEnv *e) {
	jclass c = (*e)->FindClass(e, "com/obbetra/pdf2imgapi/Pdf2ImgEngine");
	return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
}

static jfieldID handle(JNIEnv *e, jobject o) {
	return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "_handle", "J");
}

/* The engine object or OCG entry kept in _handle. */
static jobject self(JNIEnv *e, jobject o) {
	return (jobject)(*e)->GetLongField(e, o, handle(e, o));
}

static void keep(JNIEnv *e, jobject o, jobject t) {
	(*e)->SetLongField(e, o, handle(e, o), (jlong)(*e)->NewGlobalRef(e, t));
}

#define CLASS Pdf2Img
HEAD(Z, createObject)) {
	keep(e, o, engine(e));
	return JNI_TRUE;
}

HEAD(V, destroyObject)) {
	(*e)->DeleteGlobalRef(e, self(e, o));
	keep(e, o, 0);
}

HEAD(O, getOcg), jint a) {
	jobject t = self(e, o), entry = (*e)->CallObjectMethod(e, t,
		(*e)->GetMethodID(e, (*e)->GetObjectClass(e, t), "getOcg", "(I)Ljava/lang/Object;"), a), r = 0;
	if (entry)
		keep(e, r = (*e)->AllocObject(e, (*e)->FindClass(e, "com/obbetra/pdf2imgapi/Ocg")), entry);
	return r;
}

S1(V, initialize) S0(S, getProductVersion) S1(Z, setLicenseKey) S0(Z, getLicenseIsValid)
S1(Z, setsRGBProfile) S1(Z, setCMYKProfile) S1(Z, setCMSEngine)
I2(Z, open, S, S) I2(Z, openMem, B, S) I2(Z, openStream, O, S) I0(Z, close)
I1(Z, createImage, S) I1(Z, createImageInMemory, S) I0(B, getImage)
I0(Z, closeImage) I1(Z, hasColor, I) I1(Z, renderPage, I) I1(Z, setPage, I)
HEAD(Z, convertFile), jstring a, jstring b, jstring c) BODY(Z, convertFile, S_S S_S S_S, self(e, o), a, b, c)
I0(I, getPageCount) I0(Z, faxSSetting) I0(Z, faxHSetting)
F2(F, setPageOffs, PageXOffs, PageYOffs) F2(F, setPageSize, PageWidth, PageHeight)
F2(I, setBitmapDimensions, BitmapWidth, BitmapHeight)
I1(V, setFitPage, I) I0(Z, getFitPage) I1(V, setDPI, F) I0(F, getDPI)
I2(Z, setRenderingProperty, I, S) I0(V, clearRenderingProperties)
I0(I, getUnsupportedFeatures) I0(I, getOcgCount)
F(F, XDPI) F(F, YDPI) F(I, BitsPerPixel) F(I, BilevelThreshold)
F(I, Dithering) F(I, RotateMode) F(I, Compression) F(Z, Center)
F(F, PageXOffs) F(F, PageYOffs) F(F, PageWidth) F(F, PageHeight)
F(I, ErrorCode) F(S, ErrorMessage) F(I, ImageQuality) F(I, BitmapWidth)
F(I, BitmapHeight) F(Z, PreserveAspectratio) F(I, FillOrder) F(I, FilterRatio)
F(I, ColorSpace) F(I, Options) F(I, Options2) F(I, MinHintingSize)
#undef CLASS
#define CLASS Ocg
F(S, Name) F(Z, Label) F(I, Level) I0(Z, getVisible) I1(V, setVisible, Z)
