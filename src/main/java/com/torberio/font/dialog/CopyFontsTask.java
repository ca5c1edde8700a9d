/*
 * Copies each file whose name ends in ".ttf" from a "font" folder on external storage into another
 * app's fonts folder, and does the copying on a background thread. The listener's progress dialog
 * is shown while the task runs. onPreExecute shows the dialog on the UI thread, doInBackground
 * runs copyFonts, and onPostExecute dismisses the dialog. The result is null on every path, so the
 * Integer handed on carries no count.
 */
package com.torberio.font.dialog;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class CopyFontsTask extends AsyncTask {
    final ScanFontsDialogListener listener;

    CopyFontsTask(ScanFontsDialogListener scanFontsDialogListener) {
        this.listener = scanFontsDialogListener;
    }

    /**
     * Returns null on every path. When the source folder is missing or is not a directory, the
     * method returns before listing anything. Otherwise each matching file is streamed into the
     * target folder in 1024-byte chunks until read returns -1.
     */
    private Integer copyFonts() {
        File fontDir = new File(Environment.getExternalStorageDirectory() + "/font");
        if (!fontDir.exists() || !fontDir.isDirectory()) {
            return null;
        }
        // The filter's match is case-sensitive, so "a.ttf" is copied but "A.TTF" is skipped.
        File[] listFiles = fontDir.listFiles(new TtfFilenameFilter(this));
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File readerFontDir;
        for (File fontFile : listFiles) {
            try {
                inputStream = new FileInputStream(fontFile);
                // The target folder is checked once per file. When it does not exist, the source
                // stream is still opened and closed, but nothing is written.
                readerFontDir = new File(Environment.getExternalStorageDirectory() + "/iReader/fonts");
                if (readerFontDir.exists()) {
                    outputStream = new FileOutputStream(new File(readerFontDir, fontFile.getName()));
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                }
                try {
                	inputStream.close();
                	if (outputStream != null) {
                		outputStream.close();
                	}
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
                try {
                	if (inputStream != null) {
                		inputStream.close();
                	}
                	if (outputStream != null) {
                		outputStream.close();
                	}
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            } catch (Throwable th) {
                try {
                	if (inputStream != null) {
                		inputStream.close();
                	}
                	if (outputStream != null) {
                		outputStream.close();
                	}
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
                throw th;
            }
        }
        return null;
    }

    protected final Object doInBackground(Object... objArr) {
        return copyFonts();
    }

    /**
     * Runs on the UI thread after doInBackground, so the dialog is dismissed only after the last
     * file has been handled.
     */
    protected final void onPostExecute(Object obj) {
	    this.listener.progressDialog.dismiss();
	    super.onPostExecute((Integer) obj);
    }

    protected final void onPreExecute() {
	    this.listener.progressDialog.show();
	    super.onPreExecute();
    }
}
