/*
 * Stand-in for JSR-108's javax.units.UnitFormat, which no registry serves here.
 * Only the members that COMAPSWind2SHP calls; hands on to JScience's javax.measure.unit.UnitFormat.
 */
package javax.units;

import java.text.ParseException;
import java.text.ParsePosition;

/**
 * <p>
 *   Parses unit symbols such as "m/s" or "kts".
 * </p>
 */
public class UnitFormat {

    private static final UnitFormat STANDARD = new UnitFormat();

    private UnitFormat() {
    }

    /**
     * @return the standard instance, shared by every caller
     */
    public static UnitFormat getStandardInstance() {
        return STANDARD;
    }

    /**
     * Lets the standard instance parse <code>alias</code> as <code>unit</code>.
     *
     * @param unit the unit
     * @param alias another symbol for it
     */
    public static void alias(Unit unit, String alias) {
        javax.measure.unit.UnitFormat.getInstance().alias(unit.unit, alias);
    }

    /**
     * @param symbol the symbol of a unit, e.g. "m/s"
     * @return the unit
     * @throws ParseException if the symbol is not a known unit
     */
    public Unit parseUnit(String symbol) throws ParseException {
        ParsePosition position = new ParsePosition(0);
        javax.measure.unit.Unit unit = javax.measure.unit.UnitFormat.getInstance()
                .parseProductUnit(symbol, position);
        if (position.getIndex() != symbol.length())
            throw new ParseException("Not a unit: " + symbol, position.getIndex());
        return new Unit(unit);
    }
}
