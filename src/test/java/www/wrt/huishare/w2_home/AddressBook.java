/*
 * Keeps an in-memory list of maps, one per data row, and serves it through ContentProvider query
 * and insert. add() and insert() both append rows, query() filters them by URI path and selection,
 * and cursor() turns the matches into a MatrixCursor. Each row's _id, and each raw-contact id that
 * insert hands out, is taken from the same counter.
 */
package www.wrt.huishare.w2_home;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's address book (the contacts provider, com.android.contacts) in tests: contacts kept as data rows
 * (contact_id, mimetype, data1..data4, display_name); answers the contact, phone and organisation queries the phone book's
 * import makes and takes the raw contacts and data rows its export inserts.
 */
public class AddressBook extends ContentProvider {
	/**
	 * Public so a test can read what an export wrote, for example by checking rows.toString() for
	 * "data1=…".
	 */
	public final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	/**
	 * Shared counter for every row _id and every new raw_contacts id, so all of them differ; the
	 * first id given out is 100.
	 */
	private long nextId = 100;

	/** A device contact with one mobile number and a company / job title. */
	public void add(long contactId, String name, String number, String company, String title) {
		// Each call stores two rows under the same contact_id: a phone row whose data1 is the
		// number, and an organisation row with the company in data1 and the title in data4.
		rows.add(row(contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", number, "display_name", name));
		rows.add(row(contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "data1", company, "data4", title));
	}

	/**
	 * kv holds alternating key and value, so its length must be even, or kv[i + 1] throws. For
	 * example, row(7, phone type, "data1", "13655556666") gives _id "100", contact_id "7", the
	 * mimetype and data1.
	 */
	private Map<String, String> row(long contactId, String mimetype, String... kv) {
		Map<String, String> r = new HashMap<String, String>();
		r.put("_id", String.valueOf(nextId++));
		r.put("contact_id", String.valueOf(contactId));
		r.put("mimetype", mimetype);
		for (int i = 0; i < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return r;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> path = uri.getPathSegments();
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		// A contacts/<id> URI always returns exactly one row, even for an unknown id;
		// has_phone_number is "1" only if some phone row carries that contact_id.
		if (path.get(0).equals("contacts")) {
			String id = path.get(1);
			boolean phone = false;
			for (Map<String, String> r : rows) {
				phone |= r.get("contact_id").equals(id) && r.get("mimetype").equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			}
			Map<String, String> c = new HashMap<String, String>();
			c.put("_id", id);
			c.put("has_phone_number", phone ? "1" : "0");
			found.add(c);
			return cursor(projection == null ? new String[] {"_id", "has_phone_number"} : projection, found);
		}
		// A phones path selects phone rows by default, but a mimetype='…' clause in the selection
		// overrides it. With neither, rows of every mimetype match.
		String mimetype = path.size() > 1 && path.get(1).equals("phones") ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE : null;
		Matcher m = Pattern.compile("mimetype='([^']*)'").matcher(selection == null ? "" : selection);
		if (m.find()) {
			mimetype = m.group(1);
		}
		// The contact can come from a literal "contact_id = 7" in the selection, from a
		// "contact_id…" selection using args[0], or the rows can be matched on data1 = args[0];
		// only the first form that applies is used.
		Matcher contact = Pattern.compile("contact_id\\s*=\\s*(\\d+)").matcher(selection == null ? "" : selection);
		for (Map<String, String> r : rows) {
			boolean match = mimetype == null || mimetype.equals(r.get("mimetype"));
			// find(0) resets the matcher, so the same pattern is tested again for every row.
			if (contact.find(0)) {
				match &= r.get("contact_id").equals(contact.group(1));
			} else if (selection != null && selection.startsWith("contact_id")) {
				match &= r.get("contact_id").equals(args[0]);
			} else if (selection != null && selection.startsWith("data1")) {
				match &= args[0].equals(r.get("data1"));
			}
			if (match) {
				found.add(r);
			}
		}
		// With no projection, only these four columns are returned; the organisation fields
		// data1..data4 come back only when a projection asks for them.
		return cursor(projection == null ? new String[] {"_id", "contact_id", "data1", "display_name"} : projection, found);
	}

	/**
	 * A column a row lacks comes out as null in the cursor rather than failing.
	 */
	private static Cursor cursor(String[] columns, List<Map<String, String>> found) {
		MatrixCursor c = new MatrixCursor(columns);
		for (Map<String, String> r : found) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = r.get(columns[i]);
			}
			c.addRow(values);
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// An insert into raw_contacts stores nothing and only returns a fresh id. The data rows
		// inserted next carry that id as raw_contact_id, which becomes their contact_id.
		if (uri.getPathSegments().get(0).equals("raw_contacts")) {
			return ContentUris.withAppendedId(uri, nextId++);
		}
		Map<String, String> r = row(values.getAsLong("raw_contact_id"), values.getAsString("mimetype"));
		// Every ContentValues entry is copied as a string, so the row also holds raw_contact_id
		// and keys such as data2 exactly as the exporter wrote them.
		for (String k : values.keySet()) {
			r.put(k, values.getAsString(k));
		}
		rows.add(r);
		return ContentUris.withAppendedId(uri, Long.parseLong(r.get("_id")));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
