package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's data set: the points of one line, in the order added.
 */
public class ChartDataSet {
    final List<ChartEntry> entries = new ArrayList<>();
    int color = 0xFF000000;
    float lineWidth = 1f;

    /**
     * The x that the next point takes: one past the last, 0 for an empty set.
     */
    public float getLastX() {
        return entries.isEmpty() ? 0 : entries.get(entries.size() - 1).x + 1;
    }
}
