/*
 * An activity shows an export form and localizes its title, label and both buttons. It fills the
 * filename field with a default from AppState.makeFileName("wp", "wpt"). It then attaches save and
 * cancel listeners that are each given this activity.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

// export waypoints to file ----------------------------------------------------------------------------------------------------

public class wpExport extends Activity {

	/**
	 * Package-visible and assigned in onCreate, so it is null until onCreate has run.
	 */
	EditText fileName;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wpfileexport);
        setTitle(Localizer.translate((String)getTitle()));
        
        // localize form fields
        TextView text = (TextView) findViewById(R.id.label); text.setText(Localizer.translate((String)text.getText()));
        Button button = (Button) findViewById(R.id.wpx_save); button.setText(Localizer.translate((String)button.getText()));
        button = (Button) findViewById(R.id.wpx_cancel); button.setText(Localizer.translate((String)button.getText()));

        // The default name is written into the field before the listeners are attached, so a save
        // with no edit uses it.
        String txt = AppState.makeFileName("wp", "wpt"); // set default filename
        fileName = (EditText) findViewById(R.id.wpx_filename);
        fileName.setText(txt);

        // This looks up the same save button as the localizing step above, this time to attach its
        // listener.
        Button okButton = (Button) findViewById(R.id.wpx_save);
        okButton.setOnClickListener(new WpExportSaveListener(this));
        
        Button cancelButton = (Button) findViewById(R.id.wpx_cancel);
        cancelButton.setOnClickListener(new WpExportCancelListener(this));
    }
}
