/*
 * Lists one row per page reported by cLib.MaxPages(). A tap selects that page through
 * GpsController, asks MainView to reload and closes the screen. A static refreshing flag, when
 * set, makes tick send redraw messages to handler for a few ticks before clearing itself.
 */
package VelreLia.Main;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import java.text.DecimalFormat;
import java.util.Timer;

// ***************************************************************************

public class PageMenu extends ListActivity   {

	/**
	 * Static and not private, so code outside this screen can request a refresh.
	 */
	static boolean refreshing = false;
	
	// *************************************************************************

	String[] pageNames;

	private Timer timer;
	
	Bitmap[]thumbnails = new Bitmap[51];
	
	DecimalFormat pageFormat = new DecimalFormat("#");

	int tickCount = 0;
	
	// ***********************************************************************
	// Page Menu

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All 51 thumbnail slots start empty on each create.
        for (int i = 0; i < 51; i++) {
        	thumbnails[i] = null;
        }
        
        // One row per page; the entries are not filled here.
        pageNames = new String[cLib.MaxPages()];

        PageAdapter adapter = new PageAdapter(this, this, R.layout.page_menu, pageNames);
        setListAdapter(adapter);

        String s = (String) getTitle();
        s = Localizer.translate(s);
        setTitle(s);

	}

    // *************************************************************************
    // Refresh tick

    private Handler handler = new PageHandler(this);

    private void tick() {
        // From tickCount 0, message 1 is sent at counts 0 through 4, five messages. refreshing is
        // then cleared, and the increment after the reset leaves tickCount at 1.
        if (refreshing) {
            handler.sendEmptyMessage(1);

            if (tickCount > 3) {
                refreshing = false;
                tickCount = 0;
            }

            tickCount++;
        }
    }

    // ***************************************************************************
	// Data entry

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		super.onListItemClick(list, view, position, id);

    	// List positions count from 0 and pages from 1, so row 0 selects page 1.
    	GpsController.setPage(position + 1);
    	MainView.requestReload();
		finish();

	}

	// ***************************************************************************

}
