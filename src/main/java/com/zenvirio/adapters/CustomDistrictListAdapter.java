/*
 * Binds a list of Group districts into list-view rows and turns taps on each row's join and delete
 * buttons into calls on the hosting activity. The constructor and refresh hold the districts and
 * the user's memberships. getView recycles rows through CustomDistrictViewHolder, tags each button
 * with its row position and picks the join icon from ownership, membership and the private flag.
 * onClick reads that tag back, fetches the district again and routes to DistrictsActivity or
 * CombinedProfileViewActivity, whichever the context is. Both methods decide membership by
 * matching the district key against each Membership's district key.
 */
package com.zenvirio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.j.model.Group;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DistrictsActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.model.Membership;

import java.util.ArrayList;
import java.util.List;

/****
 * An Adapter class to render custom districts list view entries
 */
public class CustomDistrictListAdapter extends BaseAdapter implements  View.OnClickListener {
	
	private Context context = null;
	/**
	 * Rows in display order; refresh and the getters read and change this list in place.
	 */
	private List<Group> districts = null;

	private LayoutInflater inflater= null;
	
	private TypefaceProvider typefaceProvider = null;
	
	/**
	 * Memberships that decide whether a row offers join or leave; may stay null until refresh puts
	 * a list here.
	 */
	private List<Membership> memberships = null;
	
	/***
	 * 
	 * @param context
	 * @param data
	 * @param memberships
	 */
	public CustomDistrictListAdapter(Context context, List<Group> data, List<Membership> memberships) {
		this.context = context;
		// A null list becomes an empty one; a non-null list is kept as given, not copied, so
		// refresh's clear and addAll also change the caller's list.
		if(data == null)
			this.districts = new ArrayList<Group>();
		else
			this.districts = data;
		this.memberships = memberships;
		// The inflater is fetched once here and reused for every new row in getView.
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typefaceProvider = new TypefaceProvider(context);
	}

	
	/**
	 * Refresh the list 
	 * 
	 * @param districts
	 * @param memberships
	 */
	public void refresh(List<Group> districts, List<Membership> memberships) {
		
		try {
			/**
			 * Remove old members
			 */
			if(this.memberships == null)
				this.memberships = new ArrayList<Membership>();
			// Memberships are replaced before districts: if the memberships argument is null,
			// addAll throws here, the catch logs it, and the district list keeps its old contents.
			this.memberships.clear();
			this.memberships.addAll(memberships);
			this.districts.clear();
			this.districts.addAll(districts);
			// Makes the list view call getView again for the visible rows so they show the new
			// data.
			notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "CustomDistrictsListAdapter::refresh");
		}
	}

	/**
	 * Get list count
	 */
	@Override
	public int getCount() {
		return this.districts == null ? 0 : this.districts.size();
	}

	/**
	 * Get an item by position
	 */
	@Override
	public Object getItem(int position) {
		return this.districts == null ? null : this.districts.get(position);
	}

	/**
	 * Get an item id based on a list position
	 */
	@Override
	public long getItemId(int position) {
		// The district's key doubles as the row id.
		return this.districts == null ? 0 : this.districts.get(position).getKey().longValue();
	}

	/**
	 * Render the list view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomDistrictViewHolder holder = null;
		
		// A recycled row already carries its holder in its tag, so findViewById and font setup run
		// only when a row is first inflated.
		if(convertView == null) {
			convertView = this.inflater.inflate(R.layout.row_custom_district_entry, null);
			
			holder = new CustomDistrictViewHolder();
			holder.image = (ImageButton)convertView.findViewById(R.id.row_custom_district_image);
			holder.name = (TextView)convertView.findViewById(R.id.row_custom_district_name);
			holder.description = (TextView)convertView.findViewById(R.id.row_custom_district_description);
			holder.pollCount = (TextView)convertView.findViewById(R.id.row_custom_district_poll_count);
			holder.memberCount = (TextView)convertView.findViewById(R.id.row_custom_district_member_count);
			holder.privacy = (TextView)convertView.findViewById(R.id.row_custom_district_privacy);
			holder.joinButton = (ImageButton)convertView.findViewById(R.id.row_custom_district_join);
			holder.membershipProgress = (ProgressBar)convertView.findViewById(R.id.row_custom_district_membership_progress);
			holder.deleteLayout = (RelativeLayout)convertView.findViewById(R.id.row_custom_district_delete_layout);
			holder.deleteButton = (ImageButton)convertView.findViewById(R.id.row_custom_district_delete);
			holder.deleteProgress = (ProgressBar)convertView.findViewById(R.id.row_custom_district_delete_progress);
			
			/**
			 * Set UI elements custom font
			 */ 
			if(this.typefaceProvider == null) {
				this.typefaceProvider = new TypefaceProvider(this.context);
			}
			// The primary typeface goes to name, counts and privacy; only the description uses the
			// secondary one.
			Typeface typeface = this.typefaceProvider.getPrimaryTypeface();
			Typeface descriptionTypeface = this.typefaceProvider.getSecondaryTypeface();

			holder.name.setTypeface(typeface); 
			holder.description.setTypeface(descriptionTypeface); 
			holder.pollCount.setTypeface(typeface); 
			holder.memberCount.setTypeface(typeface); 
			holder.privacy.setTypeface(typeface); 

			convertView.setTag(holder);
		} else
			holder = (CustomDistrictViewHolder)convertView.getTag();
			
		/**
		 * Get Member data 
		 */
		Group data = (Group)this.getItem(position);
		
		/**
		 * Data Binding
		 */
		holder.image.setTag(position);
		// Each tag holds the row position, which onClick reads back to find the district; it is
		// set on every bind because a recycled row may now show another position.
		holder.name.setTag(position);
		holder.description.setTag(position);
		holder.joinButton.setTag(position);
		// The adapter itself is the listener, so it must rely on the tag, not on a captured
		// position.
		holder.joinButton.setOnClickListener(this);
		holder.deleteButton.setTag(position);
		holder.deleteButton.setOnClickListener(this);
		
		/**
		 * UI Data
		 */
		holder.name.setText(data.getName());
		holder.description.setText(data.getDescription());
		// Background and image are cleared first so a recycled row does not keep the previous
		// district's picture when this district has none.
		holder.image.setBackground(null);
		holder.image.setImageDrawable(null);
		if(data.getGroupImage() != null)
			holder.image.setImageBitmap(CommonUtils.bitmapFromBytes(data.getGroupImageBytes()));
		// Example: a poll count of 3 shows "3", a space, then the poll-count string resource.
		holder.pollCount.setText(data.getPollCount().toString() + " " +this.context.getString(R.string.district_poll_count_substring));
		
		if(data.getMemberCount().intValue() <= 0)
			holder.memberCount.setText(data.getMemberCount().toString() + " " +this.context.getString(R.string.district_members_substring));
		else
			holder.memberCount.setText(data.getMemberCount().toString() + " " +this.context.getString(R.string.district_members_substring));
			
		if(data.getPrivateFlag())
			holder.privacy.setText(this.context.getString(R.string.private_district));
		else
			holder.privacy.setText(this.context.getString(R.string.public_district));
		
		// The progress bar is shown on every bind and hidden again only in the owner branch below.
		holder.membershipProgress.setVisibility(View.VISIBLE);
		
		/**
		 * Is user a member of the group
		 */
		boolean isMember = false;
		boolean isOwner = false;
		
		/**
		 * Do not show join button for district owner
		 * Show delete button for district owner
		 * 
		 */
		if(data.getCreatorEmail() != null) {
			// A creator email equal to the current user's makes the user both owner and member, so
			// the membership scan is skipped.
			if(data.getCreatorEmail().equals(CurrentUser.getInstance().getEmail())) {
				isMember = true;
				isOwner = true;
			}
		}
		
		// For non-owners membership is found by a linear scan of memberships for this district's
		// key, and the delete controls are hidden.
		if(!isOwner) {
			if(this.memberships != null && this.memberships.size() > 0) {
				
				for(int i = 0; i < this.memberships.size(); i++) {
					if(data.getKey().equals(this.memberships.get(i).getDistrictKey())) {
						isMember = true;
						break;
					}
				}
			}
			holder.deleteLayout.setVisibility(View.GONE);
		} else {
			holder.deleteLayout.setVisibility(View.VISIBLE);
		}
		
		// Example: an owned district hides join and progress; a joined, not-owned one shows green
		// with the unsubscribe icon; an unjoined one shows orange with the private icon if
		// private, else the subscribe icon.
		if(isMember) {
			if(isOwner) {
				holder.joinButton.setVisibility(View.GONE);
				holder.membershipProgress.setVisibility(View.GONE);
			} else {
				holder.joinButton.setVisibility(View.VISIBLE);
				holder.joinButton.setBackground(this.context.getResources().getDrawable(R.drawable.action_icon_background_green_medium));
				holder.joinButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_action_unsubscribe));
			}
		} else {
			holder.joinButton.setVisibility(View.VISIBLE);
			if(data.getPrivateFlag()) {
				holder.joinButton.setBackground(this.context.getResources().getDrawable(R.drawable.action_icon_background_orange));
				holder.joinButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_action_district_private));
			} else {
				holder.joinButton.setBackground(this.context.getResources().getDrawable(R.drawable.action_icon_background_orange));
				holder.joinButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_action_subscribe));
			}
		}

		
		return convertView;
	}


	/**
	 * Click listener for button clicks
	 */
	@Override
	public void onClick(View view) {
		// Views reach here only through getView, which always sets an Integer position tag; a null
		// tag is ignored.
		Integer position = (Integer)view.getTag();
		if(position == null)
			return;
		
		Group data = (Group)this.getItem(position);
		if(data == null)
			return;
		
		// Dispatch by view id: the join button handles join or leave, the delete button asks the
		// activity to confirm deletion.
		switch(view.getId()) {
			case R.id.row_custom_district_join:
				if(data != null) {
					if(data.getPrivateFlag()) {
						/**
						 * Private district: leave it if already a member,
						 * otherwise ask the activity to request joining.
						 */
						
						boolean isMember = false;
						// Membership is recomputed from the current list at click time, not taken
						// from what getView drew.
						if(this.memberships != null && this.memberships.size() > 0) {
							for(int i = 0; i < this.memberships.size(); i++) {
								if(data.getKey().equals(this.memberships.get(i).getDistrictKey())) {
									isMember = true;
									break;
								}
							}
						}
						
						// Private district: a member leaves; otherwise DistrictsActivity gets
						// sendJoinRequest and CombinedProfileViewActivity gets requestJoin.
						if(isMember) {
							if(this.context instanceof DistrictsActivity) {
								((DistrictsActivity)this.context).leaveDistrict(data);
							} else if(this.context instanceof CombinedProfileViewActivity) {
								((CombinedProfileViewActivity)this.context).leaveDistrict(data);
							}
							// The button is hidden after the request; getView makes it visible
							// again on the next bind of a non-owned row.
							view.setVisibility(View.INVISIBLE);
						} else {
							if(this.context instanceof DistrictsActivity) {
								((DistrictsActivity)this.context).sendJoinRequest(data);
							} else if(this.context instanceof CombinedProfileViewActivity) {
								((CombinedProfileViewActivity)this.context).requestJoin(data);
							}
							view.setVisibility(View.INVISIBLE);
						}
						
					} else { //Public district
						// Public district: a member leaves; otherwise DistrictsActivity gets
						// fetchDistrictDetails and CombinedProfileViewActivity gets
						// subscribeToDistrict.
						if(this.context != null) {
							boolean isMember = false;
							if(this.memberships != null && this.memberships.size() > 0) {
								for(int i = 0; i < this.memberships.size(); i++) {
									if(data.getKey().equals(this.memberships.get(i).getDistrictKey())) {
										isMember = true;
										break;
									}
								}
							}
							
							if(isMember) {
								if(this.context instanceof DistrictsActivity) {
									((DistrictsActivity)this.context).leaveDistrict(data);
								} else if(this.context instanceof CombinedProfileViewActivity) {
									((CombinedProfileViewActivity)this.context).leaveDistrict(data);
								}
							} else {
								if(this.context instanceof DistrictsActivity) {
									((DistrictsActivity)this.context).fetchDistrictDetails(data);
								} else if(this.context instanceof CombinedProfileViewActivity) {
									((CombinedProfileViewActivity)this.context).subscribeToDistrict(data);
								}
							}
							// The button is hidden even when the context is neither activity and
							// no call was made.
							view.setVisibility(View.INVISIBLE);
						}
					}
				}
				break;
			case R.id.row_custom_district_delete:
				Log.d("CustomDistrictsListAdapter", "Clicked Delete");
				// Deletion itself is left to the activity's confirmation step; this adapter
				// changes no row state here.
				if(this.context instanceof DistrictsActivity)
					((DistrictsActivity)this.context).confirmDelete(data);
				else if(this.context instanceof CombinedProfileViewActivity)
					((CombinedProfileViewActivity)this.context).confirmDeleteDistrict(data);
				break;
			default:
				break;
		}
	}
}
