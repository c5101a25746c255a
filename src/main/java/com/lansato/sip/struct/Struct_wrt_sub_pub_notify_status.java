/*
 * Decodes a subscribe/publish notify status record from bytes in the struct layout documented
 * below. parse reads five fixed fields in order through a ByteArrayInputStream: a 64-byte
 * eventname, status, type, a 64-byte subtype and contentsize. It then reads up to contentsize
 * bytes of content from whatever remains. The STATUS_ constants name status codes from -1 to 5.
 * Input shorter than the fixed 140 bytes, or any exception during parsing, yields null.
 */
package com.lansato.sip.struct;

import com.lansato.sip.util.NumberByteUtil;

import java.io.ByteArrayInputStream;

public class Struct_wrt_sub_pub_notify_status
{
    public static final int STATUS_SUCCEEDED = 0;
    public static final int STATUS_PENGDING = 1;
    public static final int STATUS_ACTIVE = 2;
    public static final int STATUS_EXPIRING = 3;
    public static final int STATUS_TERMINATED = 4;
    public static final int STATUS_CLEARED = 5;
    public static final int STATUS_ERROR = -1;
    private String eventname;
    private int status;
    private int type;
    private String subtype;
    private int contentsize;
    private String content;
    
    /*
     * struct_wrt_sub_pub_notify_status
     * {
     * char eventname[64];
     * int status;
     * int type;
     * char subtype[64];
     * int contentsize;
     * char content[contentsize];
     * };
     */
    
    public static Struct_wrt_sub_pub_notify_status parse(byte[] datas)
    {
        // 140 = 64 + 4 + 4 + 64 + 4, the fixed part that precedes the content.
        if (datas.length >= 140)
        {
            Struct_wrt_sub_pub_notify_status struct_wrt_sub_pub_notify_status = null;
            byte[] eventnameBytes = new byte[64];
            byte[] statusBytes = new byte[4];
            byte[] typeBytes = new byte[4];
            byte[] subtypeBytes = new byte[64];
            byte[] contentsizeBytes = new byte[4];
            
            try
            {
                struct_wrt_sub_pub_notify_status = new Struct_wrt_sub_pub_notify_status();
                // The stream keeps its read position, so each read continues where the last one
                // stopped. The 140-byte check ensures every fixed-size read fills its array.
                ByteArrayInputStream input = new ByteArrayInputStream(datas);
                input.read(eventnameBytes);
                input.read(statusBytes);
                input.read(typeBytes);
                input.read(subtypeBytes);
                input.read(contentsizeBytes);
                // trim strips the zero padding of the fixed 64-byte text slots.
                struct_wrt_sub_pub_notify_status.setEventname(
                        new String(eventnameBytes, "UTF-8").trim());
                struct_wrt_sub_pub_notify_status.setStatus(NumberByteUtil.bs2int(statusBytes));
                struct_wrt_sub_pub_notify_status.setType(NumberByteUtil.bs2int(typeBytes));
                struct_wrt_sub_pub_notify_status
                        .setSubtype(new String(subtypeBytes, "UTF-8").trim());
                struct_wrt_sub_pub_notify_status
                        .setContentsize(NumberByteUtil.bs2int(contentsizeBytes));
                // Content length is capped at the bytes left in the stream: a 150-byte array with
                // contentsize 20 yields 10 content bytes. A negative contentsize makes this
                // allocation throw, and the catch turns that into null.
                byte[] contentBytes = new byte[Math.min(
                        struct_wrt_sub_pub_notify_status.getContentsize(),
                        input.available())];
                input.read(contentBytes);
                struct_wrt_sub_pub_notify_status
                        .setContent(new String(contentBytes, "UTF-8").trim());
            }
            catch (Exception e)
            {
                // The half-built object is discarded, so callers get either a fully read record or
                // null.
                struct_wrt_sub_pub_notify_status = null;
            }
            return struct_wrt_sub_pub_notify_status;
        }
        return null;
        
    }
    
    public String getEventname()
    {
        return eventname;
    }
    
    public void setEventname(String eventname)
    {
        this.eventname = eventname;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
    
    public int getType()
    {
        return type;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public String getSubtype()
    {
        return subtype;
    }
    
    public void setSubtype(String subtype)
    {
        this.subtype = subtype;
    }
    
    public int getContentsize()
    {
        return contentsize;
    }
    
    public void setContentsize(int contentsize)
    {
        this.contentsize = contentsize;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
}
