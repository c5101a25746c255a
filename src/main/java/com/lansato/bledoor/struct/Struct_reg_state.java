/*
 * Decodes a fixed 68-byte registration-state record into a domain string and a status code. The
 * first 64 bytes are domain text and the last 4 a status integer decoded by NumberByteUtil.bs2int.
 */
package com.lansato.bledoor.struct;

import com.lansato.bledoor.util.NumberByteUtil;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

/*
 * 注册状态：64字节域名 + 4字节状态
 */
public class Struct_reg_state implements Serializable {
	
	/**
	 * parse stores whatever integer the record holds, so res may hold a value outside these four
	 * constants.
	 */
	public static final int TYPE_REGISTER_OK = 1;
	public static final int TYPE_REGISTER_CANEL = 2;
	public static final int TYPE_REGISTER_BUSY = 3;
	public static final int TYPE_REGISTER_FAIL = 0;
	
	private String domain;
	private int res;
	
	public static Struct_reg_state parse(byte[] data){
		// Any other length, such as 67 or 69, gives null. A null array throws NullPointerException
		// here instead.
		if (data.length != 68){
			return null;
		}
		
		Struct_reg_state sipinfo = new Struct_reg_state();
		try {
			byte[] temp1 = new byte[64];
			byte[] temp2 = new byte[4];
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// Because the length is exactly 68, these two reads fill temp1 and then temp2
			// completely, in that order.
			bais.read(temp1);
			bais.read(temp2);
			
			// trim strips the zero bytes that pad a short domain, because String.trim removes
			// every leading and trailing char at or below a space.
			sipinfo.setDomain(new String(temp1,"utf-8").trim());
			sipinfo.setRes(NumberByteUtil.bs2int(temp2));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return sipinfo;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

}
