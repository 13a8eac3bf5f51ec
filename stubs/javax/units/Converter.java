/*
 * Stand-in for JSR-108's javax.units.Converter, which no registry serves here.
 * Only the members that COMAPSWind2SHP calls; hands on to JScience's UnitConverter.
 */
package javax.units;

import javax.measure.converter.UnitConverter;

/**
 * <p>
 *   A <b>converter</b> of values from one unit to another.
 * </p>
 */
public class Converter {

    private final UnitConverter converter;

    Converter(UnitConverter converter) {
        this.converter = converter;
    }

    /**
     * @param value a value in the source unit
     * @return the same value in the target unit
     */
    public double convert(double value) {
        return converter.convert(value);
    }
}
