// Stand-in for VectorMaster's PathModel (not served): one named path of a VectorMasterDrawable, with its fill and stroke colours.
package com.sdsmdg.harjot.vectormaster;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

public class PathModel {
    final String name;
    private final Path path;
    private final Drawable owner;
    int fillColor;
    int strokeColor;
    float strokeWidth;

    PathModel(Drawable owner, String name, Path path) {
        this.owner = owner;
        this.name = name;
        this.path = path;
    }

    public void setFillColor(int color) {
        fillColor = color;
        owner.invalidateSelf();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        owner.invalidateSelf();
    }

    void draw(Canvas canvas, Paint paint, int alpha) {
        if (Color.alpha(fillColor) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            paint.setAlpha(Color.alpha(fillColor) * alpha / 255);
            canvas.drawPath(path, paint);
        }
        if (Color.alpha(strokeColor) != 0 && strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            paint.setAlpha(Color.alpha(strokeColor) * alpha / 255);
            canvas.drawPath(path, paint);
        }
    }
}
