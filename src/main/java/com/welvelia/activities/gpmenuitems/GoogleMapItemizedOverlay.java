/*
 * Draws a list of map pins and, when one is tapped, fills one shared popup view with an icon, a
 * title and an optional subtitle, anchored to that pin's map point. Items are added through
 * addOverlay, which calls populate so the base class can read them back through size and
 * createItem. The popup is built once in the constructor and added to the map hidden. Clicks on
 * the map, the surrounding layout or the popup itself hide it again, while a click on the icon
 * opens the detail screen for the id read from the tapped pin's snippet.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.welvelia.activities.mza.ObjectDetailView;
import com.welvelia.edgellccres.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class GoogleMapItemizedOverlay extends ItemizedOverlay<OverlayItem>
{
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Context mContext;
	GoogleMapPinView customView;
	Drawable marker;
	/**
	 * Id of the most recently tapped pin, read later when the icon is clicked; it is 0 when that
	 * pin had no snippet.
	 */
	long objectID;
	MapView absMap;
	RelativeLayout rlmain;
	boolean enableLinkToObjectView;
	
	public GoogleMapItemizedOverlay(Drawable defaultMarker,Context context,MapView map,RelativeLayout rl,boolean enableLinkToObjectView)
	{
		// Bottom-centre bounds put the marker's lower edge on the pin's point.
		super(boundCenterBottom(defaultMarker));
		mContext=context;
		marker=defaultMarker;
		absMap=map;
		rlmain=rl;
		this.enableLinkToObjectView=enableLinkToObjectView;
		
		customView = new GoogleMapPinView(context);
		customView.setGravity(Gravity.CENTER);
		customView.setBackgroundResource(R.drawable.map200annotation);
			
		customView.setVisibility(View.INVISIBLE);
		// The popup is added to the map only once; each tap reuses it, replacing its children and
		// its layout params.
		absMap.addView(customView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		absMap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// close the pin popup
				customView.removeAllViews();
				customView.setVisibility(View.INVISIBLE);
			
			}
		});
		
		rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// close the pin popup
				customView.removeAllViews();
				customView.setVisibility(View.INVISIBLE);
			}
		});
		
		
	}
	
	@Override
	protected boolean onTap(int index) 
	{
		String title=null;
		String description=null;
		boolean isDotType=false;
		OverlayItem item = mOverlays.get(index);
		
		// The snippet must be null or a decimal number, because Long.parseLong throws on anything
		// else and this line sits outside the try.
		objectID=(item.getSnippet()==null)?0:Long.parseLong(item.getSnippet());
		try
		{
			// item title holds title, subtitle and pin type, separated by newlines
			StringTokenizer st=new StringTokenizer(item.getTitle(), "\n");
			// The title is split on newlines, so "Museum\n \ndot" gives title Museum, no subtitle
			// and dot type; with fewer than three parts nextToken throws inside the try, and the
			// fields set so far are kept.
			title=st.nextToken();
			description=st.nextToken();
			// A single space stands for "no subtitle".
			if(description.equalsIgnoreCase(" "))
				description=null;
			
			if(st.nextToken().equalsIgnoreCase("dot"))
				isDotType=true;
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}


		GeoPoint point = item.getPoint();
		customView.bringToFront();
		customView.setVisibility(View.VISIBLE);
		customView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				customView.setVisibility(View.INVISIBLE);
			}
		});
		// Removes the views built for the previous tap before new ones are added.
		customView.removeAllViews();
		 
		
		iView=new ImageView(mContext);
		// The ids let the text views place themselves with RIGHT_OF and BELOW rules.
		iView.setId(1);
		iView.setBackgroundResource(R.drawable.imap);
		customView.setGravity(Gravity.LEFT);
		customView.addView(iView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		// Without the link the icon is GONE, and the text views get 10 px of left padding in its
		// place.
		if(!enableLinkToObjectView)
			iView.setVisibility(View.GONE);
		
		TextView tView=new TextView(mContext);
		tView.setTextSize(14);
		tView.setId(2);
		
		// With no subtitle row, a top padding of 12 instead of 2 moves the lone title lower.
		tView.setPadding(enableLinkToObjectView?0:10, description!=null?2:12, 5, 0);
		tView.setEllipsize(TruncateAt.END);
		tView.setSingleLine();
		// Titles longer than 30 characters drop to 12sp, and any remaining overflow is ellipsized
		// at the end.
		if(title!=null && title.length()>30)
			tView.setTextSize(12);
		tView.setText(title);
		tView.setGravity(Gravity.CENTER_VERTICAL);
		
		tView.setTextColor(Color.WHITE);
		tView.setTypeface(Typeface.DEFAULT_BOLD);
		RelativeLayout.LayoutParams tlp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.RIGHT_OF, iView.getId());
		tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		customView.addView(tView,tlp);
	
		
		
		if(description!=null)
		{
			TextView sView=new TextView(mContext);
			sView.setId(3);
			sView.setTextSize(14);
			sView.setPadding(enableLinkToObjectView?0:10, 0, 5, 0);
			sView.setEllipsize(TruncateAt.END);
			sView.setSingleLine();
			if(description.length()>30)
				sView.setTextSize(12);
			sView.setText(description);
			sView.setGravity(Gravity.CENTER_VERTICAL);
			sView.setTextColor(Color.WHITE);
			sView.setTypeface(Typeface.DEFAULT_BOLD);
			RelativeLayout.LayoutParams slp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			slp.addRule(RelativeLayout.RIGHT_OF, iView.getId());
			slp.addRule(RelativeLayout.BELOW, tView.getId());
			customView.addView(sView,slp);
		}
		
		customView.y=22;
		iView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent objectGuideGen_intent=new Intent(mContext, ObjectDetailView.class);
				Log.e("Object caller", "object="+objectID);
				objectGuideGen_intent.putExtra("ObjectID", objectID);
				objectGuideGen_intent.putExtra("DoNotShowMap", true);
				mContext.startActivity(objectGuideGen_intent);
			}
		});
	
		// Both cases make the popup 240 by 60 with its top-left corner offset from the pin point:
		// dot pins shift it 120 left and 70 up, other pins 115 left and 115 up.
		if(isDotType)
		{
			customView.setLayoutParams(new MapView.LayoutParams(240,60,point,-120,-70,MapView.LayoutParams.TOP_LEFT));
		}
		else
		{
			customView.setLayoutParams(new MapView.LayoutParams(240,60,point,-115,-115,MapView.LayoutParams.TOP_LEFT));
		}
		
		
		// Returning true consumes the tap.
		return true;
	}
	
	@Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		super.draw(canvas, mapView, shadow);
		// boundCenterBottom sets the marker's bounds in place; its return value is not used.
		boundCenterBottom(marker);
		
	}
	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}
	@Override
	public int size() {
		return mOverlays.size();
	}
	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate must follow each add so the base class reads size and createItem again.
		populate();
	}
	public void setDrawable(Drawable marker) {
		try
		{
			// Only the bounds of the given drawable change; the overlay's own marker is not
			// replaced.
			boundCenterBottom(marker);
		}
		catch (Exception e) {
		}
	
	}
	/**
	 * Icon of the popup built by the latest tap, replaced on each tap.
	 */
	ImageView iView;
	
}
