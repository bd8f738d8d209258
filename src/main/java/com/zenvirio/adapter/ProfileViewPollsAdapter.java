package com.zenvirio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.submission.api.model.Submission;
import com.crashlytics.android.Crashlytics;

import java.util.Date;
import java.util.List;

/**
 * Adapter for the poll rows on a profile. The poll list and the vote list are kept by reference,
 * and refresh empties and refills that same poll list.
 */
public class ProfileViewPollsAdapter extends BaseAdapter {

    public static String TAG = "ProfileViewPollsAdapter";

    private Context context = null;

    private LayoutInflater inflater = null;

    // used for dates on items
    private DateFormatter dateFormatter = null;

    private List<Poll> polls = null;

    private List<Submission> pollVotes = null;

    /**
     * Set from each row's poster while binding, so it only reflects the row bound most recently.
     */
    private Boolean isOwnPoll = false;

    // fonts
    private TypefaceProvider typefaceProvider = null;

    /**
     * Constructor.
     *
     * @param context
     * @param polls
     * @param pollVotes
     */
    public ProfileViewPollsAdapter( Context context, List<Poll> polls, List<Submission> pollVotes) {

        this.context = context;

        this.inflater = ( LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Kept as given. Refresh calls clear and addAll on it, so it must be a mutable list.
        this.polls = polls;

        this.pollVotes = pollVotes;

        // the date formatter
        this.dateFormatter = DateFormatter.getInstance();

    }

    public Poll getPoll(int position) {

        return polls.get(position);

    }

    /**
     * Replaces the items backing the adapter and notifies the attached views.
     *
     * @param items
     * @param pollVotes
     */
    public void refresh(List<Poll> items, List<Submission> pollVotes) {

        // pollVotes is swapped first so the redraw sees both new lists. If items is this same list
        // object, it is kept as is and only the views are notified.
        try {

            this.pollVotes = pollVotes;

            if(items != this.polls) {

                this.polls.clear();

                this.polls.addAll(items);

            }

            this.notifyDataSetChanged();

        }
        catch(UnsupportedOperationException unsupported) {

            // An immutable list or a null items lands in these catches. Whatever changed before
            // the throw stays, so pollVotes may already be new while polls are either unchanged or
            // cleared.
            unsupported.printStackTrace();

            // report it
            Crashlytics.logException(unsupported);

            // the action that was taking place
            Crashlytics.setString("current_action", TAG + "::" + "refresh");

        }
        catch (NullPointerException exception) {

            exception.printStackTrace();

            // report it
            Crashlytics.logException(exception);

            // the action that was taking place
            Crashlytics.setString("current_action", TAG + "::" + "refresh");

        }

    }

    public int getCount() {

        return this.polls.size();

    }

    public Object getItem(int position) {

        return this.getPoll(position);

    }

    public long getItemId(int position) {

        // The id is the index of the first poll equal to this one. It matches the position unless
        // an equal poll sits earlier in the list.
        return this.polls.indexOf(this.polls.get(position));

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // the references to display elements
        View view = null;

        // the holder
        ProfileViewPollHolder holder = null;

        // the Activity View
        view = convertView;

        // if we have no View, inflate one
        if( view == null ) {

            // Inflated without a parent, so the list does not apply the row root's layout
            // parameters.
            view = inflater.inflate( R.layout.row_user_poll, null );

            holder = new ProfileViewPollHolder();

            // the profile picture
            holder.profilePic = ( RoundedImageView ) view.findViewById(R.id.user_poll_row_profile_pic);

            // the question text
            holder.questionText = ( TextView ) view.findViewById(R.id.user_poll_row_question_text);

            // the poster
            holder.poster = ( TextView ) view.findViewById(R.id.user_poll_row_poster);

            // the post date
            holder.postDate = ( TextView ) view.findViewById(R.id.user_poll_row_post_date);

            // the vote date
            holder.votedDate = ( TextView ) view.findViewById(R.id.user_poll_row_voted_date);

            // the total votes
            holder.totalVotes = ( TextView ) view.findViewById(R.id.user_poll_row_total_votes);

            // the poll categories
            holder.category = ( TextView ) view.findViewById(R.id.user_poll_row_category);

            // font stuff
            if( typefaceProvider == null ) {

                // Created on first inflation and reused for every later row.
                typefaceProvider = new TypefaceProvider(context);

            }

            // get the fonts
            Typeface descriptiveText = typefaceProvider.getDescriptiveTypeface();
            Typeface normalText = typefaceProvider.getNormalTypeface();

            // Fonts are set only when both typefaces load, and only on fresh rows. Recycled rows
            // keep what they got at inflation.
            if( descriptiveText != null && normalText != null ) {

                // set the fonts
                holder.questionText.setTypeface(normalText);
                holder.poster.setTypeface(descriptiveText);
                holder.postDate.setTypeface(normalText);
                holder.votedDate.setTypeface(normalText);
                holder.totalVotes.setTypeface(normalText);
                holder.category.setTypeface(normalText);

            }

            // store the references
            view.setTag( holder );

        }
        else {

            // we already have the View, recycle the holder
            holder = ( ProfileViewPollHolder ) view.getTag();

        }

        // set the position
        holder.profilePic.setTag( position );

        // get the poll
        Poll poll = this.getPoll(position);

        // re-render data to View
        holder.profilePic.setImageBitmap(CommonUtils.bitmapFromBytes(poll.getProfileImageBytes()));

        // the text for the question
        holder.questionText.setText(poll.getQuestion());

        // the category
        holder.category.setText(poll.getCategory());

        // check district key
        // and use a different label style for custom districts
        if(CommonUtils.isAboveTwentyFive(poll.getDistrictKey())) {

            // Both branches set the background and the text colour, since a recycled row may still
            // carry the other label style.
            holder.category.setBackground(context.getResources().getDrawable(R.drawable.custom_district_label));
            holder.category.setTextColor(context.getResources().getColor(R.color.green_theme_votr_green_medium));

        }
        else {

            holder.category.setBackground(context.getResources().getDrawable(R.drawable.votr_district_label));
            holder.category.setTextColor(context.getResources().getColor(R.color.green_theme_votr_grey));

        }

        // determine if it's the user's own post
        if(CurrentUser.getInstance().getEmail().equals(poll.getUserEmail())) {

            // Compared with equals, so emails that differ only in case count as another user. The
            // current user's email must not be null here.
            this.isOwnPoll = true;

        }
        else {

            this.isOwnPoll = false;

        }

        // build the value for User
        String itemUser = null;

        // determine what to put for the "posted by..." text
        if(isOwnPoll)
            itemUser = context.getString(R.string.you_posted_substring);
        else
            itemUser = poll.getUserNickname() + " " + context.getString(R.string.other_posted_substring);

        // the user beside "posted by..."
        holder.poster.setText(itemUser);

        // set the date the poll was posted
        String date = this.dateFormatter.formatDate(new Date(poll.getTimestamp()));
        // Date reads the poll timestamp as milliseconds since the epoch.
        holder.postDate.setText(date);

        // check if there are any poll vote records
        if(this.pollVotes != null && this.pollVotes.size() > 0) {

            // Only reached with at least one record. With null or empty pollVotes, the vote date
            // is hidden. userEmail comes from the first record
            // alone.
            String userEmail = this.pollVotes.get(0).getUserEmail();

            // loop through vote record list
            // determine if current poll is part of vote record
            for(Submission pollVote : this.pollVotes) {


                // Records are matched by poll key. The first match shows the vote date and ends
                // the loop.
                if(pollVote.getPollKey().equals(poll.getKey())) {

                    holder.votedDate.setVisibility(View.VISIBLE);

                    String votedDate = this.dateFormatter.formatDate(new Date(pollVote.getTimestamp()));

                    // Reads as the voted substring, a space, then the formatted vote date.
                    holder.votedDate.setText(context.getString(R.string.voted_date_substring) + " " + votedDate);

                    break;

                }
                else {

                    // determine if it is the current user's list of polls on their profile
                    if(!CurrentUser.getInstance().getEmail().equals(userEmail)) {

                        // A non-matching record hides the vote date, so it ends up visible only if
                        // some record carries this poll's key.
                        holder.votedDate.setVisibility(View.GONE);

                        continue;

                    }
                    else {

                        holder.votedDate.setVisibility(View.GONE);

                    }

                }

            }

        }
        else {

            holder.votedDate.setVisibility(View.GONE);

        }

        // set the text for amount of votes
        String voteText = poll.getTotalVotes().toString() + " " + context.getString(R.string.total_votes_substring_1)
                + " " + poll.getPollVoteLimit().toString() + " " + context.getString(R.string.total_votes_substring_2);

        // Built as total, substring, limit, substring, separated by spaces. For example, 12 votes
        // of a 50 limit give "12 <substring1> 50 <substring2>". Both counts must be non-null,
        // since toString is called on them.
        holder.totalVotes.setText(voteText);

        return view;

    }

}
