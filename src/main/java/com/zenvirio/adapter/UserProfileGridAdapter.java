package com.zenvirio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.app.AddFollowersActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.model.CurrentUser;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An adapter that formats a display for a profile to the screen in a GridView.
 *
 */
public class UserProfileGridAdapter extends BaseAdapter implements View.OnClickListener {

    // inflates XML layout into working components
    private LayoutInflater inflater = null;

    // all the users that show up in the GridView
    private List<UserProfile> users = null;

    // reference to calling context
    private Context context = null;

    // reference to the Typeface object
    private TypefaceProvider typefaceProvider = null;

    // the date formatter
    private DateFormatter dateFormatter = null;

    // viewing following or followers
    private int viewMode;

    // List of all positions that have been clicked to add to already following
    private List<Integer> addedPositions = null;

    // If a user views another user's list
    // and the user is already part of following
    // add that user to the rows in order for the grid to
    // determine what to do when that user is clicked
    private List<Integer> followingPositions = null;

    // List of all positions that have been clicked to remove from already following
    private List<Integer> removedPositions = null;

    /**
     * Constructor.
     *
     * @param context
     * @param userItems
     */
    public UserProfileGridAdapter(
            Context context, List<UserProfile> userItems, int viewMode
    ) {

        // A null context falls back to the application context. Rows still inflate, but every tap
        // handler then fails the AddFollowersActivity cast and only prints it.
        if(context == null) {

            this.context = VotrApplication.getContext();

        }
        else {

            this.context = context;

        }

        // A null list becomes an empty one. A given list is kept by reference and must be mutable,
        // because refresh clears it.
        if(userItems == null) {

            this.users = new ArrayList<UserProfile>();

        }
        else {

            this.users = userItems;

        }

        // the layout inflater object
        this.inflater = ( LayoutInflater ) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // following or followers
        this.viewMode = viewMode;

        // the lists of positions to keep track of on the Grid View
        this.addedPositions = new ArrayList<Integer>();
        // The three lists hold grid positions, not users. On refresh the added and removed marks
        // move to where the same users now sit, and the following marks are rebuilt on bind.
        this.removedPositions = new ArrayList<Integer>();
        this.followingPositions = new ArrayList<Integer>();

        // the date formatter
        this.dateFormatter = DateFormatter.getInstance();

    }

    /**
     * Replaces the items backing the adapter and notifies the attached views.
     *
     * @param items
     */
    public void refresh(List<UserProfile> items) {

        // items must not be this same list object, or clear empties it before addAll copies
        // anything.
        try {

            List<String> addedEmails = this.emailsAt(this.addedPositions);
            List<String> removedEmails = this.emailsAt(this.removedPositions);

            this.users.clear();

            this.users.addAll(items);

            this.addedPositions = this.positionsOf(addedEmails);
            this.removedPositions = this.positionsOf(removedEmails);
            this.followingPositions.clear();

            this.notifyDataSetChanged();

        }
        catch(Exception e) {

            e.printStackTrace();

            // report it
            Crashlytics.logException(e);

            // the action that was taking place
            Crashlytics.setString("current_action", "UserProfileGridAdapter::refresh");

        }

    }

    private List<String> emailsAt(List<Integer> positions) {
        List<String> emails = new ArrayList<String>();
        for(Integer p : positions) {
            if(p != null && p >= 0 && p < this.users.size())
                emails.add(this.users.get(p).getEmail());
        }
        return emails;
    }

    private List<Integer> positionsOf(List<String> emails) {
        List<Integer> positions = new ArrayList<Integer>();
        for(int i = 0; i < this.users.size(); i++) {
            if(emails.contains(this.users.get(i).getEmail()))
                positions.add(i);
        }
        return positions;
    }

    /**
     * Returns the number of items in @field users.
     *
     * @return
     */
    public int getCount() {

        return this.users == null ? 0 : this.users.size();

    }

    /**
     * Returns the single item specified by the given position.
     *
     * @param position
     * @return
     */
    public Object getItem(int position) {

        return this.users == null ? null : this.users.get(position);

    }

    /**
     * Returns the key of the UserProfile at the given position.
     *
     * @param position
     * @return
     */
    public long getItemId(int position) {

        // Ids are the user keys. 0L is returned only when the list is null.
        return this.users == null ? 0L : this.users.get(position).getKey();

    }

    /**
     * Returns the inflated and populated View.
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        // reference to the inflated layout
        View view = null;

        // reference to an instance of the holder
        UserProfileGridHolder holder = null;

        // the current activity View
        view = convertView;

        // create a new one if not recycling
        if(view == null) {

            // inflate a new entry layout
            view = this.inflater.inflate(R.layout.users_grid_entry, null);

            holder = new UserProfileGridHolder();

            // The image and both buttons share this adapter as listener. onClick tells them apart
            // by view id and finds the row through the position tag.
            holder.profileImage = (RoundedImageView) view.findViewById(R.id.users_grid_entry_profile_image);

            // set onClick
            holder.profileImage.setOnClickListener(this);

            // the add image button
            holder.addButton = (ImageButton) view.findViewById(R.id.users_grid_entry_user_to_add);

            // set onClick
            holder.addButton.setOnClickListener(this);

            // hide this initially
            holder.addButton.setVisibility(View.INVISIBLE);

            // the remove image button
            holder.removeButton = (ImageButton) view.findViewById(R.id.users_grid_entry_user_to_remove);

            // set onClick
            holder.removeButton.setOnClickListener(this);

            // hide this initially
            holder.removeButton.setVisibility(View.INVISIBLE);

            holder.username = (TextView) view.findViewById(R.id.users_grid_entry_username);

            holder.contentText = (TextView) view.findViewById(R.id.users_grid_entry_content_text);

            // font stuff
            if(typefaceProvider == null) {

                // Created on first inflation and reused for later rows.
                typefaceProvider = new TypefaceProvider(context);

            }

            // get the fonts
            Typeface descriptiveText = typefaceProvider.getNormalTypeface();

            // set the fonts
            holder.username.setTypeface(descriptiveText);
            holder.contentText.setTypeface(descriptiveText);

            view.setTag(holder);

        }
        else {

            // the user has a recycled view, so use the holder
            holder = (UserProfileGridHolder) view.getTag();

        }

        // get the item at the current position
        UserProfile currentItem = (UserProfile) this.getItem(position);

        // set the position for each View element in the holder
        holder.profileImage.setTag(position);
        // All tags are reset on every bind, since onClick relies on them to name the current row
        // of a recycled view.
        holder.addButton.setTag(position);
        holder.removeButton.setTag(position);
        holder.username.setTag(position);

        // the username
        holder.username.setText(currentItem.getUserName());

        // check whether the current user follows this user
        boolean userFollowed = CurrentUser.getInstance().isFollowedByEmail(currentItem.getEmail());

        // determine if the current user exists on the List
        if(userFollowed) {

            // A position is added on every bind of a followed user, so it may appear many times.
            // It also stays after the follow ends. Only contains is ever read from this list.
            if(this.followingPositions == null)
                this.followingPositions = new ArrayList<Integer>();

            // add the current user to the following list
            this.followingPositions.add( position );

        }

        // don't let the user follow or unfollow themselves
        boolean isCurrentUser = CurrentUser.getInstance().getEmail().equals(currentItem.getEmail());

        // determine what to show for add and remove buttons
        if(isCurrentUser) {

            // Both buttons stay hidden for the current user. For a followed user, remove shows
            // unless that position is in removedPositions below.
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.removeButton.setVisibility(View.INVISIBLE);

        }
        else if(userFollowed && !isCurrentUser) {

            holder.removeButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.INVISIBLE);

        }
        else if(!userFollowed && !isCurrentUser) {

            // The add button is not set here because the addedPositions check below always decides
            // it.
            holder.removeButton.setVisibility(View.INVISIBLE);

        }

        // checks on add button
        if(this.addedPositions != null && this.addedPositions.size() > 0) {

            // check if List contains current position
            if(this.addedPositions.contains(position)) {

                // make sure this is visible
                holder.addButton.setVisibility(View.VISIBLE);

            }
            else {

                // The add button ends visible only for positions in addedPositions, whatever the
                // follow state above.
                holder.addButton.setVisibility(View.INVISIBLE);

            }

        }
        else {

            holder.addButton.setVisibility(View.INVISIBLE);

        }

        // checks on remove button
        if(this.removedPositions != null && this.removedPositions.size() > 0) {

            // check if List contains current position
            if(this.removedPositions.contains(position)) {

                // make sure this is hidden
                holder.removeButton.setVisibility(View.INVISIBLE);

            }

        }

        // Any failure reading or decoding the image bytes shows the backup profile drawable.
        try {

            // by default, always show a user's profile picture
            Bitmap bitmap = CommonUtils.bitmapFromBytes(currentItem.getProfileImage());

            holder.profileImage.setImageBitmap(bitmap);

        }
        catch(Exception e) {

            Drawable globeProfile = context.getResources().getDrawable(R.drawable.ic_backup_profile);

            holder.profileImage.setImageDrawable(globeProfile);

        }

        String content = "";

        // change the content text
        // depending on what mode a user is in
        switch(this.viewMode) {

            // Mode 0 shows the follow date and mode 1 the post count. Any other mode leaves the
            // recycled view's text.
            case 0:

                // viewing following
                // the date of the follow goes in the content text
                content = this.dateFormatter.formatDate(new Date(currentItem.getJoinedTimestamp()));

                // Date reads the timestamp as milliseconds since the epoch.
                holder.contentText.setText(content);

                break;

            case 1:

                // viewing followers
                // number of posts
                content = currentItem.getTotalSubmissions().toString() + " " + context.getString(R.string.posts);

                // getPostCount must not be null. For example, 7 gives "7 " followed by the posts
                // string.
                holder.contentText.setText(content);

                break;

            default:

                // do nothing on undefined viewing mode

                break;

        }

        return  view;

    }

    /**
     * Handler for the onClick events on any of the included View objects in this adapter.
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        try {

            switch(v.getId()) {

                // On a followed position, a profile tap undoes a pending unfollow. On any other
                // position it queues a follow and marks the position so the add button shows.
                case R.id.users_grid_entry_profile_image:

                    // user wants to follow or re-follow this user

                    Integer pos = (Integer) v.getTag();

                    if(pos != null) {

                        // A followed position is expected to already be in removedPositions. index
                        // is an int, so remove drops that slot rather than matching by value.
                        try {

                            // get the UserProfile object
                            UserProfile userProfile = (UserProfile) this.getItem(pos);

                            if(userProfile != null) {

                                // email must not be null, or equals throws and the tap is only
                                // printed.
                                String email = userProfile.getEmail();

                                // get the current user's email address
                                String currentUser = CurrentUser.getInstance().getEmail();

                                // determine if the profile clicked is of the current user
                                boolean isCurrentUser = email.equals(currentUser);

                                // don't give option to add
                                // the current user to the list
                                if(!isCurrentUser) {

                                    // determine if the position they are clicking
                                    // is part of a user they are already following
                                    if(this.followingPositions.contains(pos)) {

                                        // undo an earlier unfollow of this user

                                        int index = this.removedPositions.indexOf(pos);

                                        // remove from the unfollow List
                                        ((AddFollowersActivity) this.context).removeFromUnfollowsList(userProfile.getEmail());

                                        // remove from the list of removed positions
                                        this.removedPositions.remove(index);

                                    }
                                    else if(!this.addedPositions.contains(pos)) {

                                        // they want to follow this user
                                        // call add List method on Activity
                                        ((AddFollowersActivity) this.context).addToFollowList((UserProfile) this.getItem(pos.intValue()));

                                        // add the position to the List
                                        this.addedPositions.add(pos);

                                    }

                                    // always notify update to adapter
                                    // so the add button can show up properly
                                    this.notifyDataSetChanged();

                                }

                            }

                        }
                        catch(Exception e) {

                            e.printStackTrace();

                        }

                    }

                    break;

                // The add button is visible only for positions in addedPositions, so indexOf finds
                // the entry here.
                case R.id.users_grid_entry_user_to_add:

                    // user wants to undo a follow that was just added

                    // adjust the List on the Activity
                    // host AddFollowersActivity.java

                    Integer position = (Integer) v.getTag();

                    if(position != null) {

                        // index is an int, so remove drops that slot. Passing the Integer position
                        // would remove by value instead.
                        try {

                            // get the position
                            int index = this.addedPositions.indexOf(position);

                            // remove the user from the Activity's follow List
                            ((AddFollowersActivity) this.context).removeFromFollowsList(((UserProfile) this.getItem(position.intValue())).getEmail());

                            // remove the position
                            this.addedPositions.remove(index);

                            // notify the update
                            this.notifyDataSetChanged();

                        }
                        catch(Exception e) {

                            e.printStackTrace();

                        }

                    }

                    break;

                // Queues an unfollow and records the position, so the remove button is hidden
                // after the redraw.
                case R.id.users_grid_entry_user_to_remove:

                    // user wants to remove a following entry

                    // adjust the List on the Activity
                    // host AddFollowersActivity.java

                    Integer unfollowPosition = (Integer) v.getTag();

                    if(unfollowPosition != null) {

                        try {

                            // call add List method on Activity
                            ((AddFollowersActivity) this.context).addToUnfollowList((UserProfile) this.getItem(unfollowPosition.intValue()));

                            // add the position to the List
                            this.removedPositions.add(unfollowPosition);

                            // always notify update to adapter
                            // so the remove button can hide properly
                            this.notifyDataSetChanged();

                        }
                        catch(Exception e) {

                            e.printStackTrace();

                        }

                    }

                    break;

                default:

                    // do nothing
                    break;

            }

        }
        catch(Exception e) {

            // Failures outside the inner tries, such as a tag that is not an Integer, land here.
            e.printStackTrace();

            // report it
            Crashlytics.logException(e);

            // the action that was taking place
            Crashlytics.setString("current_action", "UserProfileGridAdapter::onClick");

        }

    }

}
