/*
 * A dialog that lets the user browse the file system and choose a folder, or a file when
 * selectFiles is true. The constructor sets up the buttons and the list and starts in the parent
 * folder of AppState.dataPath, or in /storage on API 16 and later when it exists. It then calls
 * refreshEntries, which refills the FolderListAdapter. Tapping a row either moves into that entry
 * and refreshes the list, or, in file mode, records the file. OK calls the result listener with
 * BUTTON_POSITIVE before the dialog closes, and the listener can read the result from
 * getSelectedPath.
 */
package VelreLia.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class FolderPickerDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private FileEntry currentFolder;
	private boolean selectFiles;
	private ListView folderList;
	private TextView currentFolderLabel;
	private View okButton;
	private FolderListAdapter entryAdapter;
	private File rootFolder;
	private DialogInterface.OnClickListener resultListener;
	/**
	 * Directories and plain files are listed through separate filters, so directories always come
	 * before files in the list.
	 */
	private FileFilter dirFilter = new DirectoryFilter(this);
	private FileFilter fileFilter = new FileOnlyFilter(this);
	private FileEntry selectedFile;

	public FolderPickerDialog(Context context, DialogInterface.OnClickListener resultListener, int titleId, int resultStrId) {
		// With this constructor the dialog works in folder mode.
		this(context, resultListener, titleId, resultStrId, false);
	}

	public FolderPickerDialog(Context context, DialogInterface.OnClickListener resultListener, int titleId, int resultStrId, boolean selectFiles) {
		// Dialog treats this int as a theme resource; the visible title is set below from the
		// pick_file or pick_folder string.
		super(context, titleId);

		this.resultListener = resultListener;
		this.selectFiles = selectFiles;

		setTitle(selectFiles ? Localizer.translate(context.getString(R.string.pick_file)) : Localizer.translate(context.getString(R.string.pick_folder)));

		setContentView(R.layout.folders);

		Button ok_btn= (Button)findViewById(R.id.ok_btn);
		ok_btn.setText(Localizer.translate((String) ok_btn.getText()));
		Button cancel_btn= (Button)findViewById(R.id.cancel_btn);
		cancel_btn.setText(Localizer.translate((String) cancel_btn.getText()));
		rootFolder = new File("/");

		okButton = findViewById(R.id.ok_btn);
		okButton.setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);

		currentFolderLabel = (TextView) this.findViewById(R.id.current_folder);
		currentFolderLabel.setSelected(true);
		
		folderList = (ListView) this.findViewById(R.id.folders);
		folderList.setOnItemClickListener(this);

		AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f);
		fadein.setDuration(250);

		LayoutAnimationController controller = new LayoutAnimationController(fadein);
		folderList.setLayoutAnimation(controller);

		entryAdapter = new FolderListAdapter(this);

		folderList.setAdapter(entryAdapter);

		File f = new File(AppState.dataPath);
		String s= f.getParent(); 
		currentFolder = new FileEntry(this, s);; 

		// SDK_INT greater than 15 means API level 16 or newer.
		if (Build.VERSION.SDK_INT > 15){
			if (AppState.fileExists("/storage")){
				currentFolder = new FileEntry(this, "/storage");
			}
		}

		refreshEntries();
	}

	public String getSelectedPath() {
		// In folder mode the result is the folder being shown; in file mode it is the tapped file,
		// or null if no file has been tapped since the last move into a folder.
		return selectFiles == false ? currentFolder.getAbsolutePath() : selectedFile != null ? selectedFile.getAbsolutePath() : null;
	}

	public void onClick(View v) {
		// Cancel, or OK when no listener is set, only closes the dialog.
		if (v == okButton && resultListener != null) {
			resultListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		}

		dismiss();
	}

	// Rebuilds the list of entries in the current folder
	private void refreshEntries() {
		currentFolderLabel.setText(currentFolder.getAbsolutePath());

		entryAdapter.clearEntries();

		// Every folder except the file system root gets an up-link row first.
		if (!currentFolder.equals(rootFolder)) {
			entryAdapter.addEntry(new FileEntry(this, currentFolder, true));
		}
		
		String cf = currentFolder.getAbsolutePath();
		// At /storage or / an extra entry built from AppState.dataPath is added.
		if (cf.equals("/storage") || cf.equals("/")){
			FileEntry fe = new FileEntry(this, AppState.dataPath); 
			entryAdapter.addEntry(new FileEntry(this, fe));
		}
		
		// When the folder can't be listed, a /storage entry is offered instead, so the user still
		// has somewhere to go.
		File[] children = currentFolder.listFiles(dirFilter);
		if (children!=null){
			Arrays.sort(children);
			for (int i = 0; i<children.length; i++){
				if (children[i].canRead()){
					String ch = children[i].getPath();
					// Unreadable children are skipped, and these system paths are hidden; they are
					// matched as full paths, so they are only hidden when listing the root.
					if (ch.equals("/dev")||ch.equals("/etc")||ch.equals("/acct")||ch.equals("/d")||ch.equals("/efs")||
							ch.equals("/factory")||ch.equals("/lib")||ch.equals("/proc")||ch.equals("/sys")||
							ch.equals("/system")||ch.equals("/vendor")){
					} else {
						entryAdapter.addEntry(new FileEntry(this, children[i]));
					}
					
				}
			}
		}else{
			FileEntry fe = new FileEntry(this, "/storage"); 
			entryAdapter.addEntry(new FileEntry(this, fe));
		}
		
		// In file mode the sorted files are added after the directories.
		if (selectFiles) {
			File[] files = currentFolder.listFiles(fileFilter);

			if (files != null) {
				Arrays.sort(files);

				for (int i=0; i<files.length; i++) {				
						entryAdapter.addEntry(new FileEntry(this, files[i]));
				}
			}
		}

		entryAdapter.notifyDataSetChanged();
		// Returns to the first row and replays the 250 ms fade-in on each refresh.
		folderList.setSelection(0);
		folderList.startLayoutAnimation();
	}

	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		if (selectFiles) {

			FileEntry fe = (FileEntry) entryAdapter.getItem(pos);

			// Entering a directory clears any file choice; tapping a file only shows its path and
			// keeps currentFolder unchanged.
			if (fe.isDirectory()) {
				currentFolder = fe;
				refreshEntries();
				selectedFile = null;
			} else {
				currentFolderLabel.setText(fe.getAbsolutePath());
				selectedFile = fe;
			}
		} else {
			// In folder mode every tap moves into the entry, including the up link.
			currentFolder = (FileEntry) entryAdapter.getItem(pos);
			refreshEntries();
		}
	}
}
