/*
 * Stand-in for the native bsdiff library that PatchUtil loads at class load. The Java layer
 * declares no native method of it, so the library only has to exist and load; the build
 * compiles this file into target/native/libbsdiff.so, on the tests' java.library.path.
 */
int bsdiff_stub_loaded(void) { return 1; }
