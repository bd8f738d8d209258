/*
 * Supplies rows for a list of districts (Group objects) and lets the user toggle each one in or
 * out of the hosting AskActivity's selection. The adapter keeps its own list, which
 * replaceDistricts refills in place. getView inflates or recycles a row, caches its widgets in a
 * DistrictRowHolder, tags them with the row position, and asks the activity whether that district
 * is selected before showing or hiding the add/remove button. A click on that button reads the
 * position back from its tag, adds or removes the district through the activity, and redraws the
 * list. The context must be an AskActivity, because getView and onClick cast it.
 */
package com.zenvirio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.AskActivity;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.j.model.Group;
import com.zenvirio.controls.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the districts for the Ask screen.
 */
public class AskDistrictsAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context = null;
	/**
	 * Never null after construction. The constructor stores the caller's list reference, so
	 * replaceDistricts clears and refills that same list object.
	 */
	private List<Group> districts = null;
	private LayoutInflater inflater = null;
	/**
	 * Created once in the constructor; getView builds a new one only if this is null.
	 */
	private TypefaceProvider typefaces = null;
	
	
	/**
	 * Constructs a new Districts adapter.
	 * 
	 * @param context the calling activity
	 * @param districts a list of districts
	 */
	public AskDistrictsAdapter(Context context, List<Group> districts) {
		this.context = context;
		// A null argument becomes an empty ArrayList, so getCount returns 0 and replaceDistricts
		// can clear and add without a null check.
		this.districts = (districts == null) ? new ArrayList<Group>() : districts;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typefaces = new TypefaceProvider(context);
	}
	
	
	/**
	 * Erases all previous entries and adds all the new elements.
	 * 
	 * @param districtsT an updated set of districts
	 */
	public void replaceDistricts(List<Group> districtsT) {
		// If addAll throws, for example on a null argument, the clear has already happened and
		// notifyDataSetChanged is skipped; the exception is printed and logged to Crashlytics
		// rather than rethrown.
		try {
			this.districts.clear();
			this.districts.addAll(districtsT);
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
	        Crashlytics.logException(e);
	        Crashlytics.setString("current_action", "AskDistrictsAdapter::refresh");
		}
	}
	
	
	@Override
	public int getCount() {
		return (this.districts == null) ? 0 : this.districts.size();
	}
	

	@Override
	public Object getItem(int position) {
		return (this.districts == null) ? null : this.districts.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		if (this.districts == null)
			return 0;
		
		// The row id is the district's key rather than its position, so an id stays tied to its
		// district when the list is reordered or replaced.
		Long districtKey = this.districts.get(position).getKey();
		return districtKey.longValue();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		DistrictRowHolder rowHolder = null;
		
		// A new row is inflated and its widgets are looked up once. A recycled convertView reuses
		// the holder stored in its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			rowView = this.inflater.inflate(R.layout.row_ask_district_entry, null);
			rowHolder = new DistrictRowHolder();
			rowHolder.stickyImage = (ImageButton) rowView.findViewById(R.id.row_ask_sticky_district_image);
			rowHolder.customImage = (RoundedImageView) rowView.findViewById(R.id.row_ask_custom_district_image);
			rowHolder.nameText = (TextView) rowView.findViewById(R.id.row_ask_district_name);
			rowHolder.descriptionText = (TextView) rowView.findViewById(R.id.row_ask_district_description);
			rowHolder.pollCountText = (TextView) rowView.findViewById(R.id.row_ask_district_poll_count);
			rowHolder.memberCountText = (TextView) rowView.findViewById(R.id.row_ask_district_member_count);
			rowHolder.addRemoveButton = (ImageButton) rowView.findViewById(R.id.row_ask_district_add_remove_button);
			// The adapter itself is the listener, so one onClick serves the button in every row
			// and tells rows apart by the position tag set below.
			rowHolder.addRemoveButton.setOnClickListener(this);

			// apply custom fonts
			if (this.typefaces == null)
				this.typefaces = new TypefaceProvider(this.context);
			Typeface nameFont = this.typefaces.getTypeface();
			rowHolder.nameText.setTypeface(nameFont);
			
			// Stores the holder so that a recycled convertView can recover its widgets.
			rowView.setTag(rowHolder);
		} else {
			rowView = convertView;
			rowHolder = (DistrictRowHolder) rowView.getTag();
		}
		
		Group entry = (Group) this.getItem(position);
		// Positions are rewritten on every bind because a recycled row may now show a different
		// district. onClick casts the button's tag back to an Integer.
		rowHolder.stickyImage.setTag(position);
		rowHolder.customImage.setTag(position);
		rowHolder.nameText.setTag(position);
		rowHolder.addRemoveButton.setTag(position);
		
		boolean containsDistrict = false;
		// Selection state is owned by the activity, not by the adapter.
		if (this.context != null) {
			containsDistrict = ((AskActivity) this.context).containsDistrict((Group) this.getItem(position));
		}
		
		// A selected district shows the button with the accept icon on a green background. An
		// unselected one hides the button with GONE, so it takes no space in the row.
		if (containsDistrict) {
			rowHolder.addRemoveButton.setVisibility(View.VISIBLE);
			rowHolder.addRemoveButton.setImageDrawable(this.context.getResources().getDrawable(
					R.drawable.ic_action_accept));
			rowHolder.addRemoveButton.setBackground(this.context.getResources().getDrawable(
					R.drawable.action_icon_background_green_medium));
		} else {
			rowHolder.addRemoveButton.setVisibility(View.GONE);			
		}
		
		// set the appropriate images
		if ("app@company.example".equals(entry.getCreatorEmail())) {
			// A district whose creator email matches the fixed literal gets a built-in icon chosen
			// by its key; any other district shows its own image bytes. INVISIBLE, rather than
			// GONE, keeps the hidden image's space so both row kinds line up.
			rowHolder.customImage.setVisibility(View.INVISIBLE);
			rowHolder.stickyImage.setVisibility(View.VISIBLE);
			
			// The key is compared with equals against each AppConstants id in turn. A key that
			// matches none of them sets no icon on this bind.
			Long districtKey = entry.getKey();
			
			rowHolder.stickyImage.setBackground(this.context.getResources().getDrawable(
				R.drawable.action_icon_background_green_medium));

			if (districtKey.equals(AppConstants.generalDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_general));
			} else if (districtKey.equals(AppConstants.entertainmentDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_entertainment));
			} else if (districtKey.equals(AppConstants.musicDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_music));
			} else if (districtKey.equals(AppConstants.celebrityDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_celebrity));
			} else if (districtKey.equals(AppConstants.humorDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_humor));
			} else if (districtKey.equals(AppConstants.techDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_tech));
			} else if (districtKey.equals(AppConstants.placesDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_places));
			} else if (districtKey.equals(AppConstants.foodAndDrinkDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_food_and_drink));
			} else if (districtKey.equals(AppConstants.filmAndTvDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_film_and_tv));
			} else if (districtKey.equals(AppConstants.fashionDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_fashion));
			} else if (districtKey.equals(AppConstants.sportsDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_sports));
			} else if (districtKey.equals(AppConstants.animalsAndPetsDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_animals_and_pets));
			} else if (districtKey.equals(AppConstants.romanceDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_romance));
			} else if (districtKey.equals(AppConstants.autoDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_auto));
			} else if (districtKey.equals(AppConstants.newsAndPoliticsDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_news_and_politics));
			} else if (districtKey.equals(AppConstants.healthDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_health));
			} else if (districtKey.equals(AppConstants.religionDistrictId)) {
				rowHolder.stickyImage.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.ic_district_religion));
			}

			rowHolder.nameText.setText(entry.getName());
			rowHolder.descriptionText.setText(entry.getDescription());
			// A count is shown as the number, a space, then a localized suffix. For example, a
			// poll count of 12 becomes "12 " followed by the district_poll_count_substring text.
			rowHolder.pollCountText.setText(entry.getPollCount().toString() + " " + 
				this.context.getString(R.string.district_poll_count_substring));
			rowHolder.memberCountText.setText(entry.getMemberCount().toString() + " " + 
				this.context.getString(R.string.district_members_substring));
		} else {
			rowHolder.stickyImage.setVisibility(View.INVISIBLE);
			rowHolder.customImage.setVisibility(View.VISIBLE);
			
			rowHolder.nameText.setText(entry.getName());
			rowHolder.descriptionText.setText(entry.getDescription());
			// Decodes the district's stored image bytes into a bitmap on every bind, on the UI
			// thread that calls getView.
			rowHolder.customImage.setImageBitmap(CommonUtils.bitmapFromBytes(entry.getGroupImageBytes()));
			rowHolder.pollCountText.setText(entry.getPollCount().toString() + " " + 
				this.context.getString(R.string.district_poll_count_substring));
			rowHolder.memberCountText.setText(entry.getMemberCount().toString() + " " + 
				this.context.getString(R.string.district_members_substring));
		}

		return rowView;
	}


	@Override
	public void onClick(View clickedView) {
		int position = 0;
		Group district = null;

		// Only the add/remove button is handled; any other view that reaches this listener is
		// ignored.
		switch (clickedView.getId()) {
			case R.id.row_ask_district_add_remove_button: {
				// The tag written in getView gives the row's current position.
				position = (Integer) clickedView.getTag();
				district = (Group) this.getItem(position);
				// Toggles membership through the activity. notifyDataSetChanged then rebinds the
				// rows so that each button shows the new state.
				if (((AskActivity) this.context).containsDistrict(district)) {
					((AskActivity) this.context).removeDistrict(district);
					this.notifyDataSetChanged();
				} else {
					((AskActivity) this.context).addDistrict(district);					
					this.notifyDataSetChanged();
				}
				break;
			}
		}
	}
}
