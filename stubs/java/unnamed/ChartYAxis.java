package unnamed;

/**
 * Stand-in for the chart library's y axis: its range places the points; the other settings are
 * kept, as the chart stand-in draws no axes.
 */
public class ChartYAxis {
    float minimum = 0, maximum = 1;
    private boolean enabled = true, drawLabels = true, drawGridLines = true, drawAxisLine = true;
    private int textColor;

    public void setAxisMinimum(float minimum) { this.minimum = minimum; }

    public void setAxisMaximum(float maximum) { this.maximum = maximum; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setDrawLabels(boolean drawLabels) { this.drawLabels = drawLabels; }

    public void setDrawGridLines(boolean drawGridLines) { this.drawGridLines = drawGridLines; }

    public void setDrawAxisLine(boolean drawAxisLine) { this.drawAxisLine = drawAxisLine; }

    public void setTextColor(int textColor) { this.textColor = textColor; }
}
