/*
 * Averages recent float readings, kept newest first. Both add methods ignore an exact repeat of
 * the newest reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class MovingAverage {

    private List<Float> values;

    public MovingAverage() {
        values = new ArrayList<>();
    }

    public void addWithTolerance(float value, float tolerance) {
        if (values.isEmpty()) {
            values.add(value);
            return;
        }

        if (value == values.get(0))
            return;

        // A jump beyond tolerance from the current mean restarts the history with the new value.
        if (Math.abs(value - average()) > tolerance)
            values.clear();

        values.add(0, value);
    }

    public void addSmoothed(float value) {
        if (values.isEmpty()) {
            values.add(value);
            return;
        }

        if (value == values.get(0))
            return;

        float avg = average();
        float diff = Math.abs(value - avg);

        // Readings within 5 of the mean are added, those from 5 to 20 away are dropped, and those
        // over 20 clear the history without being added. For example, with a mean of 100, 103 is
        // added, 110 is ignored and 125 clears.
        if (diff < 5)
            values.add(0, value);

        if (diff > 20)
            values.clear();
    }

    public float average() {
        if (values.isEmpty()) {
            return 0;
        }

        float sum = 0;
        for (int i = 0; i < values.size(); i++) {
            sum += values.get(i);
        }

        return sum / values.size();
    }

    public void clear() {
        values.clear();
    }

    public int size() {
        return values.size();
    }

}
