/*
 * Makes the Baidu map search PoiInfo type Serializable without adding fields or methods.
 */
package www.wrt.huishare.entity;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

public class PoiSearModel extends PoiInfo implements Serializable {

}
