/*
 * Wraps the ViewGroupOverlay of a host view, which needs API 18, and forwards each add or remove
 * of a view or drawable to it; the overlay is fetched once in the constructor and kept for the
 * object's lifetime.
 */
package com.raltabex.slrayson52191958;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(18)
public class OverlayImpl implements OverlayAccess {

    public final ViewGroupOverlay overlay;

    public OverlayImpl(@NonNull ViewGroup hostView) {
        overlay = hostView.getOverlay();
    }

    @Override
    public void addView(@NonNull View view) {
        overlay.add(view);
    }

    @Override
    public void addDrawable(@NonNull Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void removeDrawable(@NonNull Drawable drawable) {
        overlay.remove(drawable);
    }

    @Override
    public void removeView(@NonNull View view) {
        overlay.remove(view);
    }
}
