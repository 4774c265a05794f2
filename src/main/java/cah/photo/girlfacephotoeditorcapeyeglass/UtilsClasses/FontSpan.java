/*
 * Loads the typeface once, when the span is built, and applies it both when text is measured and
 * when it is drawn, so widths match the glyphs drawn.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.UtilsClasses;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets its text in a font file from the app's assets.
 */
public class FontSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public FontSpan(Context context, String font) {
        typeface = Typeface.createFromAsset(context.getAssets(), font);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Without this, layout would measure with the paint's previous typeface.
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
