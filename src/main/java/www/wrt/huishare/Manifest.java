/*
 * Holds the custom broadcast permission name that AppContext requires of senders.
 */
package www.wrt.huishare;

public final class Manifest {
	public static final class permission {
		public static final String MY_BROADCAST = 
					"www.wrt.huishare.permissions.MY_BROADCAST";
	}
}
