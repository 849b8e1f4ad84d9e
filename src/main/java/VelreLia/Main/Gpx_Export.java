/*
 * Screen for naming a GPX export: it passes its title, label and button texts through Localizer,
 * prefills the file name field from AppState.makeFileName, and wires the save and cancel buttons
 * to listener objects built with this activity.
 */
package VelreLia.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Gpx_Export extends Activity {
    EditText filenameField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpx_export);
        setTitle(Localizer.translate((String) getTitle()));

        // Language strings
        TextView label = (TextView) findViewById(R.id.label);
        label.setText(Localizer.translate((String) label.getText()));

        Button export = (Button) findViewById(R.id.wpx_save);
        export.setText(Localizer.translate((String) export.getText()));

        Button cancel = (Button) findViewById(R.id.wpx_cancel);
        cancel.setText(Localizer.translate((String) cancel.getText()));

        // Suggested name built from the "wp" prefix and "gpx" extension; the user can edit it
        // before saving.
        String filename = AppState.makeFileName("wp","gpx");
        filenameField = (EditText) findViewById(R.id.wpx_filename);
        filenameField.setText(filename);

        // Same view as the export button above, so the text translated there and this listener
        // apply to one button.
        Button ok = (Button) findViewById(R.id.wpx_save);
        View.OnClickListener ocl1 = new GpxExportClickListener(this);
        ok.setOnClickListener(ocl1);

        Button cancel1 = (Button) findViewById(R.id.wpx_cancel);
        View.OnClickListener ocl2 = new CancelClickListener(this);
        cancel1.setOnClickListener(ocl2);
    }
}
