/*
 * Turns a list of BitmapEntry contacts into recycled list rows and narrows them with a text
 * filter. Two lists are kept: contacts holds everything given to setContacts, and shown is what
 * the list displays. The filter builds a new matching list from contacts and swaps it into shown.
 * Each invite button carries its row's entry as a tag, so one shared click handler knows which
 * contact to invite.
 */
package com.zenvirio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.model.BitmapEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Phone book rows: picture, name (title), phone number (caption) and email (description), with an
 * invite button that opens a text message (or an email when there is no number) inviting the
 * contact to the app, or to the given district. The filter matches name, number or email.
 */
public class ContactsAdapter extends BaseAdapter implements Filterable, View.OnClickListener {

	private static final String TAG = "ContactsAdapter";

	private final Activity activity;
	private final LayoutInflater inflater;
	/** Name of the district the contacts are invited to; null for an invitation to the app. */
	private final String districtName;
	/**
	 * The full list as last set. The filter reads it but never changes it.
	 */
	private List<BitmapEntry> contacts;
	/**
	 * The list the view shows. It starts as the very same object as contacts and is replaced by
	 * the filter's results.
	 */
	private List<BitmapEntry> shown;
	private TypefaceProvider fonts;
	private Filter filter;

	public ContactsAdapter(Activity activity, List<BitmapEntry> contacts) {
		this(activity, contacts, null);
	}

	public ContactsAdapter(Activity activity, List<BitmapEntry> contacts, String districtName) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.districtName = districtName;
		setContacts(contacts);
	}

	public void setContacts(List<BitmapEntry> contacts) {
		this.contacts = contacts == null ? new ArrayList<BitmapEntry>() : contacts;
		// Setting new contacts drops any active filter, because shown points at the full list
		// again until the filter runs anew.
		this.shown = this.contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entry rather than the position, so an entry keeps its id when
		// filtering moves it to another position.
		return shown.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ContactRowHolder holder;
		// Only a new row is inflated and wired up. A recycled row brings its holder back through
		// its tag, so the view lookups run once per row view.
		if (row == null) {
			row = inflater.inflate(R.layout.row_contact_entry, parent, false);
			holder = new ContactRowHolder();
			holder.picture = (RoundedImageView) row.findViewById(R.id.contact_row_image);
			holder.name = (TextView) row.findViewById(R.id.contact_row_name);
			holder.phone = (TextView) row.findViewById(R.id.contact_row_phone);
			holder.email = (TextView) row.findViewById(R.id.contact_row_email);
			holder.invite = (ImageButton) row.findViewById(R.id.contact_row_invite);
			holder.invite.setOnClickListener(this);
			// Created lazily on the first inflated row and shared by all rows after it.
			if (fonts == null) fonts = new TypefaceProvider(activity);
			holder.name.setTypeface(fonts.getTitleTypeface());
			holder.phone.setTypeface(fonts.getSecondaryTypeface());
			holder.email.setTypeface(fonts.getSecondaryTypeface());
			row.setTag(holder);
		} else {
			holder = (ContactRowHolder) row.getTag();
		}

		BitmapEntry contact = shown.get(position);
		if (contact.getBitmap() != null) {
			holder.picture.setImageBitmap(contact.getBitmap());
		} else {
			holder.picture.setImageResource(R.drawable.ic_backup_profile);
		}
		holder.name.setText(contact.getTitle());
		// The text is cleared as well as hidden, so a recycled row never keeps the previous
		// contact's number.
		holder.phone.setText(contact.hasCaption() ? contact.getCaption() : "");
		holder.phone.setVisibility(contact.hasCaption() ? View.VISIBLE : View.GONE);
		holder.email.setText(contact.hasDescription() ? contact.getDescription() : "");
		holder.email.setVisibility(contact.hasDescription() ? View.VISIBLE : View.GONE);
		// The tag is reset on every bind, because a recycled button would otherwise still point at
		// its old contact.
		holder.invite.setTag(contact);
		return row;
	}

	/** The invite button: hands the invitation to the messaging or email app. */
	@Override
	public void onClick(View view) {
		BitmapEntry contact = (BitmapEntry) view.getTag();
		if (contact == null) return;
		// With no district this gives the plain invite text. With a district, the name is
		// formatted into the district text. Either way, a space and the short app link are
		// appended.
		String text = (districtName == null
				? activity.getString(R.string.contact_invite_text)
				: activity.getString(R.string.contact_district_invite_text, districtName))
				+ " " + activity.getString(R.string.votr_package_short_uri);
		Intent intent;
		// A number wins over an email, so a contact with both gets a text message. The number is
		// Uri-encoded so that characters such as '+' or spaces survive in the smsto address.
		if (contact.hasCaption()) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(contact.getCaption())));
			intent.putExtra("sms_body", text);
		} else {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact.getDescription()));
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		// startActivity throws when no app handles the intent. That case is only logged, and the
		// user sees nothing.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "No app to send the invitation", e);
		}
	}

	@Override
	public Filter getFilter() {
		if (filter == null) filter = new ContactFilter();
		return filter;
	}

	/**
	 * The caller has already lower-cased the query, and the field is lower-cased here, so matching
	 * ignores case. A null field never matches.
	 */
	private static boolean matches(String field, String query) {
		return field != null && field.toLowerCase(Locale.getDefault()).contains(query);
	}

	private class ContactFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<BitmapEntry> all = contacts;
			List<BitmapEntry> matching = new ArrayList<BitmapEntry>();
			// A null or blank constraint gives an empty query, which keeps every contact. For
			// example, "ann" keeps a title "Joanna" or an email "ANNA@mail".
			String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
			for (BitmapEntry contact : all) {
				if (query.length() == 0 || matches(contact.getTitle(), query) || matches(contact.getCaption(), query)
						|| matches(contact.getDescription(), query)) {
					matching.add(contact);
				}
			}
			FilterResults results = new FilterResults();
			results.values = matching;
			results.count = matching.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Only shown is replaced. Filtering again with an empty query therefore brings back
			// every contact.
			shown = (List<BitmapEntry>) results.values;
			notifyDataSetChanged();
		}
	}

	static class ContactRowHolder {
		RoundedImageView picture;
		TextView name;
		TextView phone;
		TextView email;
		ImageButton invite;
	}
}
