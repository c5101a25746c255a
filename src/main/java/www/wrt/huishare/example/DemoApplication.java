/*
 * Application subclass of the Baidu Frontia application whose onCreate only runs the parent setup.
 */
package www.wrt.huishare.example;

import com.baidu.frontia.FrontiaApplication;

public class DemoApplication extends FrontiaApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
