/*
 * Serializes a subscribe/publish event request into the C-struct byte layout described in the
 * comment below. toBytes writes four 64-byte zero-padded text slots: presentity, eventname, type
 * and subtype. It then writes expires and contentsize as integers, followed by exactly contentsize
 * bytes of content. The setters for content and contentsize each account for a trailing zero. So
 * setContent("abc") with setContentsize(3) gives a contentsize of 4 and a 4-byte "abc\0" body.
 */
package com.lansato.sip.struct;

import com.lansato.sip.util.NumberByteUtil;

import java.io.ByteArrayOutputStream;

public class Struct_wrt_sub_pub_event_info
{
    /*
     * struct _T_wrt_sub_pub_event_info
     * {
     * char presentity[64]; //要监听的对象
     * char eventname[64];//事件名称
     * char type[64];//事件的类型
     * char subtype[64];
     * int expires;
     * int contentsize;
     * char content[contentsize];
     * };
     */
    public byte[] toBytes()
    {
        // Fields are appended in struct order. With four-byte integers, the total length is 256 +
        // 8 + contentsize, for example 268 when contentsize is 4.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            byte[] temppresentityBytes = new byte[64];
            byte[] tempeventnameBytes = new byte[64];
            byte[] temptypeBytes = new byte[64];
            byte[] tempsubtypeBytes = new byte[64];
            // Content always occupies exactly contentsize bytes: shorter content is zero-padded
            // and longer content is cut off. If contentsize was never set it is 0, so no content
            // bytes are written. A negative value throws here before anything is written, so the
            // method then returns an empty array.
            byte[] tempcontentBytes = new byte[this.contentsize];
            byte[] expiresBytes = NumberByteUtil.int2bs(this.expires);
            byte[] contentsizeBytes = NumberByteUtil.int2bs(this.contentsize);
            if (presentity != null) {
                // Each text field is encoded in the platform default charset and cut to at most 64
                // bytes by Math.min. The unused tail of the slot stays zero.
                byte[] presentityBytes = presentity.getBytes();
                System.arraycopy(presentityBytes, 0, temppresentityBytes, 0,
                        Math.min(presentityBytes.length, temppresentityBytes.length));
            }

            if (eventname != null) {
                byte[] eventnameBytes = eventname.getBytes();
                System.arraycopy(eventnameBytes, 0, tempeventnameBytes, 0,
                        Math.min(eventnameBytes.length, tempeventnameBytes.length));
            }

            if (type != null) {
                byte[] typeBytes = type.getBytes();
                System.arraycopy(typeBytes, 0, temptypeBytes, 0,
                        Math.min(typeBytes.length, temptypeBytes.length));
            }

            if (subtype != null) {
                byte[] subtypeBytes = subtype.getBytes();
                System.arraycopy(subtypeBytes, 0, tempsubtypeBytes, 0,
                        Math.min(subtypeBytes.length, tempsubtypeBytes.length));
            }

            if (content != null) {
                byte[] contentBytes = content.getBytes();
                System.arraycopy(contentBytes, 0, tempcontentBytes, 0,
                        Math.min(contentBytes.length, tempcontentBytes.length));
            }

            // The layout is positional, so reordering these writes shifts every later field's
            // offset.
            stream.write(temppresentityBytes);
            stream.write(tempeventnameBytes);
            stream.write(temptypeBytes);
            stream.write(tempsubtypeBytes);
            stream.write(expiresBytes);
            stream.write(contentsizeBytes);
            stream.write(tempcontentBytes);

        } catch (Exception e) {
            // On an exception, whatever was already written to the stream is still returned.
            e.printStackTrace();
        }
        return stream.toByteArray();
    }
    
    
    
    private String presentity;
    private String eventname;
    private String type;
    private String subtype;
    private int expires;
    private int contentsize;
    private String content;
   
    public String getPresentity()
    {
        return presentity;
    }
    public void setPresentity(String presentity)
    {
        this.presentity = presentity;
    }
    public String getEventname()
    {
        return eventname;
    }
    public void setEventname(String eventname)
    {
        this.eventname = eventname;
    }
    public String getType()
    {
        return type;
    }
    public void setType(String type)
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
    
    public int getExpires()
    {
        return expires;
    }
    
    public void setExpires(int expires)
    {
        this.expires = expires;
    }
    
    public int getContentsize()
    {
        return contentsize;
    }
    public void setContentsize(int contentsize)
    {
        this.contentsize = contentsize+1;//需要加上1，表示末尾00
    }
    public String getContent()
    {
        return content;
    }
    public void setContent(String content)
    {
        // Appends the zero counted by setContentsize's +1. Passing null stores the string
        // "null\0", because string concatenation turns null into "null".
        this.content = content+"\0";
    }
    
}
