/*
 * Serializes a subscribe/publish event description into one flat byte record. The record is four
 * zero-padded 64-byte text fields, then expires and contentsize as integers from
 * NumberByteUtil.int2bs, then exactly contentsize bytes of content. setContentsize stores the
 * given value plus one and setContent appends a NUL. A caller that passes the content's byte
 * length and the content therefore leaves room for its terminator.
 */
package com.lansato.bledoor.struct;

import com.lansato.bledoor.util.NumberByteUtil;

import java.io.ByteArrayOutputStream;

/*
 * 布局：presentity、eventname、type、subtype 各64字节，
 * 随后 expires、contentsize 各4字节，最后是 contentsize 字节的内容
 */
public class Struct_wrt_sub_pub_event_info{
	private String presentity;
	private String eventname;
	private String type;
	private String subtype;
	private int expires;
	private int contentsize;
	private String content;
	
	/**
	 * With 4-byte integers the output is 264 + contentsize bytes. For example, setContent("abc")
	 * and setContentsize(3) give contentsize 4 and content "abc\0", so 268 bytes.
	 */
	public byte[] toBytes(){
		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
		
		try {
			byte[] temppresentity = new byte[64];
			byte[] tempeventname = new byte[64];
			byte[] temptype = new byte[64];
			byte[] tempsubtype = new byte[64];
			// A negative contentsize throws here before anything is written. The catch below then
			// leads to an empty array being returned.
			byte[] tempcontent = new byte[contentsize];
			
			byte[] expires_k = NumberByteUtil.int2bs(this.expires);
			byte[] contentsize_k = NumberByteUtil.int2bs(this.contentsize);
			
			// A null field leaves its 64 bytes all zero in the output.
			if (presentity != null) {
				byte pre[] = presentity.getBytes();
				// Strings use the platform default charset; an encoded value longer than 64 bytes
				// is cut to its first 64 bytes.
				System.arraycopy(pre, 0, temppresentity, 0, Math.min(pre.length, temppresentity.length));
			}
			if (eventname != null) {
				byte evt[] = eventname.getBytes();
				System.arraycopy(evt, 0, tempeventname, 0, Math.min(evt.length, tempeventname.length));
			}
			if (type != null) {
				byte typ[] = type.getBytes();
				System.arraycopy(typ, 0, temptype, 0, Math.min(typ.length, temptype.length));
			}
			if (subtype != null) {
				byte sub_typ[] = subtype.getBytes();
				System.arraycopy(sub_typ, 0, tempsubtype, 0, Math.min(sub_typ.length, tempsubtype.length));
			}
			if (content != null) {
				byte con[] = content.getBytes();
				// Content whose bytes exceed contentsize is likewise cut to contentsize bytes.
				System.arraycopy(con, 0, tempcontent, 0, Math.min(con.length, tempcontent.length));
			}
			
			dataStream.write(temppresentity);
			dataStream.write(tempeventname);
			dataStream.write(temptype);
			dataStream.write(tempsubtype);
			dataStream.write(expires_k);
			dataStream.write(contentsize_k);
			// Content with fewer bytes than contentsize is followed by zero bytes up to
			// contentsize.
			dataStream.write(tempcontent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataStream.toByteArray();
	}
	
	public String getPresentity() {
		return presentity;
	}
	public void setPresentity(String presentity) {
		this.presentity = presentity;
	}
	public String getEventname() {
		return eventname;
	}
	public void setEventname(String eventname) {
		this.eventname = eventname;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSubtype() {
		return subtype;
	}
	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	public int getExpires() {
		return expires;
	}
	public void setExpires(int expires) {
		this.expires = expires;
	}
	public int getContentsize() {
		return contentsize;
	}
	public void setContentsize(int contentsize) {
		// The extra byte is room for the NUL that setContent appends. Passing getContentsize()
		// back in adds one again. In a multibyte charset, String.length() undercounts bytes, and
		// the terminator gets cut off.
		this.contentsize = contentsize+1;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		// A null argument becomes the text "null" plus NUL, because string concatenation turns
		// null into "null".
		this.content = content+"\0";
	}
	
}
