/*
 * Binds a flat list of comments and replies to a list view. Each entry gets one of two row
 * layouts, chosen by whether it has a nonzero parent key, and reply rows are indented from a
 * parallel list of depths. Every bind writes the row position into the tags of the row's clickable
 * views, and one click handler reads it back to act on that comment. That handler toggles the
 * options strip, opens a link or attachment in the hosting comments fragment, passes the comment
 * to the reply listener, reports it through a background task, or confirms a delete in a dialog.
 * The delete and report actions each span two calls: pendingDelete is stored before the dialog
 * opens and read in its callback, and reportInProgress is set before the task starts and cleared
 * when it reports back.
 */
package com.zenvirio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CommentsActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DateFormatter;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.fragments.CommentsFragment;
import com.zenvirio.comment.api.model.Comment;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.listeners.CommentReportCallback;
import com.zenvirio.listeners.DeleteListener;
import com.zenvirio.listeners.ReplyListener2;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.tasks.InsertReportTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentsListAdapter extends BaseAdapter implements DialogInterface.OnClickListener, View.OnClickListener, CommentReportCallback
{
	public static String TAG						= "CommentsListAdapter";
	
	/**
	 * These are the type ids returned by getItemViewType. They must stay between 0 and
	 * VIEW_TYPE_COUNT - 1, because the list view uses them to decide which recycled rows to hand
	 * back.
	 */
	private final int VIEW_TYPE_COMMENT				= 0;
	private final int VIEW_TYPE_REPLY				= 1;
	
	private Context context							= null;
	private List<Comment> comments					= null;
	/**
	 * Holds the indent depth for each list position, read at the same index as comments. When
	 * non-empty, it must be at least as long as the comments list, or binding a reply row beyond
	 * its end throws.
	 */
	private List<Integer> depths						= null;
	private LayoutInflater inflater					= null;	
	private DateFormatter dateFormatter				= null;
	private TypefaceProvider fontProvider			= null;
	
	/**
	 * Scratch flag that is recomputed on every bind from the row's poster email; it carries no
	 * meaning between calls.
	 */
	private Boolean isAuthor						= false;
	
	/**
	 * Allows only one report at a time. It is set when a report task starts and cleared only in
	 * onReportSubmitted.
	 */
	private boolean reportInProgress				= false;
	/**
	 * Set when a report starts; this adapter is installed as the task's listener, so the result
	 * comes back through onReportSubmitted.
	 */
	private InsertReportTask reportTask				= null;
	
	/**
	 * Must match the number of distinct values getItemViewType returns, which is two (comment and
	 * reply).
	 */
	private final int VIEW_TYPE_COUNT				= 2;
	
	/**
	 * Both listeners must be assigned by the owner before the user can tap reply or confirm a
	 * delete, because the click handlers call them without a null check.
	 */
	public ReplyListener2 replyListener				= null;
	public DeleteListener deleteListener			= null;

	
	/**
	 * Holds the comment picked by the last delete tap, so the dialog callback knows what to
	 * delete. Each delete tap overwrites it, and it is not cleared after the dialog closes.
	 */
	private Comment pendingDelete					= null;	
	
	/**
	 * Keeps the given list itself, so getCount and getItem reflect changes the caller makes to it.
	 * comments must not be null, since getCount reads its size. depths starts empty, which turns
	 * reply indentation off until setDepths supplies a list.
	 */
	public CommentsListAdapter(Context context, List<Comment> comments)
	{
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.comments = comments;
		this.depths = new ArrayList<Integer>();
		this.dateFormatter = DateFormatter.getInstance();
	}
	
	/**
	 * Reads the word that starts at startIndex, up to the next space or the end of htmlString, and
	 * returns the first URL whose text contains that word. It returns an empty string when nothing
	 * matches or the input is empty. For example, with "abc xyz def" and startIndex 4, the next
	 * space is at 7, the word is "xyz", and the first span URL containing "xyz" is returned. An
	 * out-of-range startIndex throws inside the try, is logged, and yields the empty string.
	 */
	private String extractUrl(int startIndex, String htmlString, URLSpan[] urls)
	{
		String result = "";
		
		if ((htmlString != null) &&
			(htmlString.length() != 0) &&
			(!htmlString.isEmpty()))
		{
			try
			{
				if ((urls != null) && (urls.length != 0))
				{
					int endIndex = htmlString.indexOf(" ", startIndex);
					String numberSubstring = "";
					
					// An endIndex of -1 means there is no later space, so the word runs to the
					// end. An endIndex of 0 (startIndex 0 with a leading space) also takes the
					// rest of the string.
					if (endIndex > 0)
					{
						numberSubstring = htmlString.substring(startIndex, endIndex);
					}
					else
					{
						numberSubstring = htmlString.substring(startIndex);
					}
					
					Log.d(TAG, "Substring: " + numberSubstring);
					for(int index = 0; index < urls.length; index++)
					{
						String currentUrl = urls[index].getURL();
						Log.d(TAG, "current url: " + currentUrl);
						if (currentUrl.contains(numberSubstring))
						{
							result = currentUrl;
							break;
						}
					}
				}
			}
			catch(Exception ex)
			{
				Log.d(TAG, "::Error refreshing comments list.");
				Crashlytics.logException(ex);
				Crashlytics.setString("current_action", TAG + "::discoverClickedUrl");
			}
		}
		
		return result;
	}
	
	/**
	 * Runs only one InsertReportTask at a time, with this adapter as its listener. The four
	 * parameters are the poster's email, an empty string, a fixed report label, and the comment
	 * key. While a report is in flight, further taps only show a toast. A failure while building
	 * or starting the task shows an error toast.
	 */
	private void reportComment(Comment comment)
	{
		try
		{
    		if (!this.reportInProgress)
    		{
    			this.reportInProgress = true;
    			this.reportTask = new InsertReportTask();
    			this.reportTask._listener = this;
    			this.reportTask.execute(
    					new String[] { 
    							comment.getPosterEmail(), 
    							"",
    							"COMMENT REPORT", 
    							"COMMENT KEY = " + comment.getKey().toString() 
    							});
    		}
    		else
    		{
    			Toast.makeText(this.context, this.context.getString(R.string.report_in_progress), Toast.LENGTH_SHORT).show();
    		}
		}
		catch(Exception ex)
		{
			Toast.makeText(this.context, this.context.getString(R.string.error_cannot_report_comment), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receives the task's outcome and shows the matching toast. Clearing the flag here is the only
	 * way reporting is enabled again.
	 */
	@Override
	public void onReportSubmitted(Boolean result)
	{
		if (result)
		{
			Toast.makeText(this.context, this.context.getString(R.string.comment_report_submitted), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(this.context, this.context.getString(R.string.error_cannot_report_comment), Toast.LENGTH_SHORT).show();
		}
		this.reportInProgress = false;
	}

	//METHODS
	public void refreshComments(List<Comment> items)
	{
		// Swaps in the new list reference rather than copying it, then asks the list view to
		// rebind. depths is not touched, so a depth list that matches the new entries must be
		// supplied through setDepths.
		try
		{
			comments = items;
			notifyDataSetChanged();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.d(TAG, "::Error refreshing comments list.");
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", TAG + "::refresh");
		}
	}
	
	/**
	 * A null argument leaves an empty list, which turns indentation off; otherwise the passed list
	 * is kept by reference. This call does not trigger a rebind, so calling it before
	 * refreshComments lets the next bind use the new depths.
	 */
	public void setDepths(List<Integer> depths)
	{
		try
		{
			this.depths = new ArrayList<Integer>();
			
			if (depths != null)
			{
				this.depths = depths;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.d(TAG, "::Error setting Depths list list.");
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action", TAG + "::setDepthsList");
		}
	}	
	
	@Override
	public int getCount()
	{
		return comments.size();
	}
	
	@Override
	public Object getItem(int index)
	{
		return comments.get(index);
	}
	
	/**
	 * Calls indexOf on the element at index, so the id is the position of the first comment equal
	 * to it. That matches index unless an earlier element compares equal.
	 */
	@Override
	public long getItemId(int index)
	{
		return comments.indexOf(comments.get(index));
	}
	
	@Override
	public int getItemViewType(int position)
	{
		int result = -1;
		
		//No parent key (or 0) -> Comment, otherwise -> Reply
		if (comments.get(position).getParentKey() == null)
		{
			result = VIEW_TYPE_COMMENT;
		}
		else if (comments.get(position).getParentKey() == 0)
		{
			result = VIEW_TYPE_COMMENT;
		}
		else
		{
			result = VIEW_TYPE_REPLY;
		}
	
		return result;  
	}	
	
	/**
	 * Because the list view groups recycled views by getItemViewType, a recycled view always has
	 * the same type as the row being bound, so the tag casts below match the holder class. A new
	 * view gets its holder, click listeners and fonts once. Every call then rebinds tags, text,
	 * images and visibility, since a recycled row may last have shown a different comment.
	 */
	@Override
	public View getView(int index, View view, ViewGroup parent)
	{
		int typeView = getItemViewType(index);
		CommentViewHolder commentHolder = null;
		CommentReplyViewHolder replyHolder = null;
		
		if (view == null)
		{
			if (typeView == VIEW_TYPE_COMMENT)
			{
				view = inflater.inflate(R.layout.row_comment_entry, null);
				commentHolder = new CommentViewHolder();
				
				commentHolder.options = (ImageButton)view.findViewById(R.id.comment_row_options);
				commentHolder.options.setOnClickListener(this);

				commentHolder.profilePic = (RoundedImageView)view.findViewById(R.id.comment_row_profile_pic);
				
				commentHolder.username = (TextView)view.findViewById(R.id.comment_row_username);
				
				commentHolder.attachment = (ImageButton)view.findViewById(R.id.comment_row_attachment);
				commentHolder.attachment.setOnClickListener(this);
				
				commentHolder.comment = (TextView)view.findViewById(R.id.comment_row_comment);
				commentHolder.comment.setOnClickListener(this);
				
				commentHolder.time = (TextView)view.findViewById(R.id.comment_row_time);
				
				commentHolder.respond = (ImageButton)view.findViewById(R.id.comment_row_respond);
				commentHolder.respond.setOnClickListener(this);
				
				commentHolder.delete = (ImageButton)view.findViewById(R.id.comment_row_delete);
				commentHolder.delete.setOnClickListener(this);
				
				commentHolder.report = (ImageButton)view.findViewById(R.id.comment_row_report);
				commentHolder.report.setOnClickListener(this);
				
				// The font provider is created lazily on the first row inflated of either type and
				// is then shared by both.
				if (fontProvider == null)
				{
					fontProvider = new TypefaceProvider(this.context);
				}
				
				//Set the fonts of the comment details
				Typeface normalFont = fontProvider.getBodyTypeface();
				Typeface condensedFont = fontProvider.getTitleTypeface();

				if (normalFont != null)
				{
					commentHolder.comment.setTypeface(normalFont);
					commentHolder.time.setTypeface(normalFont);
				}
				if (condensedFont != null)
				{
					commentHolder.username.setTypeface(condensedFont);
				}
				
				//Set View Holder.
				view.setTag(commentHolder);
			}
			else if (typeView == VIEW_TYPE_REPLY)
			{
				view = inflater.inflate(R.layout.row_comment_reply_entry, null);
				
				if (depths != null)
				{
					if (depths.size() > 0)
					{
						int depth = depths.get(index);
						
						//Adjust view
						if (depth != 2)
						{
							// Left padding is a base of 15 plus 15 per depth level, so depth 1
							// gives 30 and depth 3 gives 60. A depth of 2 keeps whatever padding
							// the view already has.
							view.setPadding(15 + (depth * 15), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
						}
					}					
				}
				
				replyHolder = new CommentReplyViewHolder();
				
				replyHolder.options = (ImageButton)view.findViewById(R.id.comment_reply_row_options);
				replyHolder.options.setOnClickListener(this);
				
				replyHolder.profilePic = (RoundedImageView)view.findViewById(R.id.comment_reply_row_profile_pic);
				
				replyHolder.username = (TextView)view.findViewById(R.id.comment_reply_row_username);
				
				replyHolder.comment = (TextView)view.findViewById(R.id.comment_reply_row_comment);
				replyHolder.comment.setOnClickListener(this);
				
				replyHolder.time = (TextView)view.findViewById(R.id.comment_reply_row_time);
				
				replyHolder.reply = (ImageButton)view.findViewById(R.id.comment_reply_row_reply);
				replyHolder.reply.setOnClickListener(this);
				
				if (!AppConstants.nestedRepliesEnabled)
				{
					replyHolder.reply.setVisibility(View.GONE);
				}
				
				replyHolder.delete = (ImageButton)view.findViewById(R.id.comment_reply_row_delete);
				replyHolder.delete.setOnClickListener(this);
				
				replyHolder.report = (ImageButton)view.findViewById(R.id.comment_reply_row_report);
				replyHolder.report.setOnClickListener(this);
				
				if (fontProvider == null)
				{
					fontProvider = new TypefaceProvider(this.context);
				}
				
				//Set the fonts of the reply details
				Typeface normalFont = fontProvider.getBodyTypeface();
				Typeface condensedFont = fontProvider.getTitleTypeface();
				
				if (normalFont != null)
				{
					replyHolder.comment.setTypeface(normalFont);
					replyHolder.time.setTypeface(normalFont);
				}
				if (condensedFont != null)
				{
					replyHolder.username.setTypeface(condensedFont);
				}
				
				//Set View Holder.
				view.setTag(replyHolder);
			}
		}
		else
		{
			if (typeView == VIEW_TYPE_COMMENT)
			{
				commentHolder = (CommentViewHolder)view.getTag();
			}
			else if (typeView == VIEW_TYPE_REPLY)
			{
				replyHolder = (CommentReplyViewHolder)view.getTag();
				
				// Recycled reply rows get their indent reapplied, because the row may last have
				// shown an entry at a different depth.
				if (depths != null)
				{
					if (depths.size() > 0)
					{
						int depth = depths.get(index);
						if (depth != 2)
						{
							view.setPadding(15 + (depth * 15), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
						}
					}
				}
			}
		}
		
		if (typeView == VIEW_TYPE_COMMENT)
		{
			// Every clickable child carries the row position so onClick can find its comment. The
			// tags are rewritten on every bind because recycled rows move between positions.
			commentHolder.options.setTag(Integer.valueOf(index));
			commentHolder.profilePic.setTag(Integer.valueOf(index));
			commentHolder.username.setTag(Integer.valueOf(index));
			commentHolder.attachment.setTag(Integer.valueOf(index));
			commentHolder.comment.setTag(Integer.valueOf(index));
			commentHolder.time.setTag(Integer.valueOf(index));
			commentHolder.respond.setTag(Integer.valueOf(index));
			commentHolder.delete.setTag(Integer.valueOf(index));
			commentHolder.report.setTag(Integer.valueOf(index));

			// The respond button follows the global replies switch on every bind.
			if (AppConstants.repliesEnabled)
			{
				commentHolder.respond.setVisibility(View.VISIBLE);
			}
			else
			{
				commentHolder.respond.setVisibility(View.GONE);
			}
			
			//Get Data
			Comment currentItem = (Comment)getItem(index);
			
			//Profile Picture
			commentHolder.profilePic.setImageBitmap(CommonUtils.bitmapFromBytes(currentItem.getProfileImageBytes()));
			
			//Comment
			if (!currentItem.getDeleted())
			{
				commentHolder.comment.setText(currentItem.getComment());
			}
			else
			{
				commentHolder.comment.setText(context.getString(R.string.comment_deleted_by_user));
			}
			
			//Time
			String formattedDate = this.dateFormatter.formatDate((new Date(currentItem.getTimestamp())));
			commentHolder.time.setText(this.context.getString(R.string.post_date_substring) + " " + formattedDate);
			
			String usernameDisplay = "";
			
			// equals is called on the current user's email, so it must not be null. The result
			// decides the label and whether delete or report is shown.
			if (CurrentUser.getInstance().getEmail().equals(currentItem.getPosterEmail()))
			{
				isAuthor = true;
			}
			else
			{
				isAuthor = false;
			}
			
			if (isAuthor)
			{
				usernameDisplay = this.context.getString(R.string.comments_you_said);
				//Delete button should just be visible when it's YOUR COMMENT.
				commentHolder.delete.setVisibility(View.VISIBLE);
				//Report button should just be visible when is SOMEONE ELSE'S COMMENT, and you are not the AUTHOR.
				commentHolder.report.setVisibility(View.GONE);
			}
			else
			{
				usernameDisplay = currentItem.getPosterDisplayName() + " " + this.context.getString(R.string.comments_other_said);
				commentHolder.delete.setVisibility(View.GONE);
				commentHolder.report.setVisibility(View.VISIBLE);
			}
			
			commentHolder.username.setText(usernameDisplay);
			
			//Attachment
			if (
					(currentItem.getAttachmentImage() != null) &&
					(currentItem.getAttachmentImage() != "")
				)
			{
				// Decoding or showing the attachment may throw; on failure the button is cleared
				// and hidden instead of aborting the bind.
				try
				{
					//Convert to Bitmap
					commentHolder.attachment.setImageBitmap(CommonUtils.bitmapFromBytes(currentItem.getAttachmentImageBytes()));
					commentHolder.attachment.setVisibility(View.VISIBLE);
				}
				catch (Exception ex)
				{
					commentHolder.attachment.setImageBitmap(null);
					commentHolder.attachment.setVisibility(View.GONE);
				}
			}
			else
			{
				// Without an attachment, the previous bitmap is cleared so a recycled row does not
				// keep another comment's image.
				commentHolder.attachment.setImageBitmap(null);
				commentHolder.attachment.setVisibility(View.GONE);
			}
		}
		else if (typeView == VIEW_TYPE_REPLY)
		{
			// The reply row's options button gets no position tag, because its click handler only
			// toggles the options strip and never reads one.
			replyHolder.profilePic.setTag(Integer.valueOf(index));
			replyHolder.username.setTag(Integer.valueOf(index));
			replyHolder.comment.setTag(Integer.valueOf(index));
			replyHolder.time.setTag(Integer.valueOf(index));
			replyHolder.reply.setTag(Integer.valueOf(index));
			replyHolder.delete.setTag(Integer.valueOf(index));
			replyHolder.report.setTag(Integer.valueOf(index));
			
			//Get Data
			Comment currentItem = (Comment)getItem(index);
			
			//Profile Picture
			replyHolder.profilePic.setImageBitmap(CommonUtils.bitmapFromBytes(currentItem.getProfileImageBytes()));
			
			//Comment
			if (!currentItem.getDeleted())
			{
				replyHolder.comment.setText(currentItem.getComment());
			}
			else
			{
				replyHolder.comment.setText(context.getString(R.string.comment_deleted_by_user));
			}
			
			//Time
			String formattedDate = this.dateFormatter.formatDate((new Date(currentItem.getTimestamp())));
			replyHolder.time.setText(this.context.getString(R.string.post_date_substring) + " " + formattedDate);
			
			String usernameDisplay = "";
			
			if (CurrentUser.getInstance().getEmail().equals(currentItem.getPosterEmail()))
			{
				isAuthor = true;
			}
			else
			{
				isAuthor = false;
			}
			
			// The current user's own reply offers only delete; other users' replies show report
			// and reply instead.
			if (isAuthor)
			{
				usernameDisplay = this.context.getString(R.string.comments_reply_you_replied);
				replyHolder.delete.setVisibility(View.VISIBLE);
				replyHolder.report.setVisibility(View.GONE);
				replyHolder.reply.setVisibility(View.GONE);
			}
			else
			{
				usernameDisplay = currentItem.getPosterDisplayName() + " " + this.context.getString(R.string.comments_reply_other_replied);
				replyHolder.delete.setVisibility(View.GONE);
				replyHolder.report.setVisibility(View.VISIBLE);
				replyHolder.reply.setVisibility(View.VISIBLE);
			}
			
			replyHolder.username.setText(usernameDisplay);
		}
		
		return view;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return VIEW_TYPE_COUNT;
	} 		

	/**
	 * Runs when a delete-dialog button is pressed, and does nothing if pendingDelete is null. Only
	 * the positive button forwards the comment to the delete listener; every other button, listed
	 * or not, cancels the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (pendingDelete != null)
		{
			Comment deletedComment = pendingDelete;
			
			switch (which)
			{
				case DialogInterface.BUTTON_POSITIVE:
				{
					this.deleteListener.onDeleteClicked(deletedComment);
					break;
				}
				
				default:
				case DialogInterface.BUTTON_NEGATIVE:
				{
					dialog.cancel();
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.comment_row_options:
			{
				// The options strip is looked up inside the tapped button's parent, so it must sit
				// in the same view group. If the strip is not found, nothing happens.
				ViewGroup par = (ViewGroup)view.getParent();
			    LinearLayout ll = (LinearLayout)par.findViewById(R.id.comment_row_options_layout);
			    if (ll != null)
			    {
			    	//LL Visible-> Invisible Invisible-> Visible
			    	if (ll.getVisibility() == View.VISIBLE)
			    	{
			    		ll.setVisibility(View.GONE);
			    	}
			    	else
			    	{
			    		ll.setVisibility(View.VISIBLE);
			    	}
			    }
				break;
			}
			
			case R.id.comment_row_delete:
			{
				int position = (Integer)view.getTag();
				
				// The comment is stored before the dialog opens because the dialog callback gets
				// only the dialog and the button, not the row.
				pendingDelete = (Comment)this.getItem(position);

				AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this.context)
				.setMessage(this.context.getString(R.string.delete_comment_or_reply_are_you_sure))
				.setPositiveButton(this.context.getString(R.string.yes), this)
				.setNegativeButton(this.context.getString(R.string.no), this)
				.setIcon(this.context.getResources().getDrawable(R.drawable.ic_action_error));

				deleteBuilder.show();
				
				break;
			}
			
			case R.id.comment_reply_row_delete:
			{
				int position = (Integer)view.getTag();
				
				pendingDelete = (Comment)this.getItem(position);

				AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this.context)
				.setMessage(this.context.getString(R.string.delete_comment_or_reply_are_you_sure))
				.setPositiveButton(this.context.getString(R.string.yes), this)
				.setNegativeButton(this.context.getString(R.string.no), this)
				.setIcon(this.context.getResources().getDrawable(R.drawable.ic_action_error));

				deleteBuilder.show();
				
				break;
			}			

			// Top-level and reply rows share this path; the position tag picks the comment and
			// reportComment enforces one report at a time.
			case R.id.comment_row_report:
			case R.id.comment_reply_row_report:
			{
				int position = (Integer)view.getTag();
				Comment currentComment = (Comment)this.getItem(position);
				this.reportComment(currentComment);
				break;
			}
			
			case R.id.comment_row_respond:
			{
				int position = (Integer)view.getTag();
				
				Comment currentItem = (Comment)this.getItem(position);
				this.replyListener.onReply(currentItem);
				
				break;
			}
			
			// A tap on the comment text counts as a link tap only when the text view reports a
			// selection. A value of -1 at either end means no tap position is known, and the tap
			// is ignored.
			case R.id.comment_row_comment:
			case R.id.comment_reply_row_comment:
			{
				int position = (Integer)view.getTag();
				
				Comment currentItem = comments.get(position);
				if (currentItem != null)
				{
					TextView commentText = (TextView)view;
					
					if ((commentText.getSelectionStart() == -1) ||
						(commentText.getSelectionEnd() == -1))
					{
						break;
					}
					
					URLSpan[] urls = commentText.getUrls();
					if (urls != null)
					{
						// The selection start (the cursor the tap placed) marks where the tapped word
						// is read from in the comment text.
						String url = extractUrl(commentText.getSelectionStart(), currentItem.getComment(), urls);
							
						if ((url != null) && (url != ""))
						{
							Log.d(TAG, "Launching: " + url);
							
							//Open the URL in the comments fragment.
							CommentsActivity activity = (CommentsActivity)this.context;
						    CommentsFragment commentsFragment = (CommentsFragment)activity.getFragmentManager().findFragmentByTag("CommentsFragment");
						    if (commentsFragment != null) 
						    {
						    	commentsFragment.openLink(url);
						    }				
						}
					}	
				}		
				
				break;
			}
			
			case R.id.comment_row_attachment:
			{
				// Unlike the link path, any failure here, including a context that is not a
				// CommentsActivity, is swallowed and the tap does nothing.
				try
				{
					int position = (Integer)view.getTag();
					Comment selectedComment = (Comment)this.getItem(position);
					
					if (selectedComment != null)
					{
						//Show the attachment in the comments fragment.
						CommentsActivity activity = (CommentsActivity)this.context;
					    CommentsFragment commentsFragment = (CommentsFragment)activity.getFragmentManager().findFragmentByTag("CommentsFragment");
					    if (commentsFragment != null) 
					    {
					    	commentsFragment.showAttachmentZoom(selectedComment);
					    }			
					}					
				}
				catch (Exception ex) {}
				
				break;
			}
			
			// Reply rows use the same listener as the top-level respond button, so onReply can
			// receive either a comment or a reply.
			case R.id.comment_reply_row_reply:
			{
				int position = (Integer)view.getTag();
				
				Comment currentItem = (Comment)this.getItem(position);
				this.replyListener.onReply(currentItem);
				
				break;
			}
			
			// This mirrors the top-level options toggle, using the reply row's strip id.
			case R.id.comment_reply_row_options:
			{
				ViewGroup par = (ViewGroup)view.getParent();
			    LinearLayout ll = (LinearLayout)par.findViewById(R.id.comment_reply_row_options_layout);
			    if (ll != null)
			    {
			    	//LL Visible-> Invisible Invisible-> Visible
			    	if (ll.getVisibility() == View.VISIBLE)
			    	{
			    		ll.setVisibility(View.GONE);
			    	}
			    	else
			    	{
			    		ll.setVisibility(View.VISIBLE);
			    	}
			    }				
				break;
			}
		}
	}
}
