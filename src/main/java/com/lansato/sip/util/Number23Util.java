/*
 * Turns 23-character device numbers into readable location labels built from eight fixed-width
 * digit fields, and filters host lists by device-code prefix. Each naming method slices the number
 * the same way and then tests which fields are all zeros to decide the device kind: outer-wall
 * unit, building host, management unit, small door unit or plain room. The first two fields must
 * be non-zero in every pattern test, but they never appear in a label. The Context variants prefix
 * the community name read from CloudConfig, and the B variants use a name supplied by the caller.
 * In the methods with a try block, input that matches no pattern or has non-digit fields yields
 * null.
 */
package com.lansato.sip.util;

import android.content.Context;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.json.GetHostListReponseJson;

import java.util.ArrayList;

public class Number23Util {

	/**
	 * 把23位的设备编号转换成对应的名字
	 */
	public static String nameWith23(String number) {
		// Stays null unless a pattern below matches, and any null input or length other than 23
		// returns null straight away.
		String name = null;
		if(number != null && number.length() == 23) {
			try {
				//分期  栋 单元 楼层 房间号 机器号
				String str0 = number.substring(0, 4);
				// Field layout by index: [0,4) and [4,8) are unlabelled, [8,10) is phase, [10,13)
				// building, [13,15) unit, [15,18) floor, [18,21) room and [21,23) device.
				String str1 = number.substring(4, 8);
				String str2 = number.substring(8, 10);
				String str3 = number.substring(10, 13);
				String str4 = number.substring(13, 15);
				String str5 = number.substring(15, 18);
				String str6 = number.substring(18, 21);
				String str7 = number.substring(21, 23);

				// Wall-unit pattern: phase and device are set, and building through room are all
				// zero. The label number is the device field as an integer, so "07" gives 7.
				if(!str0.equalsIgnoreCase("0000")  && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && str3.equalsIgnoreCase("000")
						&& str4.equalsIgnoreCase("00") && str5.equalsIgnoreCase("000")
						&& str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
					name = "围墙机"+Integer.parseInt(str7);
				} else if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && !str3.equalsIgnoreCase("000")
						&& !str4.equalsIgnoreCase("00") && str5.equalsIgnoreCase("000")
						&& str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
					// Host pattern: phase, building, unit and device are set, and floor and room
					// are zero. For example, 00010002010030200000005 splits into building 003,
					// unit 02 and device 05, and gives the host label with 5.
					name = "主机"+Integer.parseInt(str7);
				} else if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && str3.equalsIgnoreCase("000")
						&& str4.equalsIgnoreCase("00") && str5.equalsIgnoreCase("000")
						&& !str6.equalsIgnoreCase("000") && str7.equalsIgnoreCase("00")) {
					// Management pattern: the room field is the only one set after the phase, the
					// device must be 00, and the label number comes from the room field, not the
					// device field.
					name = "管理机"+Integer.parseInt(str6);
				}
			} catch(Exception e) {
				// A NumberFormatException from parseInt on a non-digit field ends up here and
				// leaves name null, because the assignment never completes.
				e.printStackTrace();
			}

		}

		return name;
	}   
	/**
	 * 把23位的设备编号转换成对应的名字，10位编号原样返回
	 */
	public static String nameWith23(Context context,String number) {
		// Uses the same three patterns as the one-argument overload plus two room patterns. A
		// 10-character number is returned unchanged, and other lengths give null.
		String name = null;
		if(number != null && number.length() == 23) {
			try {
				//分期  栋 单元 楼层 房间号 机器号
				String str0 = number.substring(0, 4);
				String str1 = number.substring(4, 8);
				String str2 = number.substring(8, 10);
				String str3 = number.substring(10, 13);
				String str4 = number.substring(13, 15);
				String str5 = number.substring(15, 18);
				String str6 = number.substring(18, 21);
				String str7 = number.substring(21, 23);
				// Read on every call, before it is known whether any pattern matches.
				String communityName = CloudConfig.getCloudConfig().getString(context, "key_communityname");
				if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && str3.equalsIgnoreCase("000")
						&& str4.equalsIgnoreCase("00") && str5.equalsIgnoreCase("000")
						&& str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
					// Unlike the one-argument overload, the wall-unit label also carries the
					// community name and the phase number.
					name = communityName + " - " + Integer.parseInt(str2) + "期 - " + "围墙机"+Integer.parseInt(str7);
				} else if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && !str3.equalsIgnoreCase("000")
						&& !str4.equalsIgnoreCase("00") && str5.equalsIgnoreCase("000")
						&& str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
					name = communityName + " - " + Integer.parseInt(str2) + "期 - " + Integer.parseInt(str3) + "栋 - " + Integer.parseInt(str4) + "单元 - " + "主机"+Integer.parseInt(str7);
				} else if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && str3.equalsIgnoreCase("000")
						&& str4.equalsIgnoreCase("00") && str5.equalsIgnoreCase("000")
						&& !str6.equalsIgnoreCase("000") && str7.equalsIgnoreCase("00")) {
					// The management label carries no community name or phase, unlike the other
					// labels here.
					name = "管理机"+Integer.parseInt(str6);
				} else if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && !str3.equalsIgnoreCase("000") &&
						!str4.equalsIgnoreCase("00") && !str5.equalsIgnoreCase("000") 
						&& !str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00") && Integer.parseInt(str7)>=32) {
					// Small door pattern: every field is set and the device is 32 or more. The
					// device number is lowered by 31, so device 33 becomes small door unit 2. This
					// test must stay before the plain-room branch, because that branch's
					// conditions also hold for these inputs.
					name = communityName + " - " + Integer.parseInt(str2) + "期 - " + Integer.parseInt(str3) + "栋 - " + Integer.parseInt(str4) + "单元 - " +
							Integer.parseInt(str5) + "楼 - " + Integer.parseInt(str6) + "房 - " + "小门口机"+(Integer.parseInt(str7)-31);
				} else if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && !str3.equalsIgnoreCase("000") &&
						!str4.equalsIgnoreCase("00") && !str5.equalsIgnoreCase("000") &&
						!str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
					// Plain room: every field is set and the device is below 32, since higher
					// values were taken above. The device number is left out of the label.
					name = communityName + " - " + Integer.parseInt(str2) + "期 - " + Integer.parseInt(str3) + "栋 - " + Integer.parseInt(str4) + "单元 - " +
							Integer.parseInt(str5) + "楼 - " + Integer.parseInt(str6) + "房";
				}

			} catch(Exception e) {
				e.printStackTrace();
			}

		} else if(number != null && number.length() == 10) {
			// Ten-character numbers pass through with no digit or field check.
			name = number;
		}

		return name;
	}


	public static String roomNameWith23(Context context,String number) {
		// Only the all-fields-set pattern is named, so wall units, hosts and management units give
		// null. A small door number (device 32 or more) still gets the room label without its
		// device part.
		String name = null;
		if(number != null && number.length() == 23) {
			try {
				//分期  栋 单元 楼层 房间号 机器号
				String str0 = number.substring(0, 4);
				String str1 = number.substring(4, 8);
				String str2 = number.substring(8, 10);
				String str3 = number.substring(10, 13);
				String str4 = number.substring(13, 15);
				String str5 = number.substring(15, 18);
				String str6 = number.substring(18, 21);
				String str7 = number.substring(21, 23);
				String communityName = CloudConfig.getCloudConfig().getString(context, "key_communityname");
				if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && !str3.equalsIgnoreCase("000")
						&& !str4.equalsIgnoreCase("00") && !str5.equalsIgnoreCase("000")
						&& !str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
					name = communityName + " - " + Integer.parseInt(str2) + "期 - " + Integer.parseInt(str3) + "栋 - " + Integer.parseInt(str4) + "单元 - " +
							Integer.parseInt(str5) + "楼 - " + Integer.parseInt(str6) + "房";
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

		}


		return name;
	}
	
	
	
	
	
	
	
	/**
	 * 把23位的设备编号转换成对应的名字，10位编号原样返回
	 */
	public static String nameWith23B(Context context,String number,String apartmentName) {
		// Follows the Context overload of nameWith23 branch for branch, with apartmentName in
		// place of the stored community name. Ten-character numbers are returned unchanged.
		String name = null;
		if(number != null && number.length() == 23) {
			try {
				//分期  栋 单元 楼层 房间号 机器号
				String str0 = number.substring(0, 4);
				String str1 = number.substring(4, 8);
				String str2 = number.substring(8, 10);
				String str3 = number.substring(10, 13);
				String str4 = number.substring(13, 15);
				String str5 = number.substring(15, 18);
				String str6 = number.substring(18, 21);
				String str7 = number.substring(21, 23);
				if(!str0.equalsIgnoreCase("0000")  && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && str3.equalsIgnoreCase("000")
						&& str4.equalsIgnoreCase("00") && str5.equalsIgnoreCase("000")
						&& str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
					name = apartmentName + " - " + Integer.parseInt(str2) + "期 - " + "围墙机"+Integer.parseInt(str7);
				} else if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && !str3.equalsIgnoreCase("000")
						&& !str4.equalsIgnoreCase("00") && str5.equalsIgnoreCase("000")
						&& str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
					name = apartmentName + " - " + Integer.parseInt(str2) + "期 - " + Integer.parseInt(str3) + "栋 - " + Integer.parseInt(str4) + "单元 - " + "主机"+Integer.parseInt(str7);
				} else if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && str3.equalsIgnoreCase("000")
						&& str4.equalsIgnoreCase("00") && str5.equalsIgnoreCase("000")
						&& !str6.equalsIgnoreCase("000") && str7.equalsIgnoreCase("00")) {
					// The management label again leaves out the supplied name and phase.
					name = "管理机"+Integer.parseInt(str6);
				} else if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && !str3.equalsIgnoreCase("000") &&
						!str4.equalsIgnoreCase("00") && !str5.equalsIgnoreCase("000")
						&& !str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00") && Integer.parseInt(str7)>=32) {
					// Uses the same 31 offset as the Context overload, so device 32 becomes small
					// door unit 1.
					name = apartmentName + " - " + Integer.parseInt(str2) + "期 - " + Integer.parseInt(str3) + "栋 - " + Integer.parseInt(str4) + "单元 - " +
							Integer.parseInt(str5) + "楼 - " + Integer.parseInt(str6) + "房 - " + "小门口机"+(Integer.parseInt(str7)-31);
				} else if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && !str3.equalsIgnoreCase("000") &&
						!str4.equalsIgnoreCase("00") && !str5.equalsIgnoreCase("000") &&
						!str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
					name = apartmentName + " - " + Integer.parseInt(str2) + "期 - " + Integer.parseInt(str3) + "栋 - " + Integer.parseInt(str4) + "单元 - " +
							Integer.parseInt(str5) + "楼 - " + Integer.parseInt(str6) + "房";
				}

			} catch(Exception e) {
				e.printStackTrace();
			}

		} else if(number != null && number.length() == 10) {
			name = number;
		}

		return name;
	}



	public static String roomNameWith23B(Context context,String number,String apartmentName) {
		// Uses the single room pattern of roomNameWith23, labelled with apartmentName instead of
		// the stored community name.
		String name = null;
		if(number != null && number.length() == 23) {
			try {
				//分期  栋 单元 楼层 房间号 机器号
				String str0 = number.substring(0, 4);
				String str1 = number.substring(4, 8);
				String str2 = number.substring(8, 10);
				String str3 = number.substring(10, 13);
				String str4 = number.substring(13, 15);
				String str5 = number.substring(15, 18);
				String str6 = number.substring(18, 21);
				String str7 = number.substring(21, 23);
				if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
						!str2.equalsIgnoreCase("00") && !str3.equalsIgnoreCase("000")
						&& !str4.equalsIgnoreCase("00") && !str5.equalsIgnoreCase("000")
						&& !str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
					name = apartmentName + " - " + Integer.parseInt(str2) + "期 - " + Integer.parseInt(str3) + "栋 - " + Integer.parseInt(str4) + "单元 - " +
							Integer.parseInt(str5) + "楼 - " + Integer.parseInt(str6) + "房";
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

		}


		return name;
	}


	/**
	 * 把23位的设备编号转换成对应的名字
	 */
	public static String smallNameWith23(Context context,String number) {
		// Formats every 23-character input as a small door label without testing any field. With
		// no try block, a non-digit field throws NumberFormatException to the caller.
		String name = null;
		if(number != null && number.length() == 23) {
			//分期  栋 单元 楼层 房间号 机器号
			String str0 = number.substring(0, 4);
			String str1 = number.substring(4, 8);
			String str2 = number.substring(8, 10);
			String str3 = number.substring(10, 13);
			String str4 = number.substring(13, 15);
			String str5 = number.substring(15, 18);
			String str6 = number.substring(18, 21);
			String str7 = number.substring(21, 23);
			String communityName = CloudConfig.getCloudConfig().getString(context, "key_communityname");
			// The 31 offset matches the small door branch of nameWith23, so device 33 gives 2.
			name = communityName + " - " + Integer.parseInt(str2) + "期 - " + Integer.parseInt(str3) + "栋 - " + Integer.parseInt(str4) + "单元 - " +
					Integer.parseInt(str5) + "楼 - " + Integer.parseInt(str6) + "房 - " + "小门口机"+(Integer.parseInt(str7)-31);
		}

		return name;
	}

	public static String manageNameWith23(Context context,String number) {
		// Builds the management label from the phase and room fields with no pattern check.
		// Non-digit fields throw to the caller.
		String name = null;
		if(number != null && number.length() == 23) {
			//分期  栋 单元 楼层 房间号 机器号
			String str0 = number.substring(0, 4);
			String str1 = number.substring(4, 8);
			String str2 = number.substring(8, 10);
			String str3 = number.substring(10, 13);
			String str4 = number.substring(13, 15);
			String str5 = number.substring(15, 18);
			String str6 = number.substring(18, 21);
			String str7 = number.substring(21, 23);
			String communityName = CloudConfig.getCloudConfig().getString(context, "key_communityname");
			name = communityName + " - " + Integer.parseInt(str2) + "期 - " + "管理机"+Integer.parseInt(str6);
		}

		return name;
	}








	/**
	 * Returns 1 when the number matches the host pattern used by nameWith23, and 2 otherwise.
	 * Input is not checked: null throws NullPointerException, a string shorter than 23 throws
	 * StringIndexOutOfBoundsException, and a longer one is judged by its first 23 characters.
	 */
	public static int nameIsHost(String number) {

		String str0 = number.substring(0, 4);
		String str1 = number.substring(4, 8);
		String str2 = number.substring(8, 10);
		String str3 = number.substring(10, 13);
		String str4 = number.substring(13, 15);
		String str5 = number.substring(15, 18);
		String str6 = number.substring(18, 21);
		String str7 = number.substring(21, 23);
		if(!str0.equalsIgnoreCase("0000") && !str1.equalsIgnoreCase("0000") &&
				!str2.equalsIgnoreCase("00") && !str3.equalsIgnoreCase("000") 
				&& !str4.equalsIgnoreCase("00") && str5.equalsIgnoreCase("000")
				&& str6.equalsIgnoreCase("000") && !str7.equalsIgnoreCase("00")) {
			return 1;
		} else {
			return 2;
		}

	}


	 /**
     * 根据业主的小区id 筛选
     */
    public static ArrayList<GetHostListReponseJson.Host> filterWithcommunityId(Context context,ArrayList<GetHostListReponseJson.Host> hostList,String communityId){
    	// Copies the hosts whose device code starts with communityId into a new list, in their
    	// original order, and leaves hostList unchanged. A null list, or a host whose device code
    	// is null, throws NullPointerException.
    	ArrayList<GetHostListReponseJson.Host> newList = new ArrayList<>();
    	for(GetHostListReponseJson.Host host:hostList) {
    		if(host.getDeviceCode().startsWith(communityId)) {
    			newList.add(host);
    		}
    	}
        return newList;
    }
    
    
    
    /**
     * 根据业主的小区id 筛选
     */
    public static ArrayList<GetHostListReponseJson.Host> filterBycommunityId(ArrayList<GetHostListReponseJson.Host> hostList,String communityId){
    	// The same prefix filter as filterWithcommunityId, without the Context parameter.
    	ArrayList<GetHostListReponseJson.Host> newList = new ArrayList<>();
    	for(GetHostListReponseJson.Host host:hostList) {
    		if(host.getDeviceCode().startsWith(communityId)) {
    			newList.add(host);
    		}
    	}
        return newList;
    }
}
