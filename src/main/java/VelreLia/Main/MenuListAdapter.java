/*
 * Builds list rows for a MainMenus object, filling them according to menus.type: "rte" rows show a
 * route label, a waypoint count with first and last labels and a route icon, while "menu" and
 * "toolbar" rows show a label, a subtitle from getItemLabel and a bitmap decoded from the menu
 * directory. Decoded bitmaps are stored in menus.menuBitmaps and reused on later calls. Every
 * per-row value comes from parallel arrays in menus indexed by list position.
 */
package VelreLia.Main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

public class MenuListAdapter extends ArrayAdapter 
{
	final MainMenus menus;
	
	public MenuListAdapter(MainMenus m, Context context, int resource,
			String[] strings) {
		
		super( context, resource, strings );
		
		menus = m;
    }
	
	/**
	 * Starts from menuTargets and lets each matching action code replace it; the toggle suffix is
	 * then appended to whatever label remains, e.g. an on toggle with target "Grid" gives "Grid"
	 * plus the translated " [ ON ]".
	 */
	String getItemLabel(int position)
	{
		String label = menus.menuTargets[position];
		
		if ( menus.actionCodes[position] == 3059 )
			label = AppState.customMenuDescription;

		if ( menus.actionCodes[ position ] == 3018 )
		{
		 // The native count is formatted with pattern "#", a plain integer without grouping, e.g.
		 // 12345 stays "12345".
		 int points = cLib.trNumTrackPointsLoaded();
		 DecimalFormat format = new DecimalFormat("#"); 
		 String t = format.format(points);  
		 label = Localizer.translate("Load an VelreLia track file [ ") + t + Localizer.translate(" points used of 100000")+" ]"; 
		}    
		
		 if ( menus.actionCodes[ position ] == 3008 )
		 {
			 // Only the last path element is shown, e.g. a path ending in /names.txt gives
			 // names.txt.
			 File f = new File( AppState.lastNameSearchFile );
			 String nameFileName = f.getName();
			 label = Localizer.translate("Current Name Search File")+" [ "+nameFileName+" ]";
		  }
		  
		 
		 if ( menus.actionCodes[ position ] == 3009 )
		 {
			 File f = new File(AppState.portraitMapPath);
			 String mapFileName = f.getName();
			 label = Localizer.translate("Current Portrait File")+" [ "+mapFileName+" ]";
		  }

		 if ( menus.actionCodes[ position ] == 3010 )
		 {
			 File f = new File(AppState.landscapeMapPath);
			 String mapFileName = f.getName();
			 label = Localizer.translate("Current Landscape File")+" [ "+mapFileName+" ]";
		 }
		  
		 
		 if( ActionChecker.isToggleAction( menus.actionCodes[ position ] ))
		 {
			 if( ActionChecker.isActionOn( menus.actionCodes[ position ] ))
			 {
				 label = label + Localizer.translate(" [ ON ]");
			 }
			 else
			 {    
				 label = label + Localizer.translate(" [ OFF ]");	            
			 }
		 }

		 return label;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		
       final LayoutInflater  inflater = menus.getLayoutInflater();
       
        // A fresh row is inflated on each call rather than reusing convertView.
        convertView = inflater.inflate(R.layout.std_list_2lines, parent, false);
        
        TextView textView2,
        textView3;
        
        ImageView imageView = (ImageView) convertView.findViewById(R.id.std_list_2lines1);
         
	    // A type other than "rte", "menu" or "toolbar" returns the inflated row unfilled.
	    if ( menus.type.equals("rte")  )
	    {
	        textView2 = (TextView) convertView.findViewById(R.id.std_list_2lines2);
	        textView2.setText(menus.routeLabels[position]);
	        
	        textView3 = (TextView) convertView.findViewById(R.id.std_list_2lines3);
	        
	        // A route with zero waypoints shows "Empty" in place of the count and end labels.
	        if( menus.routeWpCounts[position] == 0 )
	        	textView3.setText( Localizer.translate("Empty") );
	        else
	           textView3.setText( Localizer.translate("Number Wps : ") + menus.routeWpCounts[position] + Localizer.translate("  First Wp : ") 
	            	+ menus.routeFirstLabels[position] + "  Last Wp : " + 
	            		menus.routeLastLabels[position] ); 
	        
	    	imageView.setImageResource(R.drawable.route1);
	    }
	    	    
	    
	    
	    if ( menus.type.equals("menu") || menus.type.equals("toolbar") )
	    {
	        textView2 = (TextView) convertView.findViewById(R.id.std_list_2lines2);
	        textView2.setText(menus.menuLabels[position]);
	        
	        textView3= (TextView) convertView.findViewById(R.id.std_list_2lines3);
	        textView3.setText( getItemLabel( position ));
	        

	    		
			// Decoded from menuDir plus this entry's extra name only while the cached slot is
			// null, then kept in the shared array.
			if ( menus.menuBitmaps[position] == null)
			{
				BitmapFactory.Options opt = new BitmapFactory.Options();

				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				menus.menuBitmaps[position] = BitmapFactory.decodeFile( menus.menuDir+"/"+menus.menuExtras[position] );
			}
			
        	imageView.setImageBitmap( menus.menuBitmaps[position] );
	        
	    }

        return convertView;
    }

}
