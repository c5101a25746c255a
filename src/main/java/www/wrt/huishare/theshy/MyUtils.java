/*
 * Declares a public class that has no fields or methods.
 */
package www.wrt.huishare.theshy;

public class MyUtils {
}
