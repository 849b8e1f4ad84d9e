/*
 * Asks for a route file name and saves the current route through cLib.rtSaveRouteFile, returning
 * RESULT_OK or RESULT_CANCELED to the caller. The proposed name is the last route file's name when
 * that ends in .RT2, and otherwise one built by AppState.makeFileName.
 */
package VelreLia.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

public class rt2Save extends Activity {
	
	
	EditText filenameEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.rt2filesave);
		setTitle(Localizer.translate((String)getTitle()));
		
		TextView tv = (TextView) findViewById(R.id.label);
        tv.setText(Localizer.translate((String) tv.getText()));
        
        Button bt = (Button) findViewById(R.id.rtx_save);
        bt.setText(Localizer.translate((String) bt.getText()));
        
        Button bt3 = (Button) findViewById(R.id.rtx_cancel);
        bt3.setText(Localizer.translate((String) bt3.getText()));
        
        String origFilename = "";

    	// Only the file name part is kept, so a full path ending in alps.rt2 is shown as alps.rt2.
    	if(AppState.lastRouteFile.toUpperCase().endsWith(".RT2"))
    		origFilename = new File(AppState.lastRouteFile).getName();
    	else
    		origFilename = AppState.makeFileName("rt", "rt2");
        
        filenameEdit = (EditText) findViewById(R.id.rtx_filename);
        filenameEdit.setText(origFilename);
		
		((Button) findViewById(R.id.rtx_save)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	
            	String rt2FileName =  (filenameEdit.getText().toString());
         		
         		// The extension is added only when it is missing, in any case: alps becomes
         		// alps.rt2, while alps.RT2 is left unchanged.
         		if(!rt2FileName.toUpperCase().endsWith(".RT2"))
         			rt2FileName += ".rt2";
         		
         		int res = cLib.rtSaveRouteFile(rt2FileName);
               
                Intent intent = new Intent();
                // A save code other than 0 or 1 sets no result before finishing.
                if(res == 0) {setResult(RESULT_OK, intent);}
                if(res == 1) {setResult(RESULT_CANCELED, intent);}
                finish();
            }
        });
		
		((Button) findViewById(R.id.rtx_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
	}
}
