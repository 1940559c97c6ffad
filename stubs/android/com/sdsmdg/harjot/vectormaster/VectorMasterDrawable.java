// Stand-in for VectorMaster's VectorMasterDrawable (com.sdsmdg.harjot.vectormaster, not served): draws a <vector> drawable resource whose paths are found by name and recoloured.
package com.sdsmdg.harjot.vectormaster;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.graphics.PathParser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VectorMasterDrawable extends Drawable {
    private static final int[] VECTOR_ATTRS = {android.R.attr.width, android.R.attr.height,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight};
    private static final int[] PATH_ATTRS = {android.R.attr.name, android.R.attr.fillColor,
            android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.pathData};

    private final List<PathModel> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width = -1;
    private int height = -1;
    private float viewportWidth = 1f;
    private float viewportHeight = 1f;
    private int alpha = 255;

    public VectorMasterDrawable(Context context, int resId) {
        Resources.Theme theme = context.getTheme();
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                // Tags other than vector and path, such as group and clip-path, are skipped, so
                // group transforms are not applied; VectorMaster itself parses groups with their
                // rotation, scale and translation.
                if ("vector".equals(parser.getName())) {
                    TypedArray a = theme.obtainStyledAttributes(parser, sorted(VECTOR_ATTRS), 0, 0);
                    width = a.getDimensionPixelSize(index(VECTOR_ATTRS, android.R.attr.width), -1);
                    height = a.getDimensionPixelSize(index(VECTOR_ATTRS, android.R.attr.height), -1);
                    viewportWidth = a.getFloat(index(VECTOR_ATTRS, android.R.attr.viewportWidth), width);
                    viewportHeight = a.getFloat(index(VECTOR_ATTRS, android.R.attr.viewportHeight), height);
                    a.recycle();
                } else if ("path".equals(parser.getName())) {
                    // Only name, colours, stroke width and path data are read; fillAlpha,
                    // strokeAlpha, fill type, line caps and trim values are ignored here, whereas
                    // VectorMaster's PathModel reads them.
                    TypedArray a = theme.obtainStyledAttributes(parser, sorted(PATH_ATTRS), 0, 0);
                    String pathData = a.getString(index(PATH_ATTRS, android.R.attr.pathData));
                    PathModel path = new PathModel(this,
                            a.getString(index(PATH_ATTRS, android.R.attr.name)),
                            PathParser.createPathFromPathData(pathData == null ? "" : pathData));
                    path.fillColor = a.getColor(index(PATH_ATTRS, android.R.attr.fillColor), 0);
                    path.strokeColor = a.getColor(index(PATH_ATTRS, android.R.attr.strokeColor), 0);
                    path.strokeWidth = a.getFloat(index(PATH_ATTRS, android.R.attr.strokeWidth), 0f);
                    a.recycle();
                    paths.add(path);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new Resources.NotFoundException("Not a vector drawable: " + resId);
        }
    }

    public PathModel getPathModel(String name) {
        for (PathModel path : paths) {
            if (name.equals(path.name)) return path;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight);
        for (PathModel path : paths) {
            path.draw(canvas, paint, alpha);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static int[] sorted(int[] attrs) {
        int[] copy = attrs.clone();
        java.util.Arrays.sort(copy);
        return copy;
    }

    private static int index(int[] attrs, int attr) {
        return java.util.Arrays.binarySearch(sorted(attrs), attr);
    }
}
