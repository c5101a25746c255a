/*
 * Declares an empty adapter class with no members or behavior.
 */
package www.wrt.huishare.adapter;

public class CityidAdapter {
}
