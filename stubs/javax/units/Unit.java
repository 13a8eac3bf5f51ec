/*
 * Stand-in for JSR-108's javax.units.Unit, which no registry serves here.
 * Only the members that COMAPSWind2SHP calls; hands on to JScience's javax.measure.unit.
 */
package javax.units;

/**
 * <p>
 *   A <b>unit</b> of measure, wrapping a JScience unit.
 * </p>
 */
public class Unit {

    final javax.measure.unit.Unit unit;

    Unit(javax.measure.unit.Unit unit) {
        this.unit = unit;
    }

    /**
     * @param that the unit to convert to
     * @return the converter from this unit to <code>that</code>
     * @throws ConversionException if the two units are not compatible
     */
    public Converter getConverterTo(Unit that) throws ConversionException {
        try {
            return new Converter(this.unit.getConverterTo(that.unit));
        } catch (javax.measure.converter.ConversionException e) {
            throw new ConversionException(e.getMessage());
        }
    }
}
