/*
 * Configures Glide through its module hook: it sets the preferred bitmap decode format and
 * registers no extra components.
 */
package com.mivorio.dev230101.app315449;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    /**
     * PREFER_ARGB_8888 favours bitmaps with alpha and full colour, at four bytes per pixel.
     */
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Apply options specific to this application
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }

}
