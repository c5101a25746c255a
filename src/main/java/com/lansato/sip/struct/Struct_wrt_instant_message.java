/*
 * Packs an instant-message record into a fixed binary layout and reads one back. toBytes writes a
 * 272-byte header and then the message bytes. The header holds chatroomptr, a 256-byte zero-padded
 * url, userdata, msgstatus and msglen. parse reads the same offsets and returns null on short or
 * inconsistent input. The message text carries a trailing "\0" while stored: setMsg adds it and
 * getMsg strips it. msglen is a separate field that callers set, and toBytes writes it as stored
 * rather than deriving it from msg.
 */
package com.lansato.sip.struct;

import com.lansato.sip.util.NumberByteUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.linphone.mediastream.Log;

/**
 * Implements Serializable, so the same fields can also persist through Java serialization, apart
 * from the toBytes/parse layout.
 */
public class Struct_wrt_instant_message implements Serializable
{
    private int userdata;
    private int msgstatus;
    private String url;
    private String msg;
    private int chatroomptr;
    private int msglen;
    
    
    
    public int getUserdata()
    {
        return userdata;
    }
    public void setUserdata(int userdata)
    {
        this.userdata = userdata;
    }
    public int getMsgstatus()
    {
        return msgstatus;
    }
    public void setMsgstatus(int msgstatus)
    {
        this.msgstatus = msgstatus;
    }
    public String getUrl()
    {
        return url;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }
    public String getMsg()
    {
        // trim drops the "\0" added by setMsg, along with any leading or trailing whitespace and
        // control characters. msg must have been set first.
        return msg.trim();
    }
    public void setMsg(String msg)
    {
        // Appends a zero terminator so toBytes sends a C-style string; setMsg("hi") stores "hi\0",
        // which is 3 UTF-8 bytes.
        this.msg = msg+"\0";
    }
    public int getChatroomptr()
    {
        return chatroomptr;
    }
    public void setChatroomptr(int chatroomptr)
    {
        this.chatroomptr = chatroomptr;
    }
    
    
    public int getMsglen()
    {
        return msglen;
    }
    public void setMsglen(int msglen)
    {
        this.msglen = msglen;
    }
    // 272-byte header (chatroomptr, url[256], userdata, msgstatus, msglen) followed by the UTF-8 message
    public byte[] toBytes()
    {
        byte[] chatroomptrBytes = NumberByteUtil.int2bs(this.chatroomptr);
        // Fixed 256-byte url slot; bytes past the url's length stay zero and serve as padding.
        byte[] tempUrlBytes = new byte[256];
        byte[] userdataBytes = NumberByteUtil.int2bs(this.userdata);
        byte[] msgstatusBytes = NumberByteUtil.int2bs(this.msgstatus);
        byte[] msglenBytes = NumberByteUtil.int2bs(this.msglen);
        // If UTF-8 encoding fails, this stays empty and the record carries only the header.
        byte[] msgBytes = new byte[0];
        
        try
            { msgBytes = msg
                    .getBytes("UTF-8");
            }
        catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
          
          if (url != null)
            {
                // The url is encoded with the platform default charset, and the copy expects it to
                // fit in the 256-byte slot.
                byte[] urlBytes = url.getBytes();
                System.arraycopy(urlBytes, 0, tempUrlBytes, 0,
                        urlBytes.length);
            }
          // Offsets: 0 chatroomptr, 4 url, 260 userdata, 264 msgstatus, 268 msglen, 272 message,
          // with each integer taking four bytes. After setMsg("hi") the body is 3 bytes, so the
          // array is 275 bytes long.
          byte[] resultBytes = new byte[272+msgBytes.length];
          System.arraycopy(chatroomptrBytes, 0, resultBytes, 0,chatroomptrBytes.length);
          System.arraycopy(tempUrlBytes, 0, resultBytes, 4, tempUrlBytes.length);
          System.arraycopy(userdataBytes, 0, resultBytes, 260, userdataBytes.length);
          System.arraycopy(msgstatusBytes, 0, resultBytes, 264, msgstatusBytes.length);
          // Writes the stored msglen unchanged; parse reads exactly that many bytes from offset
          // 272, so a larger value than the body makes parse reject the record.
          System.arraycopy(msglenBytes, 0, resultBytes, 268, msglenBytes.length);
          System.arraycopy(msgBytes, 0, resultBytes, 272, msgBytes.length);
          Log.e("", "发送消息的长度"+resultBytes.length);
          return resultBytes;
    }
    
    public static Struct_wrt_instant_message parse(byte[] datas)
    {
        // Anything shorter than the 272-byte header cannot hold the fixed fields.
        if (datas.length < 272)
            return null;
        Struct_wrt_instant_message struct_wrt_instant_message = null;
        try
        {
            struct_wrt_instant_message = new Struct_wrt_instant_message();
            byte[] chatroomptrBytes = new byte[4];
            System.arraycopy(datas, 0, chatroomptrBytes, 0,
                    chatroomptrBytes.length);
            struct_wrt_instant_message.setChatroomptr(NumberByteUtil
                    .bs2int(chatroomptrBytes));

            byte[] urlBytes = new byte[256];
            System.arraycopy(datas, 4, urlBytes, 0, urlBytes.length);
            // trim strips the zero padding of the 256-byte slot, since the zero char sorts below
            // space.
            struct_wrt_instant_message
                    .setUrl(new String(urlBytes, "UTF-8").trim());

            byte[] userdataBytes = new byte[4];
            System.arraycopy(datas, 260, userdataBytes, 0,
                    userdataBytes.length);
            struct_wrt_instant_message.setUserdata(NumberByteUtil
                    .bs2int(userdataBytes));

            byte[] msgstatusBytes = new byte[4];
            System.arraycopy(datas, 264, msgstatusBytes, 0,
                    msgstatusBytes.length);

            struct_wrt_instant_message.setMsgstatus(NumberByteUtil
                    .bs2int(msgstatusBytes));

            byte[] msglenBytes = new byte[4];
            System.arraycopy(datas, 268, msglenBytes, 0,
                    msglenBytes.length);
            struct_wrt_instant_message.setMsglen(NumberByteUtil.bs2int(msglenBytes));
           
            int msglen = struct_wrt_instant_message.getMsglen();
            // Rejects a length that is negative or runs past the array end. A 280-byte array
            // allows msglen up to 8, so a msglen of 9 returns null.
            if (msglen < 0 || msglen > datas.length - 272)
                return null;
            byte[] tempMsgBytes = new byte[msglen];
            System.arraycopy(datas, 272, tempMsgBytes, 0,
                    tempMsgBytes.length);
            // setMsg re-appends "\0" after the trim, so getMsg later yields the trimmed text
            // again.
            struct_wrt_instant_message
            .setMsg(new String(tempMsgBytes, "UTF-8").trim());
            Log.e("", "实际字符:"+new String(tempMsgBytes, "UTF-8").trim());
        }
        catch (Exception e)
        {
            // Any failure, including a decoding error, discards the partly filled object and
            // yields null.
            struct_wrt_instant_message = null;
        }

        return struct_wrt_instant_message;
    }

}
