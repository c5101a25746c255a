package com.lansato.sip.struct;

import com.lansato.sip.network.ProtocolAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Payload of SET_VIDEO_SIZE_BY_WH: video width then height, 4 bytes each.
 */
public class Struct_video_size_info {
    private int w;// 宽： 4byte
    private int h;// 高： 4byte

    /**
     * Eight bytes: w then h, each from ProtocolAdapter.int2bs.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream steram = new ByteArrayOutputStream();
        try {
            steram.write(ProtocolAdapter.int2bs(w));
            steram.write(ProtocolAdapter.int2bs(h));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return steram.toByteArray();
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }
}
