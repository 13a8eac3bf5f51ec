/*
 * Stand-in for JSR-108's javax.units.ConversionException, which no registry serves here.
 */
package javax.units;

/**
 * <p>
 *   Thrown when a unit can't be converted to another one.
 * </p>
 */
public class ConversionException extends RuntimeException {

    public ConversionException(String message) {
        super(message);
    }
}
