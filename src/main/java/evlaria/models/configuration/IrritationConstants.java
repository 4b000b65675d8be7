/*
 * Integer codes for the irritation levels, with an alias that names the normal level as the
 * default.
 */
package evlaria.models.configuration;

public class IrritationConstants {

    // 0  => Normal
    // 1  => Recurring
    // 2  => Constant
    public static final int IRRITATION_LEVEL_NORMAL = 0;
    public static final int IRRITATION_LEVEL_RECURRING = 1;
    public static final int IRRITATION_LEVEL_CONSTANT = 2;
    public static final int IRRITATION_LEVEL_DEFAULT = IRRITATION_LEVEL_NORMAL;

}
