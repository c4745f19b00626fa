package com.sohu.zhan.zhanmanager.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * A span that draws its text in a font from the app's assets; each font file is loaded once and
 * kept for the life of the process.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static final Map<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

    private Typeface mTypeface;

    public TypefaceSpan(Context context, String typefaceName) {
        mTypeface = getTypeface(context, typefaceName);
    }

    public static synchronized Typeface getTypeface(Context context, String typefaceName) {
        Typeface typeface = sTypefaceCache.get(typefaceName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), typefaceName);
            sTypefaceCache.put(typefaceName, typeface);
        }
        return typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
