/*
 * Shows a list of district groups, one row each with an image, name, description, poll count and
 * member count. Rows are inflated once, and later binds reuse them through a DistrictViewHolder
 * stored as each row's tag. Districts whose creator email matches a fixed address are treated as
 * built-in: they get a bundled icon chosen by key on a green background and a fixed member text.
 * All other districts show their own image decoded from bytes and a numeric member count. refresh
 * replaces the list contents in place and redraws.
 */
package com.zenvirio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.AppConstants;
import com.zenvirio.j.model.Group;

import java.util.ArrayList;
import java.util.List;

public class DistrictsListAdapter extends BaseAdapter {

	private List<Group> districts= null;
	private Context context= null;
	private LayoutInflater inflater= null;
	private TypefaceProvider typefaces= null;
	
	/**
	 * A null list becomes an empty one. A non-null list is kept by reference, not copied, so
	 * refresh also changes the caller's list.
	 */
	public DistrictsListAdapter(Context context, List<Group> districts) {
		this.context= context;
		if(districts== null) {
			this.districts= new ArrayList<Group>();
		} else {
			this.districts= districts;
		}
		this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typefaces= new TypefaceProvider(context);
	}
	
	/**
	 * The list is cleared before the new items are added. If districts is null, addAll throws
	 * after the clear, the catch logs the error, and the list is left empty without a redraw.
	 */
	public void refresh(List<Group> districts) {
		try {
			this.districts.clear();
			this.districts.addAll(districts);
			notifyDataSetChanged();
		} catch(Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "StickyDistrictsListAdapter::refresh");
		}
	}
	
	@Override
	public int getCount() {
		return (this.districts== null) ? 0 : this.districts.size();
	}

	@Override
	public Object getItem(int position) {
		return (this.districts== null) ? null : this.districts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from each group's key, so they follow the district rather than its row index.
		return (this.districts== null) ? 0 : this.districts.get(position).getKey();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DistrictViewHolder holder= null;
		
		if(convertView== null) {
			convertView= inflater.inflate(R.layout.row_district_entry, null);
			holder= new DistrictViewHolder();
			holder.image= (ImageView) convertView.findViewById(R.id.row_district_image);
			holder.name= (TextView) convertView.findViewById(R.id.row_district_name);
			holder.description= (TextView) convertView.findViewById(R.id.row_district_description);
			holder.pollCount= (TextView) convertView.findViewById(R.id.row_district_poll_count);
			holder.memberCount= (TextView) convertView.findViewById(R.id.row_district_member_count);
			
			if(typefaces== null) {
				typefaces= new TypefaceProvider(this.context);
			}
			
			// Typefaces are set only when the row is first created, because every district row
			// uses the same faces and a recycled row keeps them.
			Typeface proximaNovaSemiBold= typefaces.getSemiBoldTypeface();
			Typeface proximaNovaLight= typefaces.getLightTypeface();
			
			holder.name.setTypeface(proximaNovaSemiBold);
			holder.description.setTypeface(proximaNovaLight);
			holder.pollCount.setTypeface(proximaNovaSemiBold);
			holder.memberCount.setTypeface(proximaNovaSemiBold);
			
			convertView.setTag(holder);
		} else {
			holder= (DistrictViewHolder) convertView.getTag();
		}

		// getItem returns an Object, so the cast is needed to reach the Group getters.
		Group district= (Group) getItem(position);
		holder.image.setTag(position);
		holder.name.setTag(position);
		holder.description.setTag(position);
		
		// Built-in districts get a bundled icon instead of a user image
		if("districts@official.example".equals(district.getCreatorEmail())) {
			Long districtId= district.getKey();
			// The green background sits behind the bundled icon. The user-image branch clears it
			// so a recycled row does not keep it.
			holder.image.setBackground(
					context.getResources().getDrawable(R.drawable.action_icon_background_green_medium));
			// Keys are compared one by one against the constants in AppConstants, and the first
			// match picks the icon.
			if(districtId.equals(AppConstants.generalDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_general));
			} else if(districtId.equals(AppConstants.entertainmentDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_entertainment));
			} else if(districtId.equals(AppConstants.musicDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_music));
			} else if(districtId.equals(AppConstants.celebrityDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_celebrity));
			} else if(districtId.equals(AppConstants.humorDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_humor));
			} else if(districtId.equals(AppConstants.techDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_tech));
			} else if(districtId.equals(AppConstants.placesDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_places));
			} else if(districtId.equals(AppConstants.foodAndDrinkDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_food_and_drink));
			} else if(districtId.equals(AppConstants.filmAndTvDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_film_and_tv));
			} else if(districtId.equals(AppConstants.fashionDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_fashion));
			} else if(districtId.equals(AppConstants.sportsDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_sports));
			} else if(districtId.equals(AppConstants.animalsAndPetsDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_animals_and_pets));
			} else if(districtId.equals(AppConstants.romanceDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_romance));
			} else if(districtId.equals(AppConstants.autoDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_auto));
			} else if(districtId.equals(AppConstants.newsAndPoliticsDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_news_and_politics));
			} else if(districtId.equals(AppConstants.healthDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_health));
			} else if(districtId.equals(AppConstants.religionDistrictId)) {
				holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_district_religion));
			}
			holder.name.setText(district.getName());
			holder.description.setText(district.getDescription());
			// A poll count of 12 becomes "12 " followed by the poll-count string.
			holder.pollCount.setText(district.getPollCount().toString()+
					" "+context.getString(R.string.district_poll_count_substring));
			// Built-in districts show a fixed members string instead of a number.
			holder.memberCount.setText(context.getString(R.string.district_members_all));
		} else {
			holder.name.setText(district.getName());
			holder.description.setText(district.getDescription());
			// The background is cleared because a recycled row may still carry the green
			// background from a built-in district.
			holder.image.setBackground(null);
			// The bitmap is decoded from the stored bytes every time the row is bound, and it is
			// not cached.
			holder.image.setImageBitmap(CommonUtils.bitmapFromBytes(district.getGroupImageBytes()));
			holder.pollCount.setText(district.getPollCount().toString()+
					" "+context.getString(R.string.district_poll_count_substring));
			// The member count is built the same way as the poll count, e.g. 40 becomes "40 " plus
			// the members string.
			holder.memberCount.setText(district.getMemberCount().toString()+
					" "+context.getString(R.string.district_members_substring));
		}
		
		return convertView;
	}
}
