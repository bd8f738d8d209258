/*
 * Binds NotificationModel items to recycled rows and routes taps on each row's icon, accept and
 * discard buttons to four public listener fields set by the owner. A listener left null makes its
 * tap do nothing. Each tappable view carries its row's item as a tag, so one click handler serves
 * every row and picks the action from the view id and the item's type string.
 */
package com.zenvirio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.listeners.InvitationListener;
import com.zenvirio.listeners.JoinResponseListener;
import com.zenvirio.listeners.NotificationSelectListener;
import com.zenvirio.model.NotificationModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the notification list: icon, text and date, unread rows in bold. A district invitation
 * has an accept button and a join request an approve button; every row has a discard button. The
 * icon of a new-follower row opens the follower's profile.
 */
public class NotificationAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Set by the hosting screen after construction. Null means that kind of tap is ignored.
	 */
	public InvitationListener invitationListener = null;
	public NotificationSelectListener profileListener = null;
	public JoinResponseListener joinResponseListener = null;
	public NotificationSelectListener discardListener = null;

	private final Activity activity;
	private final LayoutInflater inflater;
	private List<NotificationModel> items;
	private TypefaceProvider fonts;

	public NotificationAdapter(Activity activity, List<NotificationModel> items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		setItems(items);
	}

	public void setItems(List<NotificationModel> items) {
		// Null becomes an empty list, so the counting and lookup methods never meet null.
		this.items = items == null ? new ArrayList<NotificationModel>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		Integer id = items.get(position).getId();
		// The item's own id when it has one, otherwise its position. For example, an item without
		// an id at position 3 gets id 3.
		return id == null ? position : id.longValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		NotificationRowHolder holder;
		if (row == null) {
			row = inflater.inflate(R.layout.row_notification_entry, parent, false);
			holder = new NotificationRowHolder();
			holder.icon = (ImageView) row.findViewById(R.id.notification_row_icon);
			holder.text = (TextView) row.findViewById(R.id.notification_row_text);
			holder.time = (TextView) row.findViewById(R.id.notification_row_time);
			holder.accept = (ImageButton) row.findViewById(R.id.notification_row_accept);
			holder.discard = (ImageButton) row.findViewById(R.id.notification_row_discard);
			// Every row's icon gets the listener, but onClick acts on an icon tap only for
			// "NewFollower" items.
			holder.icon.setOnClickListener(this);
			holder.accept.setOnClickListener(this);
			holder.discard.setOnClickListener(this);
			if (fonts == null) fonts = new TypefaceProvider(activity);
			holder.time.setTypeface(fonts.getSecondaryTypeface());
			row.setTag(holder);
		} else {
			holder = (NotificationRowHolder) row.getTag();
		}

		NotificationModel item = items.get(position);
		String type = item.getType();
		holder.text.setText(item.getText());
		// Unread items are bold. The typeface is set on every bind because rows are recycled.
		holder.text.setTypeface(item.isViewed() ? fonts.getBodyTypeface() : fonts.getBoldTypeface());
		// The timestamp is taken as epoch milliseconds. A null timestamp leaves the time blank.
		holder.time.setText(item.getTimestamp() == null ? "" : DateFormatter.getInstance().formatDate(new Date(item.getTimestamp())));
		// Only these two type strings show the accept button. Every other type, such as
		// "NewFollower", hides it.
		boolean actionable = "DistrictInvite".equals(type) || "DistrictJoinRequest".equals(type);
		holder.accept.setVisibility(actionable ? View.VISIBLE : View.GONE);
		// All three tags are refreshed on every bind, so a recycled view always points at its
		// current item.
		holder.icon.setTag(item);
		holder.accept.setTag(item);
		holder.discard.setTag(item);
		return row;
	}

	@Override
	public void onClick(View view) {
		NotificationModel item = (NotificationModel) view.getTag();
		if (item == null) return;
		int id = view.getId();
		if (id == R.id.notification_row_discard) {
			if (discardListener != null) discardListener.onNotificationDiscarded(item);
		} else if (id == R.id.notification_row_accept) {
			// The accept button is visible only for invitations and join requests, so any accept
			// tap that is not an invitation is treated as a join request.
			if ("DistrictInvite".equals(item.getType())) {
				// The load of an invitation is the district key.
				if (invitationListener != null) invitationListener.onAcceptInvitationClicked(item.getLoad(), item);
			} else if (joinResponseListener != null) {
				// A join request carries the district key as load and the requester's email as
				// string load.
				joinResponseListener.onJoinResponseClicked(item.getStringLoad(), item.getLoad(), item);
			}
		} else if (id == R.id.notification_row_icon && "NewFollower".equals(item.getType())) {
			// The item's string load is what the profile listener receives.
			if (profileListener != null) profileListener.onProfileClicked(item.getStringLoad());
		}
	}

	static class NotificationRowHolder {
		ImageView icon;
		TextView text;
		TextView time;
		ImageButton accept;
		ImageButton discard;
	}
}
