package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the recolourable instrument picture: draws the picture, then each named
 * segment as an upright stripe in its colour, stripes spread evenly in the order they were first
 * asked for.
 */
public class StringDrawable extends Drawable {
    private final Drawable picture;
    private final Map<String, StringSegment> segments = new LinkedHashMap<>();

    public StringDrawable(Drawable picture) {
        this.picture = picture;
    }

    /**
     * Returns the segment with that name, made on the first request.
     */
    public StringSegment getSegment(String name) {
        StringSegment segment = segments.get(name);
        if (segment == null) {
            segment = new StringSegment();
            segments.put(name, segment);
        }
        return segment;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        picture.setBounds(bounds);
        picture.draw(canvas);
        float stripe = Math.max(2f, bounds.width() / 80f);
        int index = 0;
        for (StringSegment segment : segments.values()) {
            float x = bounds.left + bounds.width() * (index + 0.5f) / segments.size();
            canvas.drawRect(x - stripe / 2, bounds.top, x + stripe / 2, bounds.bottom, segment.paint);
            index++;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return picture.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return picture.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        picture.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        picture.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class StringSegment {
        private final Paint paint = new Paint();

        public void setColor(int color) {
            paint.setColor(color);
        }
    }
}
