package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Plain stand-in for the chart library's line chart (no registry serves that library): draws the
 * visible points of each data set as a line, x across the width inside the viewport offsets, y up
 * the height in the left axis's range. Touch, drag and zoom settings are only kept.
 */
public class TunerChart extends View {

    public static class Description {
        private boolean enabled = true;

        public void setEnabled(boolean enabled) { this.enabled = enabled; }
    }

    private final Description description = new Description();
    private final ChartLegend legend = new ChartLegend();
    private final ChartXAxis xAxis = new ChartXAxis();
    private final ChartYAxis axisLeft = new ChartYAxis();
    private final ChartYAxis axisRight = new ChartYAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChartLineData data;
    private float visibleXRange = Float.MAX_VALUE;
    private float lowestVisibleX = 0;
    private int offsetLeft, offsetTop, offsetRight, offsetBottom;
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom, drawBorders;

    public TunerChart(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public Description getDescription() { return description; }

    public ChartLegend getLegend() { return legend; }

    public ChartXAxis getXAxis() { return xAxis; }

    public ChartYAxis getAxisLeft() { return axisLeft; }

    public ChartYAxis getAxisRight() { return axisRight; }

    public void setTouchEnabled(boolean enabled) { this.touchEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { this.dragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { this.scaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { this.pinchZoom = enabled; }

    public void setDrawBorders(boolean enabled) { this.drawBorders = enabled; }

    public void setViewPortOffsets(int left, int top, int right, int bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setData(ChartLineData data) {
        this.data = data;
    }

    public ChartLineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRange = range;
    }

    /**
     * Scrolls so that x is the right edge of the visible range.
     */
    public void moveViewToX(float x) {
        lowestVisibleX = Math.max(0, x - visibleXRange);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float width = getWidth() - offsetLeft - offsetRight;
        float height = getHeight() - offsetTop - offsetBottom;
        float range = Math.min(visibleXRange, Math.max(1, data.getXMax()));
        for (ChartDataSet set : data.dataSets) {
            Path path = new Path();
            boolean started = false;
            // each point's x is its index, so the visible ones start at lowestVisibleX
            for (int i = Math.max(0, (int) lowestVisibleX); i < set.entries.size(); i++) {
                ChartEntry entry = set.entries.get(i);
                float x = offsetLeft + width * (entry.x - lowestVisibleX) / range;
                float y = offsetTop + height * (1 - (entry.y - axisLeft.minimum) / (axisLeft.maximum - axisLeft.minimum));
                if (started) path.lineTo(x, y);
                else path.moveTo(x, y);
                started = true;
            }
            linePaint.setColor(set.color);
            linePaint.setStrokeWidth(set.lineWidth * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, linePaint);
        }
    }
}
