/*
 * Builds a Glide load request for any model object with animation turned off and one of two
 * placeholder images; the caller still has to send the returned builder to a target.
 */
package com.ixderex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ixderex.vivancut.R;

public class GlideUtil {

    public static RequestBuilder<Drawable> GlideWithPlaceHolder(Context context, Object str, boolean isFirst){
        // true selects the no_preview placeholder and false selects no_preview2; the two branches
        // differ in nothing else.
        if(isFirst){
            return Glide.with(context)
                    .load(str)
                    .apply(new RequestOptions().placeholder(R.mipmap.no_preview).dontAnimate());
        }else{
            return Glide.with(context)
                    .load(str)
                    .apply(new RequestOptions().placeholder(R.mipmap.no_preview2).dontAnimate());
        }
    }
}
