/*
 * Shows user profiles in a grid for inviting to a district and tracks which grid positions have
 * been picked. Tapping a profile image calls addInvitee on the DistrictInviteActivity context and
 * records the position; tapping the add button, visible only on picked positions, calls
 * removeInvitee with that user's email and drops the position. getView redraws each cell from
 * selectedPositions, so the selection is kept as positions, not users, and notifyDataSetChanged
 * after each change makes the grid show it.
 */
package com.zenvirio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DistrictInviteActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.model.CurrentUser;

import java.util.ArrayList;
import java.util.List;

/****
 * An Adapter class for the District invite Votrs grid view
 */
public class DistrictInviteUsersAdapter extends BaseAdapter implements View.OnClickListener{
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Kept as given, not copied; refresh clears and refills this same list.
	 */
	private List<UserProfile> users = null;

	/**
	 * Id of the district users are invited to
	 */
	private String districtId = null;

	/**
	 * Created lazily in getView when the first cell is inflated.
	 */
	private TypefaceProvider typefaceProvider = null;
	
	/**
	 * Positions of selected users in the invite list
	 */
	private List<Integer> selectedPositions = null;
	
	/***
	 * 
	 * @param context
	 * @param users
	 * @param districtId
	 */
	public DistrictInviteUsersAdapter(Context context, List<UserProfile> users, String districtId) {
		
		// A null context falls back to the application-wide context so the inflater can still be
		// obtained.
		if(context == null)
			this.context = VotrApplication.getContext();
		else
			this.context = context;
		
		if(users == null)
			this.users = new ArrayList<UserProfile>();
		else
			this.users = users;
		
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.districtId = districtId;
		
		// Starts empty; only onClick adds to or removes from it, and clearSelection empties it.
		this.selectedPositions = new ArrayList<Integer>();

	}
	
	/***
	 * Clear selection of voters
	 */
	public void clearSelection() {
		
		// Only the list is emptied; visible cells keep their add buttons until the adapter next
		// redraws them.
		if(this.selectedPositions != null && this.selectedPositions.size() > 0)
			this.selectedPositions.clear();
	}
	
	/**
	 * Refresh the list 
	 * 
	 * @param users
	 */
	public void refresh(List<UserProfile> users) {
		
		try {
			// If users is null, addAll throws after the old list was cleared; the catch logs it to
			// Crashlytics.
			this.users.clear();
			this.users.addAll(users);
			notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "DistrictInviteVotrsAdapter::refresh");
		}
	}

	/**
	 * Get list count
	 */
	@Override
	public int getCount() {
		return this.users == null ? 0 : this.users.size();
	}

	/**
	 * Get an item by position
	 */
	@Override
	public Object getItem(int position) {
		return this.users == null ? null : this.users.get(position);
	}

	/**
	 * Get an item id based on a list position
	 */
	@Override
	public long getItemId(int position) {
		// The user's key becomes the row id.
		return this.users == null ? 0 : this.users.get(position).getKey();
	}

	/**
	 * Render grid view entry
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		InviteUserViewHolder holder = null;
		
		// Listeners are attached once at inflation because the adapter is the listener and finds
		// the user through the position tag.
		if(convertView == null) {	
			convertView = this.inflater.inflate(R.layout.district_invite_users_grid_entry, null);
			
			holder = new InviteUserViewHolder();
			holder.profileImage = (RoundedImageView)convertView.findViewById(R.id.district_invite_users_grid_entry_profile_image);
			holder.profileImage.setOnClickListener(this);
			holder.addButton = (ImageButton)convertView.findViewById(R.id.district_invite_users_grid_entry_user_to_add);
			holder.addButton.setOnClickListener(this);
			holder.addButton.setVisibility(View.INVISIBLE);
			holder.username = (TextView)convertView.findViewById(R.id.district_invite_users_grid_entry_username);
			
			if(this.typefaceProvider == null)
				this.typefaceProvider = new TypefaceProvider(this.context);
			Typeface typeface = this.typefaceProvider.getPrimaryTypeface();
			holder.username.setTypeface(typeface);
			
			convertView.setTag(holder);
			
			
		} else
			holder = (InviteUserViewHolder)convertView.getTag();
		
		UserProfile user = (UserProfile)this.getItem(position);
		
		/**
		 * Data Binding
		 */
		holder.profileImage.setTag(position);
		holder.addButton.setTag(position);
		holder.username.setTag(position);

		/**
		 * UI Data
		 */
		holder.username.setText(user.getUserName());

		// The selection check below sets visibility again, so the current user's button stays
		// hidden only because onClick never selects that position.
		boolean isCurrentUser = CurrentUser.getInstance().getEmail().equals(user.getEmail());
		
		if(isCurrentUser)
			holder.addButton.setVisibility(View.INVISIBLE);
		
		// Example: with selected positions [2, 5], cell 5 shows its add button and cell 3 hides
		// it.
		if(this.selectedPositions != null && this.selectedPositions.size() >0) {
			if(this.selectedPositions.contains(position))
				holder.addButton.setVisibility(View.VISIBLE);
			else
				holder.addButton.setVisibility(View.INVISIBLE);
		} else
			holder.addButton.setVisibility(View.INVISIBLE);
		
		/**
		 * Set user profile picture
		 */
		try {
			// Any failure while decoding or setting the profile bitmap falls back to the backup
			// profile drawable.
			Bitmap userImage = CommonUtils.bitmapFromBytes(user.getProfileImage());
			holder.profileImage.setImageBitmap(userImage);
		} catch(Exception ex) {
			holder.profileImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_backup_profile));
		}
		
		return convertView;
	}


	/**
	 * Click listener for handling item clicks for add/remove actions
	 */
	@Override
	public void onClick(View view) {
		try {
			switch(view.getId()) {
			
				case R.id.district_invite_users_grid_entry_profile_image:
					/***
					 * Add the clicked user to the add list
					 */
					Integer position = (Integer) view.getTag(); 
					// Positions already selected and the logged-in user are skipped, so each user
					// is sent to addInvitee at most once.
					if(position != null) {
	
						try {
							UserProfile user = (UserProfile)this.getItem(position);
							if(user != null) {
								boolean isCurrentUser = user.getEmail().equals(CurrentUser.getInstance().getEmail());
								/**
								 * Do not add the logged in user
								 */
								if(!isCurrentUser && !this.selectedPositions.contains(position)) {
									((DistrictInviteActivity)this.context).addInvitee((UserProfile)this.getItem(position));
									// A position that is already selected is not added again, so
									// one removal clears it.
									this.selectedPositions.add(position);
									// Redraws so the tapped cell's add button becomes visible.
									this.notifyDataSetChanged();
								}
							}
							
						} catch(Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
					
					
				case R.id.district_invite_users_grid_entry_user_to_add:
					/***
					 * Remove the clicked user from the add list
					 */
					Integer removePosition = (Integer) view.getTag(); 
					if(removePosition != null) {
						try {
						
							// indexOf turns the stored position into its index in the list, and
							// remove(int) then drops that index; example: selection [4, 7], tap
							// cell 7, index 1, leaving [4].
							int selectedPos = this.selectedPositions.indexOf(removePosition);
							
							((DistrictInviteActivity)this.context).removeInvitee(((UserProfile)this.getItem(removePosition)).getEmail());
							// Removal follows the removeInvitee call, so if that call throws, the
							// position stays selected.
							this.selectedPositions.remove(selectedPos);
							
							/**
							 * Refresh List view entries
							 */
							this.notifyDataSetChanged();
						} catch(Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
					
				default:
					break;
			}
		} catch(Exception ex) {
			// Exceptions outside the inner handlers are logged to Crashlytics; the inner ones only
			// print a stack trace.
			ex.printStackTrace();
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", "DistrictInviteVotrsAdapter::onClick");
		}
	}
}
