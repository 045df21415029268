/*
 * Backs up and restores the app's data on external storage under a SmartCarDock folder. The whole
 * shared-preferences map is written with Java object serialization to backup_sharedprefs, and the
 * ButtonDB database file is copied byte for byte to backup_database. Export runs both steps and
 * then shows a success or failure dialog. Import first asks for confirmation, then restores both
 * files and either relaunches the app with its task cleared or shows a failure dialog. While a
 * dialog is showing, its open flag is saved in the instance-state bundle so the dialog can be
 * shown again after the fragment is recreated.
 */
package com.belrolix.smartcardock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

/**
 * Only hosts ConfigFragment, which holds all of the backup logic.
 */
public class PrefBackupActivity extends PreferenceActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Language and theme are applied before super.onCreate, so the activity is set up with
		// them from the start.
		AppUtils.setLanguage(this);
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing fragment, and adding another would stack a second copy.
		if (savedInstanceState == null)
		{
			getFragmentManager().beginTransaction().replace(android.R.id.content, new ConfigFragment()).commit();
		}
		Resources res = SmartCarDock.getContext().getResources();
		getActionBar().setTitle(res.getString(R.string.TEXT_PREF_BACKUP_PREF_NAME));
	}
	
	
	/**
	 * The import and export preferences are wired to onPreferenceClick. Helper methods report
	 * failure by setting mBool_exportError or mBool_importError rather than by throwing.
	 */
	public static class ConfigFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
	{
		/**
		 * Exact class names that restore will deserialize; java.lang.Number is listed because
		 * deserializing an Integer, Long or Float also resolves its Number superclass descriptor.
		 * A backup holding any other class, even a subclass of a listed one, fails the import.
		 */
		private static final String[] BACKUP_PREF_CLASSES = {
			"java.util.HashMap", "java.util.HashSet", "java.lang.String", "java.lang.Number",
			"java.lang.Boolean", "java.lang.Float", "java.lang.Integer", "java.lang.Long"
		};

		/**
		 * Read whole on export; cleared and rewritten on import.
		 */
		private SharedPreferences mSP_sharedPrefs;

		private Preference mExport;
		private Preference mImport;

		/**
		 * Each DlgOpen flag is true while its dialog is showing. onSaveInstanceState stores it,
		 * and onCreate reads it back to reshow the dialog.
		 */
		private Boolean mBool_areYouReadyDlgOpen = false;
		private Boolean mBool_exportSuccessfulDlgOpen = false;
		private Boolean mBool_exportFailureDlgOpen = false;
		private Boolean mBool_importFailureDlgOpen = false;
		/**
		 * Reset to false just before a run; any failing step sets it, and the click handlers read
		 * it to choose the next dialog.
		 */
		private Boolean mBool_exportError = false;
		private Boolean mBool_importError = false;
		/**
		 * Kept so onSaveInstanceState can dismiss the showing dialogs before the activity goes
		 * away.
		 */
		private AlertDialog mAD_areYouReadyDialog = null;
		private AlertDialog mAD_exportSuccessfulDialog = null;
		private AlertDialog mAD_exportFailureDialog = null;
		private AlertDialog mAD_importFailureDialog = null;


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View view = super.onCreateView(inflater, container, savedInstanceState);
			view.setBackgroundColor(Color.BLACK);

			return view;
		}
		

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			// pref_backup must contain preferences keyed "import" and "export"; findPreference
			// returns null otherwise, and the listener calls below would throw.
			addPreferencesFromResource(R.xml.pref_backup);

			Resources res = SmartCarDock.getContext().getResources();
			mSP_sharedPrefs = getPreferenceManager().getSharedPreferences();

			mImport = findPreference("import");			
			mImport.setOnPreferenceClickListener(this);
			mExport = findPreference("export");	
			mExport.setOnPreferenceClickListener(this);
			
			
			// Dialog flags are restored only on recreation, and each one that was open is shown
			// again; its show method sets the flag back to true.
			if (savedInstanceState != null)
			{
				mBool_areYouReadyDlgOpen = savedInstanceState.getBoolean("BACKUP_ARE_YOU_READY_TO_RESTART_DIALOG_OPEN", false);
				if (mBool_areYouReadyDlgOpen)
				{
					showAreYouReadyDialog(mImport);
				}
				
				mBool_exportSuccessfulDlgOpen = savedInstanceState.getBoolean("BACKUP_EXPORT_SUCCESSFUL_DIALOG_OPEN", false);
				if (mBool_exportSuccessfulDlgOpen)
				{
					showExportSuccessfulDialog();
				}

				mBool_exportFailureDlgOpen = savedInstanceState.getBoolean("BACKUP_EXPORT_FAILURE_DIALOG_OPEN", false);
				if (mBool_exportFailureDlgOpen)
				{
					showExportFailureDialog();
				}
				
				mBool_importFailureDlgOpen = savedInstanceState.getBoolean("BACKUP_IMPORT_FAILURE_DIALOG_OPEN", false);
				if (mBool_importFailureDlgOpen)
				{
					showImportFailureDialog();
				}
			}
		}


		@Override
	    public void onResume()
		{
	        super.onResume();
	        // The listener is registered only while resumed, paired with the unregister in
	        // onPause.
	        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	    }


	    @Override
	    public void onPause()
	    {
	        super.onPause();
	        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	    }


	    @Override
	    public void onSaveInstanceState(Bundle savedInstanceState)
		{
	        super.onSaveInstanceState(savedInstanceState);

	        // Only the flag carries over to the new instance. Dismissing does not fire the cancel
	        // listeners, so the flags stay true and the dialogs reappear in onCreate.
	        savedInstanceState.putBoolean("BACKUP_ARE_YOU_READY_TO_RESTART_DIALOG_OPEN", mBool_areYouReadyDlgOpen);
	        if  (mAD_areYouReadyDialog != null)
			{
				mAD_areYouReadyDialog.dismiss();
				mAD_areYouReadyDialog = null;
			}

	        savedInstanceState.putBoolean("BACKUP_EXPORT_SUCCESSFUL_DIALOG_OPEN", mBool_exportSuccessfulDlgOpen);
	        if  (mAD_exportSuccessfulDialog != null)
			{
				mAD_exportSuccessfulDialog.dismiss();
				mAD_exportSuccessfulDialog = null;
			}
	        
	        savedInstanceState.putBoolean("BACKUP_EXPORT_FAILURE_DIALOG_OPEN", mBool_exportFailureDlgOpen);
	        if  (mAD_exportFailureDialog != null)
			{
	        	mAD_exportFailureDialog.dismiss();
	        	mAD_exportFailureDialog = null;
			}
	        
	        savedInstanceState.putBoolean("BACKUP_IMPORT_FAILURE_DIALOG_OPEN", mBool_importFailureDlgOpen);
	        if  (mAD_importFailureDialog != null)
			{
	        	mAD_importFailureDialog.dismiss();
	        	mAD_importFailureDialog = null;
			}
		}


		@Override
		public boolean onPreferenceClick(Preference preference)
		{
			if (preference == mExport)
			{
				// Export runs synchronously with orientation locked. Both steps run even if the
				// first fails, and either one can set mBool_exportError; the return value of
				// saveSharedPreferencesToSD is not used.
				AppUtils.lockOrientation(getActivity());
				mBool_exportError = false;
				saveSharedPreferencesToSD();
				copyDatabaseToSD();
				AppUtils.unlockOrientation(getActivity());
				
				
				if (!mBool_exportError)
				{
					showExportSuccessfulDialog();
				}
				else
				{
					showExportFailureDialog();
				}
			}

			if (preference == mImport)
			{
				showAreYouReadyDialog(preference);
			}


			// Returning false reports the click as not handled, leaving default preference click
			// handling in place.
			return false;
		}
		
		
		/**
		 * The flag is set before the dialog is built, so a state save while it is showing records
		 * it.
		 */
		private void showAreYouReadyDialog(final Preference myPref)
		{
			mBool_areYouReadyDlgOpen = true;

			Resources res = SmartCarDock.getContext().getResources();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConfigFragment.this.getActivity());
			alertDialogBuilder.setTitle(res.getString(R.string.TEXT_ALERT_PLEASE_NOTE));
			alertDialogBuilder.setMessage(res.getString(R.string.TEXT_PREF_BACKUP_IMPORT_DATA_DLG_MSG));
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton(res.getString(R.string.TEXT_ALERT_YES), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// Preferences are restored before the database. If the preference restore
					// succeeds and the database copy then fails, the new preferences stay applied
					// and only the failure dialog is shown.
					AppUtils.lockOrientation(ConfigFragment.this.getActivity());
					mBool_areYouReadyDlgOpen = false;
					mBool_importError = false;
					loadSharedPreferencesFromSD();
					copyDatabaseFromSD();
					AppUtils.unlockOrientation(ConfigFragment.this.getActivity());
					if (!mBool_importError)
					{
						// On success the app's launch intent is started with
						// FLAG_ACTIVITY_CLEAR_TASK, so the app restarts on the restored data.
						Intent intent = ConfigFragment.this.getActivity().getPackageManager().getLaunchIntentForPackage(ConfigFragment.this.getActivity().getPackageName());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
					else
					{
						showImportFailureDialog();
					}
				}
			});
			alertDialogBuilder.setNegativeButton(res.getString(R.string.TEXT_ALERT_NO), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// No and cancel both clear the flag, so a later state save does not bring the
					// dialog back.
					mBool_areYouReadyDlgOpen = false;
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					mBool_areYouReadyDlgOpen = false;
					dialog.dismiss();
				}
			});

			mAD_areYouReadyDialog = alertDialogBuilder.create();
			mAD_areYouReadyDialog.show();
		}
		
		
		/**
		 * Same flag-and-dialog pattern as showAreYouReadyDialog, with only an OK button.
		 */
		private void showExportSuccessfulDialog()
		{
			mBool_exportSuccessfulDlgOpen = true;

			Resources res = SmartCarDock.getContext().getResources();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConfigFragment.this.getActivity());
			alertDialogBuilder.setTitle(res.getString(R.string.TEXT_ALERT_SUCCESS));
			alertDialogBuilder.setMessage(res.getString(R.string.TEXT_PREF_BACKUP_EXPORT_SUCCESS_DIALOG_MSG));
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					mBool_exportSuccessfulDlgOpen = false;
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					mBool_exportSuccessfulDlgOpen = false;
					dialog.dismiss();
				}
			});

			mAD_exportSuccessfulDialog = alertDialogBuilder.create();
			mAD_exportSuccessfulDialog.show();
		}
		
		
		/**
		 * Shown when any export step has set mBool_exportError.
		 */
		private void showExportFailureDialog()
		{
			mBool_exportFailureDlgOpen = true;

			Resources res = SmartCarDock.getContext().getResources();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConfigFragment.this.getActivity());
			alertDialogBuilder.setTitle(res.getString(R.string.TEXT_ALERT_FAILURE));
			alertDialogBuilder.setMessage(res.getString(R.string.TEXT_PREF_BACKUP_EXPORT_FAILURE_DIALOG_MSG));
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					mBool_exportFailureDlgOpen = false;
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					mBool_exportFailureDlgOpen = false;
					dialog.dismiss();
				}
			});

			mAD_exportFailureDialog = alertDialogBuilder.create();
			mAD_exportFailureDialog.show();
		}
		
		
		/**
		 * Shown from the import confirmation when mBool_importError is set, and on recreation.
		 */
		private void showImportFailureDialog()
		{
			mBool_importFailureDlgOpen = true;

			Resources res = SmartCarDock.getContext().getResources();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConfigFragment.this.getActivity());
			alertDialogBuilder.setTitle(res.getString(R.string.TEXT_ALERT_FAILURE));
			alertDialogBuilder.setMessage(res.getString(R.string.TEXT_PREF_BACKUP_IMPORT_FAILURE_DIALOG_MSG));
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					mBool_importFailureDlgOpen = false;
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					mBool_importFailureDlgOpen = false;
					dialog.dismiss();
				}
			});

			mAD_importFailureDialog = alertDialogBuilder.create();
			mAD_importFailureDialog.show();
		}

	    
	    /**
	     * Returns true once the map has been written, even if flush or close then fails. The
	     * failure is still recorded in mBool_exportError, which the click handler reads.
	     */
	    private boolean saveSharedPreferencesToSD()
		{
	    	File ourfolder = null;
			File backupFile = null;
			ObjectOutputStream output = null;
			boolean bool_success = false;
			try
			{
				ourfolder = new File(Environment.getExternalStorageDirectory(), "SmartCarDock");
				if (!ourfolder.exists())
				{
					// The result of mkdir is not checked; a failure shows up when the file is
					// created or opened below.
					ourfolder.mkdir();
				}

				try
				{
					backupFile = new File(ourfolder, "backup_sharedprefs");
					// createNewFile leaves an existing backup in place; the FileOutputStream below
					// truncates it before writing.
					backupFile.createNewFile();
				}
				catch (Exception e)
				{
					mBool_exportError = true;
				}
			}
			catch (Exception ex)
			{
				mBool_exportError = true;
			}

			try
			{
				output = new ObjectOutputStream(new FileOutputStream(backupFile));
				// The map is written as a single object. Import accepts it only if the map's class
				// and every value's class are in BACKUP_PREF_CLASSES.
				output.writeObject(mSP_sharedPrefs.getAll());
				bool_success = true;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				mBool_exportError = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				mBool_exportError = true;
			}
			finally
			{
				try
				{
					if (output != null)
					{
						// A failure here still sets the error flag, even though bool_success is
						// already true.
						output.flush();
						output.close();
					}
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
					mBool_exportError = true;
				}
			}

			return bool_success;
		}
	    

		/**
		 * Returns true only after the whole map has been read and applied; every failure also sets
		 * mBool_importError.
		 */
		private boolean loadSharedPreferencesFromSD()
		{
			File ourfolder = null;
			File backupFile = null;
			ObjectInputStream input = null;			
			FileInputStream fileIn = null;
			boolean bool_success = false;
			try
			{
				ourfolder = new File(Environment.getExternalStorageDirectory(), "SmartCarDock");
				if (!ourfolder.exists())
				{
					ourfolder.mkdir();
				}

				try
				{
					backupFile = new File(ourfolder, "backup_sharedprefs");					
					// If no backup exists, this creates an empty one. Reading it then fails with
					// an EOFException, an IOException, at the stream header rather than with
					// FileNotFoundException.
					backupFile.createNewFile();
				}
				catch (Exception e)
				{
					mBool_importError = true;
				}
			}
			catch (Exception ex)
			{
				mBool_importError = true;
			}

			try
			{
				// fileIn is assigned inside the constructor call so the finally block can close
				// the raw stream when the header cannot be read.
				input = new ObjectInputStream(fileIn = new FileInputStream(backupFile))
				{
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
					{
						// Called for every class descriptor in the stream, including superclasses.
						// For example, an Integer value resolves Integer and then Number, and both
						// pass. Any unlisted class throws InvalidClassException before its object
						// is built, and the IOException catch below records the error.
						if (!isBackupPrefClass(desc.getName()))
						{
							throw new InvalidClassException(desc.getName(), "Unexpected class in preferences backup");
						}
						return super.resolveClass(desc);
					}

					@Override
					protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
					{
						// Proxy classes are refused outright.
						throw new InvalidClassException("Unexpected proxy class in preferences backup");
					}
				};
				// Editor changes are staged until apply. If readObject throws, clear is never
				// applied and the current preferences stay as they were.
				SharedPreferences.Editor prefEdit = mSP_sharedPrefs.edit();

				prefEdit.clear();
				@SuppressWarnings("unchecked")
				Map<String, ?> entries = (Map<String, ?>)input.readObject();
				for (Map.Entry<String, ?> entry : entries.entrySet())
				{
					Object v = entry.getValue();
					String key = entry.getKey();

					// Values of any other class are dropped; because the editor was cleared, their
					// keys end up absent after import.
					if      (v instanceof Boolean) prefEdit.putBoolean(key, ((Boolean)v).booleanValue());
					else if (v instanceof Float)   prefEdit.putFloat(key,   ((Float)v).floatValue());
					else if (v instanceof Integer) prefEdit.putInt(key,     ((Integer)v).intValue());
					else if (v instanceof Long)    prefEdit.putLong(key,    ((Long)v).longValue());
					else if (v instanceof String)  prefEdit.putString(key,  ((String)v));
					else if (v instanceof Set)     prefEdit.putStringSet(key, ((Set<String>)v));
				}
				// apply updates the in-memory preferences at once and writes to disk in the
				// background.
				prefEdit.apply();
				bool_success = true;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				mBool_importError = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				mBool_importError = true;
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				mBool_importError = true;
			}
			finally
			{
				try
				{
					if (input != null)
					{
						input.close();
					}
					else if (fileIn != null)
					{
						// the header could not be read: the file itself is still open
						fileIn.close();
					}
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
					mBool_importError = true;
				}
			}
			
	
			return bool_success;
		}
		
		
		/**
		 * Linear, exact, case-sensitive match against the eight names: "java.util.HashMap" passes,
		 * but "java.util.LinkedHashMap" does not.
		 */
		private static boolean isBackupPrefClass(String name)
		{
			for (String allowed : BACKUP_PREF_CLASSES)
			{
				if (allowed.equals(name))
				{
					return true;
				}
			}
			return false;
		}
		
		
		/**
		 * The database file is read from the app's private databases directory, with the path
		 * built from the package name. If either stream fails to open, the error flag is set and
		 * nothing is copied.
		 */
		@SuppressLint("SdCardPath")
		private void copyDatabaseToSD()
		{
			InputStream in = null;
			OutputStream out = null;
			
			try
			{
				String currentDBPath = "/data/data/" + SmartCarDock.getContext().getPackageName() + "/databases/ButtonDB";
				in = new FileInputStream(currentDBPath);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				mBool_exportError = true;
			}
			File ourfolder = new File(Environment.getExternalStorageDirectory(), "SmartCarDock");
			if (!ourfolder.exists())
			{
				ourfolder.mkdir();
			}
			try
			{
				// Opening creates backup_database or truncates an existing one.
				out = new FileOutputStream(ourfolder.getPath() + "/backup_database");
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				mBool_exportError = true;
			}
			
	        byte[] buf = new byte[1024];
	        int len;
			try
			{
				if (in != null && out != null)
				{
					// Copies in 1024-byte chunks; a 2500-byte file is copied as 1024, 1024 and 452
					// bytes, and the loop stops when read returns -1.
					while ((len = in.read(buf)) > 0)
					{
					    out.write(buf, 0, len);
					}
					out.flush();
					out.close();
					in.close(); 
				}
				else
				{
					mBool_exportError = true;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				mBool_exportError = true;
			}
		}
		
		
		/**
		 * The reverse of copyDatabaseToSD. The backup is opened first, and ButtonDB is opened for
		 * writing only if that succeeded.
		 */
		@SuppressLint("SdCardPath")
		private void copyDatabaseFromSD()
		{
			InputStream in = null;
			OutputStream out = null;
			
			// If the backup folder is missing it is created, and opening backup_database then
			// fails with FileNotFoundException.
			File ourfolder = new File(Environment.getExternalStorageDirectory(), "SmartCarDock");
			if (!ourfolder.exists())
			{
				ourfolder.mkdir();
			}
			try
			{
				in = new FileInputStream(ourfolder.getPath() + "/backup_database");
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				mBool_importError = true;
			}
			try
			{
				String currentDBPath = "/data/data/" + SmartCarDock.getContext().getPackageName() + "/databases/ButtonDB";
				// opening ButtonDB for writing empties it: only with a backup to copy in
				if (in != null) out = new FileOutputStream(currentDBPath);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				mBool_importError = true;
			}
			
	        byte[] buf = new byte[1024];
	        int len;
			try
			{
				if (in != null && out != null)
				{
					while ((len = in.read(buf)) > 0)
					{
					    out.write(buf, 0, len);
					}
					out.flush();
					out.close();
					in.close(); 
				}
				else
				{
					mBool_importError = true;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				mBool_importError = true;
			}
		}

		
		/**
		 * Empty: changes to the preferences, including those made by an import, need no reaction
		 * on this screen.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
		}
	}
}
