/*
 * Stand-in for JSR-108's javax.units.NonSI, which no registry serves here.
 * Only the units that COMAPSWind2SHP uses; hands on to JScience's javax.measure.unit.NonSI.
 */
package javax.units;

/**
 * <p>
 *   Units which are not part of the SI.
 * </p>
 */
public final class NonSI {

    /** Knot: one nautical mile per hour. */
    public static final Unit KNOT = new Unit(javax.measure.unit.NonSI.KNOT);

    private NonSI() {
    }
}
