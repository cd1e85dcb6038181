package unnamed;

/**
 * Stand-in for the chart library's entry (no registry serves that library): one point.
 */
public class ChartEntry {
    final float x;
    final float y;

    public ChartEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
