/*
 * Named holder that keeps the caller's list of tunings and returns that same reference.
 */
package unnamed;

import java.util.List;

public class TuningGroup {

    private String name;

    private List<Tuning> tunings;

    public TuningGroup(String name, List<Tuning> tunings) {
        this.name = name;
        this.tunings = tunings;
    }

    public String getName() {
        return name;
    }

    public List<Tuning> getTunings() {
        return tunings;
    }
}
