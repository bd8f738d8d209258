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
import com.zenvirio.app.AddFollowersActivity;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.controls.RoundedImageView;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of user search results. Tapping a profile image opens that user through
 * AddFollowersActivity, so the context must be that activity.
 */
public class SearchResultGridAdapter extends BaseAdapter implements View.OnClickListener {

    // inflates XML layout into working components
    private LayoutInflater inflater = null;

    // all the results for the query
    private List<UserProfile> results = null;

    // reference to calling context
    private Context context = null;

    // reference to the Typeface object
    private TypefaceProvider typefaceProvider = null;

    // the date formatter
    private DateFormatter dateFormatter = null;

    /**
     * Constructor.
     *
     * @param context
     * @param userItems
     */
    public SearchResultGridAdapter(
            Context context, List<UserProfile> userItems
    ) {

        // A null context falls back to the application context. Rows still inflate, but a profile
        // tap fails the activity cast and is only printed.
        if(context == null) {

            this.context = VotrApplication.getContext();

        }
        else {

            this.context = context;

        }

        // A null list becomes an empty one. A given list is kept by reference and must be mutable,
        // because refresh clears it.
        if(userItems == null) {

            this.results = new ArrayList<UserProfile>();

        }
        else {

            this.results = userItems;

        }

        // the layout inflater object
        this.inflater = ( LayoutInflater ) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

            this.results.clear();

            this.results.addAll(items);

            this.notifyDataSetChanged();

        }
        catch(Exception e) {

            e.printStackTrace();

            // report it
            Crashlytics.logException(e);

            // the action that was taking place
            Crashlytics.setString("current_action", "SearchResultGridAdapter::refresh");

        }

    }

    /**
     * Returns the number of items in @field results.
     *
     * @return
     */
    public int getCount() {

        return this.results == null ? 0 : this.results.size();

    }

    /**
     * Returns the single item specified by the given position.
     *
     * @param position
     * @return
     */
    public Object getItem(int position) {

        return this.results == null ? null : this.results.get(position);

    }

    /**
     * Returns the key of the UserProfile at the given position.
     *
     * @param position
     * @return
     */
    public long getItemId(int position) {

        // Ids are the user keys. 0L is returned only when the list is null.
        return this.results == null ? 0L : this.results.get(position).getKey();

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
        SearchResultGridHolder holder = null;

        // the current activity View
        view = convertView;

        // create a new one if not recycling
        if(view == null) {

            // inflate a new entry layout
            view = this.inflater.inflate(R.layout.user_search_result_entry, null);

            holder = new SearchResultGridHolder();

            // Every row shares this adapter as its listener. onClick finds the row through the
            // position tag.
            holder.profileImage = (RoundedImageView) view.findViewById(R.id.user_search_result_grid_entry_profile_image);

            // set onClick
            holder.profileImage.setOnClickListener(this);

            holder.username = (TextView) view.findViewById(R.id.user_search_result_grid_entry_username);

            holder.contentText = (TextView) view.findViewById(R.id.user_search_result_grid_entry_content_text);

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
            holder = (SearchResultGridHolder) view.getTag();

        }

        // get the item at the current position
        UserProfile currentItem = (UserProfile) this.getItem(position);

        // set the position for each View element in the holder
        holder.profileImage.setTag(position);
        // Reset on every bind so a recycled view points at its current row.
        holder.username.setTag(position);

        // the username
        holder.username.setText(currentItem.getUserName());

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

        // number of posts
        String postCount = currentItem.getTotalSubmissions().toString() + " " + context.getString(R.string.posts);

        // Reads as the post count, a space, then the posts string, so 7 gives "7 " followed by
        // that string. getPostCount must not be null.
        holder.contentText.setText(postCount);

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

                // Switching on a resource id needs R ids to be compile-time constants, as they are
                // in an app module.
                case R.id.user_search_result_grid_entry_profile_image:

                    // user wants to view user's profile

                    Integer pos = (Integer) v.getTag();

                    if(pos != null) {

                        try {

                            // get the UserProfile object
                            UserProfile searchResult = (UserProfile) this.getItem(pos);

                            if(searchResult != null) {

                                // Without an email no profile is opened and the tap does nothing.
                                String email = searchResult.getEmail();

                                // an email is needed to open the profile
                                if(email != null) {

                                    // make the call on the activity
                                    if(context != null)
                                        ((AddFollowersActivity) context).viewUserProfile(email);

                                }

                            }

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

            // Failures outside the inner try, such as a tag that is not an Integer, end up here.
            e.printStackTrace();

            // report it
            Crashlytics.logException(e);

            // the action that was taking place
            Crashlytics.setString("current_action", "SearchResultGridAdapter::onClick");

        }

    }

}
