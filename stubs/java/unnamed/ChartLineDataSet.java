package unnamed;

import java.util.List;

/**
 * Stand-in for the chart library's line data set: keeps how the line is to be drawn. The chart
 * stand-in draws every line straight, in its colour and width.
 */
public class ChartLineDataSet extends ChartDataSet {

    public enum Mode {
        CUBIC_BEZIER
    }

    private final String label;
    private Mode mode;
    private boolean drawCircles, drawValues, drawFilled;

    public ChartLineDataSet(List<ChartEntry> values, String label) {
        if (values != null) entries.addAll(values);
        this.label = label;
    }

    public void setMode(Mode mode) { this.mode = mode; }

    public void setColor(int color) { this.color = color; }

    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }

    public void setDrawCircles(boolean drawCircles) { this.drawCircles = drawCircles; }

    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }

    public void setDrawFilled(boolean drawFilled) { this.drawFilled = drawFilled; }
}
