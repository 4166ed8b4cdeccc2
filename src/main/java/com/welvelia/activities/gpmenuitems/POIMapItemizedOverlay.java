/*
 * Keeps map pins in mOverlays and shows a single shared callout view when a pin is tapped.
 * addOverlay appends an item and calls populate(), after which the ItemizedOverlay base reads the
 * items through size() and createItem(). onTap fills the callout from the item's title and parses
 * its snippet as "phone*website" into pno and url_web. A title ending in '+' or a phone of "000"
 * gets a plain label. Any other item gets an info icon that opens a full-screen popup with call,
 * website and cancel buttons. Taps on the map, the outer layout or the callout itself hide the
 * callout. The popup's listeners read pno, url_web and the button fields when clicked, so they
 * always reflect the most recent tap.
 */
package com.welvelia.activities.gpmenuitems;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.edgellccres.R;
import com.welvelia.utilities.Tools;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class POIMapItemizedOverlay extends ItemizedOverlay<OverlayItem> 
{
   
   private static final String TAG = POIMapItemizedOverlay.class.getSimpleName();
   /**
    * These are rebuilt each time the info icon is clicked; their own click listeners read them
    * back to change their backgrounds.
    */
   Button bt1,bt2,bt3;
   Button btnincusdlg;
   /**
    * Created when the info icon is clicked and dismissed by whichever of the three buttons is
    * pressed.
    */
   PopupWindow mPopupWindow;
   /**
    * Left null, so setTypeface(tf, 1) uses the default typeface with style 1, which is bold.
    */
   Typeface tf = null;
   
   /**
    * Parsed from the snippet of the last tapped item and read later by the popup buttons.
    */
   String pno;
   String url_web;
   boolean test =true;
   ImageView iView ;
   /**
    * List of the point of interest items shown on the map
    */
   private ArrayList<OverlayItem> mOverlays;
   Context mContext;
   Drawable marker;
   /**
    * One callout is created in the constructor and reused for every pin; onTap clears it and
    * refills it.
    */
   POIMapPinView customView;
   MapView absMap;
   RelativeLayout rlmain;
   
   /**
    * Create this overlay using the supplied drawable
    */
   public POIMapItemizedOverlay(Drawable defaultMarker,Context context, MapView absMap, RelativeLayout rlmain) {
       // boundCenterBottom sets the marker's bounds so the bottom centre of the image sits on the
       // pin's point.
       super(boundCenterBottom(defaultMarker));
       this.mOverlays = new ArrayList<OverlayItem>();
       this.mContext = context;
       this.marker = defaultMarker;
       this.absMap = absMap;
       this.rlmain = rlmain;      

       customView=new POIMapPinView(context);
       customView.setGravity(Gravity.CENTER);          
       customView.setBackgroundResource(R.drawable.map200annotation);    
       customView.setVisibility(View.INVISIBLE);
       // The callout is added to the map once, hidden, and later positioned with
       // MapView.LayoutParams in onTap.
       absMap.addView(customView, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
       
       // Tapping the map clears and hides the callout.
       absMap.setOnClickListener(new View.OnClickListener() 
       {					
          @Override
          public void onClick(View v) 
          {
             customView.removeAllViews();
             customView.setVisibility(View.INVISIBLE);
          }
       });
       // Tapping the outer layout also clears and hides the callout.
       rlmain.setOnClickListener(new View.OnClickListener() 
       {					
          @Override
          public void onClick(View v) 
          {
             customView.removeAllViews();
             customView.setVisibility(View.INVISIBLE);
          }
       });

   }

   /**
    * Called whenever a user touches one of the pins
    */
   @Override
   protected boolean onTap(int index) {
       // Get the overlay tapped
       OverlayItem item = mOverlays.get(index);
       // The index comes from the base class and matches the order of mOverlays, the same order
       // createItem uses.
       Log.i(TAG,"Overlay tapped:"+item.getTitle());
       
       
       // An item with a null title shows nothing, but the tap still counts as handled.
       if(item.getTitle()!=null )
       {
           Log.i(TAG, "Here1");
           pno = null;
           url_web = null;
           // Given "5551234*example.com", pno is "5551234" and url_web is "example.com". With a
           // single token, the second nextToken throws and url_web stays null. An empty or null
           // snippet leaves both null. Empty tokens are skipped, so "*example.com" puts
           // "example.com" in pno.
           try {
               // snippet holds "phone*website"
               StringTokenizer separator = new StringTokenizer(item.getSnippet(), "*");
               pno = separator.nextToken();
               url_web = separator.nextToken();
               
           } catch(Exception e)
           {
               e.printStackTrace();
           }
           GeoPoint point1 = item.getPoint();
           GeoPoint point = new GeoPoint( point1.getLatitudeE6(),point1.getLongitudeE6());
           // set the position and add the item here.
           customView.bringToFront();
           customView.setVisibility(View.VISIBLE);
           // Tapping the callout hides it but keeps its children until the next tap or map click.
           customView.setOnClickListener(new View.OnClickListener() {               
               @Override
               public void onClick(View v) {
                   customView.setVisibility(View.INVISIBLE);
               }
           });
           customView.removeAllViews();
           customView.setBackgroundResource(R.drawable.map200annotation);
           // The icon and popup are offered only when the title does not end in '+' and the phone
           // is not "000" (case ignored); every other item takes the plain-label branch.
           if(!item.getTitle().endsWith("+")&& (pno==null || !pno.equalsIgnoreCase("000")))
           {
               if(pno==null || !pno.equalsIgnoreCase("000")) {
               iView = new ImageView(mContext);
               iView.setBackgroundResource(R.drawable.imap);           
               customView.setGravity(Gravity.LEFT);
               customView.addView( iView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));                   
                   
               TextView tView = new TextView(mContext);      
               tView.setTextSize(12);     
               tView.setPadding(0, 4, 0, 0);
               // Titles longer than 30 characters use size 11 instead of 12. Titles longer than 40
               // characters also switch to the larger imap_big background with no top padding. For
               // example, a 35-character title is size 11 on the normal background.
               if(item.getTitle().length()>30)
                   tView.setTextSize(11);
               if(item.getTitle().length()>40) {
                    customView.setBackgroundResource(R.drawable.imap_big);
                    tView.setPadding(0, 0, 0, 0);
                    tView.setTextSize(11);
               }
               tView.setText(item.getTitle());     
               tView.setGravity(Gravity.CENTER_VERTICAL);
               tView.setTextColor(Color.WHITE);
               tView.setTypeface(Typeface.DEFAULT_BOLD);
               Log.i(TAG, "Title added:"+item.getTitle());
               customView.addView(tView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));                         
               
               customView.y=22;
              
               // The popup is built at click time, so it uses the pno and url_web of the latest
               // tap.
               iView.setOnClickListener(new View.OnClickListener() 
               {                  
                   @Override
                   public void onClick(View v) 
                   {                  
                      // The map stays non-clickable while the popup is open; each popup button
                      // sets it clickable again.
                      absMap.setClickable(false);
                       
                       LinearLayout llPopup = new LinearLayout(mContext);
                       llPopup.setOrientation(LinearLayout.VERTICAL);
                       // The outer layer has alpha 0, so it is fully transparent; the inner panel
                       // is black at alpha 150 of 255.
                       llPopup.setBackgroundColor(Color.argb(0, 125, 125, 125));
                       llPopup.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);                  
                       llPopup.setClickable(false);
                       
                       LinearLayout llpopupnew = new LinearLayout(mContext);
                       llpopupnew.setBackgroundColor(Color.argb(150, 0, 0, 0));
                       llpopupnew.setOrientation(LinearLayout.VERTICAL);
                       
                       TextView tv1 = new TextView(mContext);
                       tv1.setText(R.string.txtContact);                              
                       tv1.setTypeface(tf,1);
                       tv1.setGravity(Gravity.CENTER);
                       tv1.setHeight(30);
                       tv1.setTextSize(16);
                       tv1.setTextColor(Color.WHITE);
                       llpopupnew.addView(tv1);
                       
                           // Shows the phone number; pressing it dismisses the popup, restores
                           // clickability and starts ACTION_CALL with "tel:" plus the number.
                           bt1 = new Button(mContext);
                           bt1.setText(pno);
                           bt1.setBackgroundResource(R.drawable.dlgwhitebackground);
                           bt1.setTextSize(18);
                           bt1.setTypeface(Typeface.DEFAULT_BOLD);
                           bt1.setOnClickListener(new View.OnClickListener() {
                              
                              @Override
                              public void onClick(View v) {
                                 bt1.setBackgroundResource(R.drawable.dlgblackblue);
                                 mPopupWindow.dismiss();
                                 iView.setClickable(true);
                                 absMap.setClickable(true);
                                  try
                                        {
                                       Intent callIntent = new Intent(Intent.ACTION_CALL);
                                              callIntent.setData(Uri.parse("tel:" + pno));
                                              mContext.startActivity(callIntent);
                                        }
                                        catch (ActivityNotFoundException e)
                                        {
                                              // Only the case where no activity can place the call
                                              // is caught here; it is logged through Tools.print.
                                              Tools.print("helloandroid dialing example", "Call failed" + e.toString());
                                        }
                              }
                           });
                      
                      bt3 = new Button(mContext);
                      bt3.setBackgroundResource(R.drawable.dlgblackback);
                      bt3.setTextColor(Color.WHITE);
                      bt3.setTextSize(18);
                      bt3.setTypeface(Typeface.DEFAULT_BOLD);
                      bt3.setOnClickListener(new View.OnClickListener() {
                         
                         @Override
                         public void onClick(View v) {
                            bt3.setBackgroundResource(R.drawable.dlgblackblue);
                           
                            mPopupWindow.dismiss();
                            absMap.setClickable(true);
                         }
                      });
                      bt3.setText(R.string.txtCancel);
                      
                        bt2 = null;
                        // The website button is added only when url_web is non-null and non-empty.
                        if(url_web!=null && !url_web.equalsIgnoreCase("")) {
                         bt2 = new Button(mContext);
                         bt2.setText(R.string.txtViewWebSite);
                         bt2.setBackgroundResource(R.drawable.dlgwhitebackground); 
                         bt2.setTypeface(Typeface.DEFAULT_BOLD);
                         bt2.setTextSize(18);
                         bt2.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                               bt2.setBackgroundResource(R.drawable.dlgblackblue);
                               absMap.setClickable(true);
                               mPopupWindow.dismiss();
                               String URL;
                               if(url_web.startsWith("http"))
                                   URL = url_web;
                               else
                                   URL = "http://"+url_web;
                               Intent intent = new Intent(mContext,ShowWebView.class);
                               intent.putExtra("WebContent", URL);                           
                               mContext.startActivity(intent);
                              
                               
                            }
                         });
                        }
                       
                      // Button order from top to bottom is phone, website if present, then cancel.
                      llpopupnew.addView(bt1);
                      if( bt2!=null )
                       llpopupnew.addView(bt2);
                      llpopupnew.addView(bt3);                      
                      llPopup.addView(llpopupnew);
                       
                       // The popup fills the screen with the Dialog animation; llPopup's bottom
                       // gravity places the button panel at the foot of the screen.
                       mPopupWindow = new PopupWindow (llPopup, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                       mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                       mPopupWindow.showAtLocation(llPopup, Gravity.BOTTOM, 0, 0);                                          
                  }
               });
           }
           }
           else
           {
               // Reached for titles ending in '+' or a phone of "000": only a larger centred label
               // is shown, with no icon and no popup.
               Log.i(TAG, "Here2");
               // A trailing '+' of the title is dropped before display. For example, "Main
               // Gate+" shows as "Main Gate".
               int len = item.getTitle().length();
               TextView tView = new TextView(mContext);      
               tView.setText(item.getTitle());     
               tView.setTextSize(18);      
               tView.setPadding(0, 0, 0, 12);
               tView.setGravity(Gravity.CENTER_VERTICAL);
               customView.setGravity(Gravity.CENTER);
               tView.setTextColor(Color.WHITE);
               tView.setTypeface(Typeface.DEFAULT_BOLD);
               tView.setText(item.getTitle().endsWith("+") ? item.getTitle().substring(0, len-1) : item.getTitle());
               customView.addView(tView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
               customView.y=22;
           }
            
           // The callout is 160x50 pixels, with its top-left corner 90 pixels left of and 108
           // pixels above the pin. A pin at screen point (300,400) therefore puts the corner at
           // (210,292).
           customView.setLayoutParams(new MapView.LayoutParams(160,50,point, -90, -108,MapView.LayoutParams.TOP_LEFT ) );
          
       }
      
       // Returns true for every index, so the base class treats each tap as handled.
       return true;
   }

   @Override
   public void draw(Canvas canvas, MapView mapView, boolean shadow) {
         super.draw(canvas, mapView, shadow);                   
         // After the base draw, the bottom-centre bounds are re-applied to the stored default
         // marker; the return value is not used.
         boundCenterBottom(marker);
   }
   
   
   @Override
   protected OverlayItem createItem(int i) {
       // Called by the base class after populate(); i indexes mOverlays.
       return mOverlays.get(i);
   }

   /**
    * Add a new item to the list, and change the overlay result to indicate to the
    * change to the map
    * @param overlay
    */
   public void addOverlay(OverlayItem overlay) {
       mOverlays.add(overlay);
       // populate() must follow each add so the base class re-reads size() and createItem() and
       // includes the new item.
       populate();
   }

   
   @Override
   public int size() {
       return mOverlays.size();
   }
   
   /**
    * Only sets bottom-centre bounds on the passed drawable; the marker field and the items'
    * drawables are left unchanged, and any exception is swallowed.
    */
   public void setDrawable(Drawable marker){
      try{
     
        boundCenterBottom(marker);
      }catch(Exception e)
      {
         
      }
  }
   
   
 
}
