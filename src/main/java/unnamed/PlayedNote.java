/*
 * Mutable holder for a note name and frequency, set through setters; until set, name is null and
 * frequency zero.
 */
package unnamed;

public class PlayedNote {

    private String name;
    private float frequency;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getFrequency() {
        return frequency;
    }

    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }
}
