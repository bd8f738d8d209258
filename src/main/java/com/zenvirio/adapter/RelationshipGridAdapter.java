package com.zenvirio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.app.CombinedProfileViewActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.relationship.model.Relationship;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the display of following and followers
 */
public class RelationshipGridAdapter extends BaseAdapter implements View.OnClickListener {

    // inflates XML layout into working components
    private LayoutInflater inflater = null;

    // reference to calling context
    private Context context = null;

    // list of relationships to show in GridView
    private List<Relationship> relationships = null;

    // viewing following or followers
    private int viewMode;

    // use for dates
    private DateFormatter dateFormatter = null;

    // reference to the Typeface object
    private TypefaceProvider typefaceProvider = null;

    /**
     * Constructor.
     *
     * @param context
     * @param relationshipItems
     */
    public RelationshipGridAdapter(
            Context context, List<Relationship> relationshipItems, int viewMode
    ) {

        // With no context the application context is used, which still inflates rows. A profile
        // tap then fails the cast to CombinedProfileViewActivity in onClick, and the failure is
        // only printed.
        if(context == null) {

            this.context = VotrApplication.getContext();

        }
        else {

            this.context = context;

        }

        // A null list becomes an empty one so counts and refresh work. A given list is kept by
        // reference and must be mutable, since refresh clears it.
        if(relationshipItems == null) {

            this.relationships = new ArrayList<Relationship>();

        }
        else {

            this.relationships = relationshipItems;

        }

        // the layout inflater object
        this.inflater = ( LayoutInflater ) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // set the view mode (following vs. followers)
        this.viewMode = viewMode;

        // the date formatter
        this.dateFormatter = DateFormatter.getInstance();

        // get the Typeface object
        typefaceProvider = new TypefaceProvider(this.context);

    }

    /**
     * Replaces the items backing the adapter and notifies the attached views.
     *
     * @param items
     */
    public void refresh(List<Relationship> items) {

        // items must not be this same list object, or clear empties it before addAll copies
        // anything. A null items throws after the clear, leaving the list empty without a notify.
        try {

            this.relationships.clear();

            this.relationships.addAll(items);

            this.notifyDataSetChanged();

        }
        catch(Exception e) {

            e.printStackTrace();

            // report it
            Crashlytics.logException(e);

            // the action that was taking place
            Crashlytics.setString("current_action", "RelationshipGridAdapter::refresh");

        }

    }

    /**
     * Returns the number of items in @field relationships.
     *
     * @return
     */
    public int getCount() {

        return this.relationships == null ? 0 : this.relationships.size();

    }

    /**
     * Returns the single item specified by the given position.
     *
     * @param position
     * @return
     */
    public Object getItem(int position) {

        return this.relationships == null ? null : this.relationships.get(position);

    }

    /**
     * Returns the key of the Relationship at the given position.
     *
     * @param position
     * @return
     */
    public long getItemId(int position) {

        // Ids are the relationship keys, so two entries with the same key share an id.
        return this.relationships == null ? -1L :
                this.relationships.get(position).getKey();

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
        RelationshipGridHolder holder = null;

        // the current activity View
        view = convertView;

        // create a new one if not recycling
        if(view == null) {

            // inflate a new entry layout
            view = this.inflater.inflate(R.layout.relationship_grid_entry, null);

            holder = new RelationshipGridHolder();

            // The adapter is the listener for every row. onClick tells rows apart by the position
            // tag set during binding.
            holder.profileImage = (RoundedImageView) view.findViewById(R.id.relationship_grid_entry_profile_image);

            // set onClick
            holder.profileImage.setOnClickListener(this);

            holder.username = (TextView) view.findViewById(R.id.relationship_grid_entry_username);

            holder.contentText = (TextView) view.findViewById(R.id.relationship_grid_entry_content_text);

            // font stuff
            if(typefaceProvider == null) {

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
            holder = (RelationshipGridHolder) view.getTag();

        }

        // get the item at the current position
        Relationship currentItem = (Relationship) this.getItem(position);

        // set the position for each View element in the holder
        holder.profileImage.setTag(position);
        // Tags are reset on each bind, so a recycled view points at its new row rather than the
        // one it was inflated for.
        holder.username.setTag(position);

        // determine the view mode for the display
        switch(this.viewMode) {

            // Mode 0 shows the follower and mode 1 the followed user. Any other mode leaves the
            // recycled view's image and name and only updates the date.
            case 0:

                // follower entry
                // use the follower's displayed strings

                try {

                    // by default, always show a user's profile picture
                    Bitmap bitmap = CommonUtils.bitmapFromBytes(currentItem.getFollowerProfileImage());

                    holder.profileImage.setImageBitmap(bitmap);

                }
                catch(Exception e) {

                    // Any failure reading or decoding the image bytes shows the backup profile
                    // drawable instead.
                    Drawable globeProfile = context.getResources().getDrawable(R.drawable.ic_backup_profile);

                    holder.profileImage.setImageDrawable(globeProfile);

                }

                holder.username.setText(currentItem.getFollowerName());

                break;

            case 1:

                // following entry
                // use the following user's strings

                try {

                    Bitmap bitmap = CommonUtils.bitmapFromBytes(currentItem.getFollowedProfileImage());

                    holder.profileImage.setImageBitmap(bitmap);

                }
                catch(Exception e) {

                    Drawable globeProfile = context.getResources().getDrawable(R.drawable.ic_backup_profile);

                    holder.profileImage.setImageDrawable(globeProfile);

                }

                holder.username.setText(currentItem.getFollowedName());

                break;

            default:

                // do nothing on undefined viewing mode

                break;

        }

        // a follow was created on a specific date
        if(this.dateFormatter == null) {

            // the date formatter
            this.dateFormatter = DateFormatter.getInstance();

        }

        // the follow date string
        String followed = this.dateFormatter.formatDate(new Date(currentItem.getTimestamp()));

        // Date reads the follow timestamp as milliseconds since the epoch.
        holder.contentText.setText(followed);

        return  view;

    }

    @Override
    public void onClick(View v) {

        try {

            switch(v.getId()) {

                // Switching on a resource id needs R ids to be compile-time constants. That holds
                // in an app module but not in an Android library module.
                case R.id.relationship_grid_entry_profile_image:

                    // user wants to view user's profile

                    Integer pos = (Integer) v.getTag();

                    if(pos != null) {

                        // The context must be a CombinedProfileViewActivity. Any other context
                        // throws a ClassCastException, which is printed here and nothing more.
                        try {

                            // get the Relationship object
                            Relationship relationship = (Relationship) this.getItem(pos);

                            // Stays empty for an unknown view mode, and that empty string is what
                            // openProfile then receives.
                            String userEmail = "";

                            switch(this.viewMode) {

                                case 0:

                                    // follower user's profile
                                    userEmail = relationship.getFollowerEmail();

                                    break;

                                case 1:

                                    // following user's profile
                                    userEmail = relationship.getFollowedEmail();

                                    break;

                                default:

                                    // do nothing on undefined viewing mode

                                    break;

                            }

                            // make the call on the activity
                            if(context != null)
                                ((CombinedProfileViewActivity) context).openProfile(userEmail);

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

            // Reached for failures outside the inner try, such as a tag that is not an Integer.
            e.printStackTrace();

            // report it
            Crashlytics.logException(e);

            // the action that was taking place
            Crashlytics.setString("current_action", "RelationshipGridAdapter::onClick");

        }

    }

}
