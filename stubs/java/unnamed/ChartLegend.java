package unnamed;

/**
 * Stand-in for the chart library's legend: keeps its settings; the chart stand-in draws no legend.
 */
public class ChartLegend {

    public enum LegendForm {
        NONE
    }

    private boolean enabled = true;
    private LegendForm form;
    private int textColor;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setForm(LegendForm form) { this.form = form; }

    public void setTextColor(int textColor) { this.textColor = textColor; }
}
