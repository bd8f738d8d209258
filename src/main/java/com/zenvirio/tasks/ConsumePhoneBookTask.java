package com.zenvirio.tasks;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.listeners.PhoneBookListener;
import com.zenvirio.model.BitmapEntry;
import com.zenvirio.model.BitmapEntryBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Consumes the phone book and populates a list of contacts.
 */
public class ConsumePhoneBookTask extends AsyncTask<Void, Void, List<BitmapEntry>> 
{
	private Context context;
	private ProgressBar progressBar;
	public PhoneBookListener callback = null;

	public ConsumePhoneBookTask(Context context, ProgressBar metroArrowProgressBar) 
	{
		this.context = context;
		this.progressBar = metroArrowProgressBar;
	}

	protected List<BitmapEntry> readContacts(Void... params) 
	{
		List<BitmapEntry> contacts = new ArrayList<BitmapEntry>();
		Cursor phones = null;

		try
		{
			//Let's load up all the contacts that have phones, ordered by name
			phones = context.getContentResolver().query(Contacts.CONTENT_URI, new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, Contacts.HAS_PHONE_NUMBER + "='1'", null, "upper(" + Contacts.DISPLAY_NAME + ") ASC"); 

			if(phones != null)
			{
				//Let's set the number of contacts read to the progress bar
				if(progressBar != null)
				{
					progressBar.setMax(phones.getCount());
				}
				String lastName = "";
				String phoneNumber = null;
				String email = null;

				while (phones.moveToNext()) 
				{
					try
					{
						if(progressBar != null)
						{
							progressBar.incrementProgressBy(1);
						}

						String name = phones.getString(phones.getColumnIndex(Contacts.DISPLAY_NAME));
						String phoneId = phones.getString(phones.getColumnIndex(Contacts._ID));

						//Skip e-mail-like names, Google entries and duplicates of the previous name
						if(name.indexOf("@") != -1 || name.indexOf("Google") != -1 || name.equals(lastName))
						{
							Log.w("ConsumePhoneBookAsyncTask", "Skipped: " + name);
							continue;
						}
						
						// a contact may have multiple phone numbers
						//let's only take the first phone number for now
						Cursor phoneNumbers = context.getContentResolver().query(
								Phone.CONTENT_URI, 
								null,
								Phone.CONTACT_ID + " = ?",
								new String[] { phoneId }, 
								null);

						if (phoneNumbers != null) 
						{
							int type = phoneNumbers.getColumnIndex(Phone.DATA1);
							
							if (phoneNumbers.moveToNext()) 
							{
								phoneNumber = phoneNumbers.getString(type);
							}
							phoneNumbers.close();
						}
						else
						{
							phoneNumber = "";
						}

						if(phoneNumber == null)
						{
							phoneNumber = "";
						}
						
						//Discard malformed phone numbers
						if(phoneNumber.indexOf("#") != -1 || phoneNumber.trim().isEmpty() || phoneNumber.indexOf("!") != -1 || phoneNumber.indexOf(",") != -1)
						{
							Log.w("ConsumePhoneBookAsyncTask", "Skipped: " + name + ", malformed phone: " + phoneNumber);
							phoneNumber = "";
						}

						// a contact may have multiple emails
						//let's only grab the first in the list for now
						Cursor emails = context.getContentResolver().query(
								Email.CONTENT_URI, 
								null,
								Email.CONTACT_ID + " = ?", 
								new String[] { phoneId }, 
								null);

						if (emails !=null && emails.getCount() != 0) 
						{
							//It is possible that there may be multiple email addresses, only taking the 1st one for now
							int type = emails.getColumnIndex(Email.DATA);

							if (emails.moveToNext()) 
							{
								//An email exists in the list of emails under this contact
								email = emails.getString(type);
							}
						}
						else
						{
							email = "";
						}

						if (emails != null)
						{
							emails.close();
						}

						Bitmap contactPic = null;
						
						try
						{
							Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.valueOf(phoneId));

							InputStream phoneInputStream = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);

							if (phoneInputStream != null) 
							{
								contactPic = BitmapFactory.decodeStream(phoneInputStream);
								phoneInputStream.close();
							}
						}
						catch(Exception errorContact)
						{
							//A missing contact photo is ignored.
						}

						if("".equals(email) && "".equals(phoneNumber))
						{
							Log.w("ConsumePhoneBookAsyncTask", "Skipped: " + name + ", no data.");	
						}
						else
						{
							//At this point we have all we need
							contacts.add(new BitmapEntryBuilder(Long.valueOf(phoneId), contactPic, name)
							.setCaption(phoneNumber)
							.setDescription(email)
							.build());
							
							lastName = name;
						}

						phoneNumber = null;
						email = null;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Crashlytics.logException(e);
						Crashlytics.setString("current_action", "ConsumePhoneBookAsyncTask::doInBackground:Inside main loop");
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "ConsumePhoneBookAsyncTask::doInBackground");
		}
		finally 
		{
			if (phones != null) 
			{
				phones.close();
			}
		}

		return contacts;
	}

	/**
	 * Delivers the results to the listener.
	 */
	protected void deliverResult(List<BitmapEntry> allContestants) 
	{
		super.onPostExecute(allContestants);
		this.callback.onPhoneBookConsumed(allContestants);
	}

	@Override
	protected List<BitmapEntry> doInBackground(Void... params) 
	{
		return readContacts(params);
	}

	@Override
	protected void onPostExecute(List<BitmapEntry> result) 
	{
		deliverResult(result);
	}
}
