/*
 * A dialog with no title bar whose content is either a caller's view at the given width and height
 * or the customdialog layout.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welvelia.edgellccres.R;

public class CustomDialog extends Dialog
{
   public CustomDialog(Context context,View myView, int width, int height)
   {
      super(context);
      // The feature must be requested before setContentView, which Android requires.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(myView,new ViewGroup.LayoutParams (width,height));
   }
   public CustomDialog(Context context)
   {
      super(context); 
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.customdialog);
   }
}
