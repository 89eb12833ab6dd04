package com.raltabex.slrayson52191958;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Views and drawables drawn over a host view.
 */
public interface OverlayAccess {
    /**
     * Pairs with removeView, as addDrawable pairs with removeDrawable.
     */
    void addView(@NonNull View view);

    void addDrawable(@NonNull Drawable drawable);

    void removeDrawable(@NonNull Drawable drawable);

    void removeView(@NonNull View view);
}
