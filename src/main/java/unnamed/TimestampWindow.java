/*
 * Collects timestamps in insertion order. hasLongSpan reports whether the last minus the first
 * exceeds 300, and is never true with fewer than two entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TimestampWindow {

    private List<Long> timestamps;

    public TimestampWindow() {
        timestamps = new ArrayList<>();
    }

    public void add(long timestamp) {
        timestamps.add(timestamp);
    }

    public Long get(int index) {
        return timestamps.get(index);
    }

    public boolean hasLongSpan() {
        if (timestamps.size() <= 1)
            return false;

        return timestamps.get(timestamps.size() - 1) - timestamps.get(0) > 300;
    }

    public void clear() {
        timestamps.clear();
    }


}
