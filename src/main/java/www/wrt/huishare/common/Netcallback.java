/*
 * Declares one callback that receives any result object and a boolean flag.
 */
package www.wrt.huishare.common;

public interface Netcallback {
	
	void preccess( final Object param, boolean israndom);
	
}
