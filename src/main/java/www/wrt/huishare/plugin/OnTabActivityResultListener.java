/*
 * Callback that receives an activity result's request code, result code and Intent.
 */
package www.wrt.huishare.plugin;

import android.content.Intent;

public interface OnTabActivityResultListener{
     void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
