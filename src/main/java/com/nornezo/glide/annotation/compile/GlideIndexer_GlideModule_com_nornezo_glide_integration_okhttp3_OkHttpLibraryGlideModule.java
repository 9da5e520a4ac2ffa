/*
 * Declares an empty public class in the compile package, with no members.
 */
package com.nornezo.glide.annotation.compile;

public class GlideIndexer_GlideModule_com_nornezo_glide_integration_okhttp3_OkHttpLibraryGlideModule {
}
