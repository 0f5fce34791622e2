/*
 * Holds one double reading in a public field that callers may overwrite after construction.
 */
package app.volume.db;

public class SampleValue {
    public double value;

    public SampleValue(double value) {
        this.value = value;
    }

}
