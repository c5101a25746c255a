package www.wrt.huishare.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * Adds one contact to the device address book (local raw contact with name, mobile number and,
 * when given, work e-mail and QQ).
 */
public class AddContacts {
	private final ContentResolver resolver;

	public AddContacts(Context context) {
		resolver = context.getContentResolver();
	}

	/** @return false when the address book refused the new contact */
	public boolean insert(String name, String mobile, String workEmail, String qq) {
		try {
			Uri raw = resolver.insert(RawContacts.CONTENT_URI, new ContentValues());
			if (raw == null) {
				return false;
			}
			long rawId = ContentUris.parseId(raw);

			ContentValues values = data(rawId, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.GIVEN_NAME, name);
			resolver.insert(Data.CONTENT_URI, values);

			if (!Util.isEmpty(mobile)) {
				values = data(rawId, Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, mobile);
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				resolver.insert(Data.CONTENT_URI, values);
			}
			if (!Util.isEmpty(workEmail)) {
				values = data(rawId, Email.CONTENT_ITEM_TYPE);
				values.put(Email.DATA, workEmail);
				values.put(Email.TYPE, Email.TYPE_WORK);
				resolver.insert(Data.CONTENT_URI, values);
			}
			if (!Util.isEmpty(qq)) {
				values = data(rawId, Im.CONTENT_ITEM_TYPE);
				values.put(Im.DATA, qq);
				values.put(Im.PROTOCOL, Im.PROTOCOL_QQ);
				resolver.insert(Data.CONTENT_URI, values);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static ContentValues data(long rawId, String mimeType) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawId);
		values.put(Data.MIMETYPE, mimeType);
		return values;
	}
}
