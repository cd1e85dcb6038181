package unnamed;

/**
 * Stand-in for the chart library's x axis: keeps its settings; the chart stand-in draws no axes.
 */
public class ChartXAxis {
    private boolean enabled = true, drawLabels = true, drawGridLines = true, drawAxisLine = true, avoidFirstLastClipping;
    private int textColor;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setDrawLabels(boolean drawLabels) { this.drawLabels = drawLabels; }

    public void setDrawGridLines(boolean drawGridLines) { this.drawGridLines = drawGridLines; }

    public void setDrawAxisLine(boolean drawAxisLine) { this.drawAxisLine = drawAxisLine; }

    public void setAvoidFirstLastClipping(boolean avoid) { this.avoidFirstLastClipping = avoid; }

    public void setTextColor(int textColor) { this.textColor = textColor; }
}
