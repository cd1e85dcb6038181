package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's line data: the data sets a chart draws.
 */
public class ChartLineData {
    final List<ChartDataSet> dataSets = new ArrayList<>();
    private float xMax;

    public ChartDataSet getDataSetByIndex(int index) {
        return index < dataSets.size() ? dataSets.get(index) : null;
    }

    public void addDataSet(ChartDataSet set) {
        dataSets.add(set);
    }

    public void addEntry(ChartEntry entry, int dataSetIndex) {
        dataSets.get(dataSetIndex).entries.add(entry);
    }

    /**
     * Recomputes the largest x after entries were added; each set's points rise in x.
     */
    public void notifyDataChanged() {
        xMax = 0;
        for (ChartDataSet set : dataSets) xMax = Math.max(xMax, set.getLastX() - 1);
    }

    public float getXMax() {
        return xMax;
    }
}
