/*
 * Decodes a 68-byte registration-state message into a domain string and a result code. parse reads
 * 64 bytes of UTF-8 domain, then 4 bytes that NumberByteUtil.bs2int converts. The TYPE_REGISTER_
 * constants list the values 0 to 3.
 */
package com.lansato.sip.struct;

import com.lansato.sip.util.NumberByteUtil;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

public class Struct_reg_state  implements Serializable {

    private String domain; //64byte
    private int res;//4byte


    public static final int TYPE_REGISTER_FAIL = 0;
    public static final int TYPE_REGISTER_OK = 1;
    public static final int TYPE_REGISTER_CANEL = 2;
    public static final int TYPE_REGISTER_BUSY = 3;

    public static Struct_reg_state parse(byte[] datas) {
        Struct_reg_state struct_reg_state = null;
        // Any length other than 68 returns null before anything is read. Because the length is
        // fixed, each read fills its whole array. A decoding error also yields null.
        if (datas.length != 64 + 4) {
            return struct_reg_state;
        }
        struct_reg_state = new Struct_reg_state();
        try {
            byte[] domain = new byte[64];
            byte[] res = new byte[4];
            ByteArrayInputStream stream = new ByteArrayInputStream(datas);
            stream.read(domain);
            stream.read(res);
            struct_reg_state.setDomain(new String(domain, "utf-8").trim());
            struct_reg_state.setRes(NumberByteUtil.bs2int(res));
        } catch (Exception e) {
            e.printStackTrace();
            struct_reg_state = null;
        }
        return struct_reg_state;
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
