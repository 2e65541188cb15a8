package com.obbetra;

/** Base class of the wrappers of a native library. */
public abstract class NativeLibrary {
}
