/*
 * Immutable pair of a target pitch in hertz and its note label, for example 65.406 and "C".
 */
package unnamed;

public class NoteFrequency {

    private float frequency;

    private String name;

    public NoteFrequency(float frequency, String name) {
        this.frequency = frequency;
        this.name = name;
    }

    public float getFrequency() {
        return frequency;
    }

    public String getName() {
        return name;
    }
}
