/*
 * Supplies the folder picker's ListView rows from a list of FileEntry objects. The dialog empties
 * the list with clearEntries, refills it through addEntry and then notifies the list view. getView
 * inflates a new row for each position, with a label and an icon: a two-state up icon for the
 * parent link, a two-state folder icon for directories, or a plain file icon.
 */
package VelreLia.Main;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class FolderListAdapter extends BaseAdapter {
    /**
     * Each array holds two drawables, which are wrapped in a StateDrawable for the row icon.
     */
    private Drawable[] upIcons;
    private Drawable[] folderIcons;
    private Drawable fileIcon;

    /**
     * Raw list holding FileEntry objects; getView casts each item back to FileEntry.
     */
    ArrayList entries = new ArrayList();
    LayoutInflater inflater;
    private final FolderPickerDialog owner;

    public FolderListAdapter(FolderPickerDialog pickerDlg) {
        inflater = LayoutInflater.from(pickerDlg.getContext());
        this.owner = pickerDlg;
        Resources res = pickerDlg.getContext().getResources();

        upIcons = new Drawable[] {
                res.getDrawable(R.drawable.ic_launcher_folder_up_closed),
                res.getDrawable(R.drawable.ic_launcher_folder_up_open)
        };

        folderIcons = new Drawable[] {
                res.getDrawable(R.drawable.ic_launcher_folder_closed),
                res.getDrawable(R.drawable.ic_launcher_folder_open)
        };

        fileIcon = res.getDrawable(R.drawable.file);
    }

    public int getCount() {
        return entries.size();
    }

    public void addEntry(FileEntry entry) 
	{
		// Entries whose path is one of these three mount paths are dropped silently; every other
		// entry is appended, duplicates included.
		if (entry.getPath().equals("/mnt/asec") || entry.getPath().equals("/mnt/obb") || entry.getPath().equals("/mnt/secure")) {}
		else {	
			entries.add(entry);
		}
    }

    public void clearEntries() {
        entries.clear();
    }

    public Object getItem(int position) {
        return entries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call; the passed-in view is not reused.
        View v = inflater.inflate(R.layout.folder, parent, false);

        FileEntry entry = (FileEntry) entries.get(position);

        TextView folderName = (TextView) v.findViewById(R.id.folder_name);

        Drawable icon;

        if (entry.isUpLink) {
            folderName.setText(Localizer.translate("[ .. up one level ]"));    
            icon = new StateDrawable(upIcons);
        } else {
            folderName.setText(entry.getName());
		String name=entry.getName();
		String separator="";
		// volume names of the form XXXX-XXXX are external cards
		if (name.length() == 9) separator=name.substring(4,5);
		if (name.equals("0")) folderName.setText("sdcard (internal)");
		// A nine-character name with a hyphen at index 4, such as "1A2B-3C4D", shows as "1A2B-3C4D
		// (sdcard external)"; the name "0" was relabelled as the internal card above.
		if (name.length() == 9 && separator.equals("-")) folderName.setText(entry.getName() + " (sdcard external)");
            if (entry.isDirectory()) {
                icon = new StateDrawable(folderIcons);
            } else {
                icon = fileIcon;
            }
        }
        
        v.findViewById(R.id.folder_icon).setBackgroundDrawable(icon);

        return v;
    }
}
