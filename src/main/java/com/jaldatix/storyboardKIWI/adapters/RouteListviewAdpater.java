/*
 * Fills a ListView of route locations, one row each with a logo, a name, an optional phone and
 * e-mail, a divider on the first row only, and two tappable texts. getView reuses the tagged
 * RouteListviewHolder of a recycled row, then fills it and attaches fresh listeners on every call.
 * t1 carries the location's "longitude,latitude" as its tag and opens walking directions in Google
 * Maps, starting from LocationService's current position. t2 and the whole row carry the position
 * and open RouteDetailFragment with the full list in the activity's core container, pushing it
 * onto the back stack.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.fragments.RouteDetailFragment;

import java.util.List;

public class RouteListviewAdpater extends BaseAdapter {

	private Activity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Not copied. getCount, getItem and getView all read the caller's list directly.
	 */
	private List<RouteLocationCategory> itemData = null;
	private Gson gson = new Gson();
	private String name;

	public RouteListviewAdpater(FragmentActivity activity, String name, List<RouteLocationCategory> data) {
		mActivity = activity;
		this.name = name;
		
		// The inflater is only created for a non-null activity, and getView needs it to inflate
		// new rows.
		if (activity != null) {
			mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		itemData = data;
	}

	@Override
	public int getCount() {
		return itemData.size();
	}

	@Override
	public Object getItem(int position) {
		return itemData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteListviewHolder holder;
		// The holder is stored as the view's tag, so child views are looked up once per inflated
		// row rather than on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.route_listview_item_kiwi, parent, false);
			holder = new RouteListviewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RouteListviewHolder) convertView.getTag();
		}




		// Only the first row shows its divider. Both branches set visibility because rows are
		// recycled.
		if(position==0){
			holder.v.setVisibility(View.VISIBLE);
		}else{
			holder.v.setVisibility(View.GONE);
		}

		// Phone and e-mail get localised label prefixes only when non-empty. Otherwise they are
		// cleared, so a recycled row does not keep another location's text.
		if (!itemData.get(position).telephone.equals("")){

			holder.telephone.setText((mActivity.getApplicationContext().getString(R.string.telephone_route_t) + itemData.get(position).telephone));
		} else {
			holder.telephone.setText("");
		}

		if (!itemData.get(position).email.equals("")){

			holder.email.setText((mActivity.getApplicationContext().getString(R.string.mail_route_e) + itemData.get(position).email));
		} else {
			holder.email.setText("");
		}
		Log.e("listview", "data="+itemData.size());

		holder.route_list_title.setText(itemData.get(position).name);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String logo = itemData.get(position).logo;
		String longitude=String.valueOf(itemData.get(position).longitude);
		String latitude=String.valueOf(itemData.get(position).latitude);
		// Coordinates are packed into t1's tag as "longitude,latitude"; for example, longitude 4.9
		// and latitude 52.37 give "4.9,52.37".
		holder.t1.setTag(longitude+","+latitude);
		// t2 and the row layout hold the position as their tag, which is handed to
		// RouteDetailFragment as a string.
		holder.t2.setTag(position);
		holder.listview_item_layout.setTag(position);
		holder.t1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String tag=String.valueOf(v.getTag());
					// Splits the tag at the comma: index 0 is longitude and index 1 is latitude.
					// The URL reorders them, so "4.9,52.37" becomes destination "52.37,4.9".
					String tag_arr[]=tag.split(",");
					String longitude=tag_arr[0];
					String latitude=tag_arr[1];
					Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + LocationService.curr_latitude + "," + LocationService.curr_longitude + "&destination=" + latitude + "," + longitude + "&z=14&travelmode=walking");
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					// Restricting the intent to the Maps package means startActivity throws when
					// that app is absent. The catch only logs it, and nothing opens.
					mapIntent.setPackage("com.google.android.apps.maps");
					mActivity.startActivity(mapIntent);
				}catch (Exception e){
					e.printStackTrace();
					Log.d("mytag", "onClick: EXC:"+e);
				}
			}
		});
		// Tapping the row and tapping t2 navigate the same way. The cast requires the activity to
		// be a CoreChildActivity. The replace in core_container_fl is added to the back stack, so
		// Back returns to this list.
		holder.listview_item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("listview", "data="+gson.toJson(itemData));				
				((CoreChildActivity) mActivity).getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl, new RouteDetailFragment(itemData,mActivity, String.valueOf(v.getTag()))).addToBackStack(null).commit();
			}
		});

		holder.t2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CoreChildActivity) mActivity).getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl, new RouteDetailFragment(itemData, mActivity, String.valueOf(v.getTag()))).addToBackStack(null).commit();
			}
		});

		// The logo is loaded asynchronously into the recycled ImageView by Universal Image Loader.
		// The listener takes no action on any loading event.
		ImageLoader.getInstance().displayImage(logo, holder.imageView,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {	
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		return convertView;
	}
	
	/**
	 * Caches a row's child views once per inflated row. Field v is the divider view, not the row
	 * root.
	 */
	private class RouteListviewHolder{
		ImageView imageView;
		TextView t1,t2,route_list_title,telephone,email;
		LinearLayout listview_item_layout;
		View v;

		public RouteListviewHolder(View v) {
			imageView = (ImageView) v.findViewById(R.id.route_item_imageview);
			t1 = (TextView) v.findViewById(R.id.routeitem_t1);
			t2 =(TextView) v.findViewById(R.id.routeitem_t2);
			route_list_title =(TextView) v.findViewById(R.id.route_list_title);
			telephone =(TextView) v.findViewById(R.id.listview_telephone);
			email =(TextView) v.findViewById(R.id.listview_email);
			listview_item_layout =(LinearLayout) v.findViewById(R.id.listview_item_layout);
			this.v = v.findViewById(R.id.route_item_divider);
		}
	}
}
