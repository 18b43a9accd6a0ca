/*
 * Copies five values from a tuple source into final Float fields, first to fifth. A non-Float
 * value throws ClassCastException, and null passes through unchanged.
 */
package app.audio;

import app.tuple.TupleSource;

public final class FloatTuple {
    public final Float firstValue;
    public final Float secondValue;
    public final Float thirdValue;
    public final Float fourthValue;
    public final Float fifthValue;

    public FloatTuple(TupleSource source) {
        this.firstValue = (Float) source.first;
        this.secondValue = (Float) source.second;
        this.thirdValue = (Float) source.third;
        this.fourthValue = (Float) source.fourth;
        this.fifthValue = (Float) source.fifth;
    }
}
