/*
 * A mutable holder for one pitch reading: a frequency, a deviation and a validity flag. A new
 * instance starts at -1 for both numbers and is not valid. copy and clone each build a
 * field-by-field duplicate through the copy constructor.
 */
package unnamed;

public class TuneData {
    private float frequency;
    private float deviation;
    private boolean valid;

    @Override
    public Object clone() throws
            CloneNotSupportedException {
        // Delegates to copy, so it never actually throws CloneNotSupportedException, even though
        // the class does not implement Cloneable.
        return this.copy();
    }

    public TuneData() {
        // -1 marks that no reading has been stored yet.
        this.frequency = -1.0F;
        this.deviation = -1.0F;
        this.valid = false;
    }

    public TuneData(TuneData source) {
        this.frequency = source.frequency;
        this.deviation = source.deviation;
        this.valid = source.valid;
    }

    public float getFrequency() {
        return this.frequency;
    }

    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    public TuneData copy() {
        return new TuneData(this);
    }

    public float getDeviation() {
        return this.deviation;
    }

    public void setDeviation(float deviation) {
        this.deviation = deviation;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
