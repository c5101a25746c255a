package www.wrt.huishare.utils;

/**
 * Community API addresses used by the neighbour, guide, VIP and order screens. Each already holds
 * s= and version=1, so callers append "&name=value" or send their parameters with it.
 */
public class Constants {
	/** 邻里活动列表 {proId,page,pageSize} → success,data[] */
	public static final String NEIGHBOUR_ACTION = "http://203.0.113.10/api.php?s=pro/activityList&version=1";
	/** 是否已报名 {actionId,userId,userName} → data(1 已报名) */
	public static final String IS_APPLY = "http://203.0.113.10/api.php?s=pro/isApply&version=1";
	/** 活动报名 → success,msg */
	public static final String NETGHBOUR_APPLY = "http://203.0.113.10/api.php?s=pro/apply&version=1";
	/** 取消报名 → data */
	public static final String NETGHBOUR_APPLY_CANCEL = "http://203.0.113.10/api.php?s=pro/cancelApply&version=1";
	/** 邻里拼车列表 {proId,type,page,pageSize} → data[] */
	public static final String NEIGHBOUR_CAR_SHARING = "http://203.0.113.10/api.php?s=pro/carList&version=1";
	/** 拼车详情 +"&actionId=" → data */
	public static final String NEIGHBOUR_CAR_SHARING_DETAIL = "http://203.0.113.10/api.php?s=pro/carInfo&version=1";
	/** 拼车回复 {content,userId,userName,pid} → success,msg */
	public static final String CARADD = "http://203.0.113.10/api.php?s=pro/carAdd&version=1";
	/** 城市名查城市编号 {cityname} → success,city_id */
	public static final String CITYID = "http://203.0.113.10/api.php?s=Home/cityId&version=1";
	/** 城市下的区县 +"&cityid=" → success,data[{region_id,region_name}] */
	public static final String DISTRICTS = "http://203.0.113.10/api.php?s=Home/cityArea&version=1";
	/** 商家分类（两级） → data[{type_id,type_name,son[]}] */
	public static final String BUSINESS_CLASSIFY = "http://203.0.113.10/api.php?s=Shop/classify&version=1";
	/** 城市内按分类/关键字查商家 {city_id,type,search,page,pageSize} → data[] */
	public static final String BUSINESS_BY_CITYID = "http://203.0.113.10/api.php?s=Shop/shopList&version=1";
	/** 添加用户兴趣 {userId,typeName,typeId} → success,hid,msg */
	public static final String ADD_USER_HOBBY = "http://203.0.113.10/api.php?s=member/addHobby&version=1";
	/** 导购搜索 {city,keyword} → data[{name,type_id,type_name}] */
	public static final String ACTION_NAVIGATION = "http://203.0.113.10/api.php?s=Search/navigation&version=1";
	/** 会员商城分类菜单 → success,data[{cat_id,cat_name,son[]}] */
	public static final String VIP_CLASSIFY_MENU = "http://203.0.113.10/api.php?s=vip/category&version=1";
	/** 订单详情 +"&orderId=" → success,data */
	public static final String ORDER_DETAIL = "http://203.0.113.10/api.php?s=order/orderInfo&version=1";
}
