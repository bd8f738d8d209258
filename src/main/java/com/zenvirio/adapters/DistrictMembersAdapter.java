/*
 * Binds UserProfile entries to recycled grid cells, decoding each member's picture bytes on every
 * bind and falling back to a placeholder. The member's email travels as the picture view's tag.
 * The single click handler reads it back and asks the hosting activity to open that profile, so
 * the adapter has to be built with a DistrictMembersActivity.
 */
package com.zenvirio.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.DistrictMembersActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.controls.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Grid of a district's members: picture, name and the date the member joined the app. Tapping a
 * picture opens that member's profile through the hosting DistrictMembersActivity.
 */
public class DistrictMembersAdapter extends BaseAdapter implements View.OnClickListener {

	private final Activity activity;
	private final LayoutInflater inflater;
	private List<UserProfile> members;
	private TypefaceProvider fonts;

	public DistrictMembersAdapter(Activity activity, List<UserProfile> members) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		setMembers(members);
	}

	public void setMembers(List<UserProfile> members) {
		// Null becomes an empty list, so the counting and lookup methods never meet null.
		this.members = members == null ? new ArrayList<UserProfile>() : members;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow a member when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		MemberCellHolder holder;
		if (cell == null) {
			cell = inflater.inflate(R.layout.relationship_grid_entry, parent, false);
			holder = new MemberCellHolder();
			holder.picture = (RoundedImageView) cell.findViewById(R.id.relationship_grid_entry_profile_image);
			holder.name = (TextView) cell.findViewById(R.id.relationship_grid_entry_username);
			holder.joined = (TextView) cell.findViewById(R.id.relationship_grid_entry_content_text);
			holder.picture.setOnClickListener(this);
			if (fonts == null) fonts = new TypefaceProvider(activity);
			holder.name.setTypeface(fonts.getNormalTypeface());
			holder.joined.setTypeface(fonts.getNormalTypeface());
			cell.setTag(holder);
		} else {
			holder = (MemberCellHolder) cell.getTag();
		}

		UserProfile member = members.get(position);
		// Null or empty bytes, or bytes that do not decode, give null, and then the placeholder is
		// shown.
		Bitmap picture = CommonUtils.bitmapFromBytes(member.getProfileImage());
		if (picture != null) {
			holder.picture.setImageBitmap(picture);
		} else {
			holder.picture.setImageResource(R.drawable.ic_backup_profile);
		}
		// The tag is reset on every bind. A member without an email leaves a null tag, which
		// onClick ignores.
		holder.picture.setTag(member.getEmail());
		holder.name.setText(displayName(member));
		holder.joined.setText(member.getJoinedTimestamp() == null ? ""
				: DateFormatter.getInstance().formatDate(new Date(member.getJoinedTimestamp())));
		return cell;
	}

	/**
	 * A non-blank user name wins. Otherwise the first and last names are joined and trimmed: first
	 * "Ann" with a null last name gives "Ann", and two null names give "".
	 */
	private static String displayName(UserProfile member) {
		if (!CommonUtils.isBlank(member.getUserName())) return member.getUserName();
		String first = member.getFirstName() == null ? "" : member.getFirstName();
		String last = member.getLastName() == null ? "" : member.getLastName();
		return (first + " " + last).trim();
	}

	@Override
	public void onClick(View view) {
		String email = (String) view.getTag();
		// A blank or missing email makes the tap do nothing.
		if (CommonUtils.isBlank(email)) return;
		// DistrictMembersFragment, the only user of this adapter, lives in DistrictMembersActivity.
		((DistrictMembersActivity) activity).openMemberProfile(email);
	}

	static class MemberCellHolder {
		RoundedImageView picture;
		TextView name;
		TextView joined;
	}
}
