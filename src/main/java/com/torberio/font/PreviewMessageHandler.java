/*
 * Turns status codes from the font install tasks and the root check into UI on the handler's
 * thread. Every message first dismisses the activity's progress dialog; msg.what then chooses a
 * toast, a reboot dialog through showRebootDialog, a permission alert, the success path through
 * FontApplier.apply, or showApplyDialog for the root result. Codes without a case go to default
 * and only close the progress dialog.
 */
package com.torberio.font;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torberio.font.install.FontApplier;

  final class PreviewMessageHandler extends Handler {
    final LocalFontPreviewActivity activity;

    PreviewMessageHandler(LocalFontPreviewActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Dismissed before the switch, so the progress dialog from the confirm listeners closes
      // whatever code arrives.
      this.activity.progressDialog.dismiss();
      switch(msg.what) {
      case 3:
        Toast.makeText(activity, activity.getString(R.string.applyfile_not_found), Toast.LENGTH_LONG).show();
        break;
      case 15:
    	Toast.makeText(activity,"sorry,failed" , Toast.LENGTH_LONG).show();
        break;
      case 5:
    	activity.showRebootDialog(this.activity, R.string.apply_old);
        break;
      case 6:
        Toast.makeText(activity, activity.getString(R.string.copy_font_failed), Toast.LENGTH_LONG).show();
        break;
      
      case 4: 
    	activity.showRebootDialog(this.activity, R.string.apply_swipe_china);
        break;
      case 14:
        this.activity.progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_anxiety);
        builder.setMessage(R.string.alert_permission_system_dir);
        // The alert has only one button, and it just dismisses the alert.
        builder.setPositiveButton(R.string.alert_permission_dialog_yes, new DismissDialogListener2(this)).show();
        break;
        
      // Codes 16, 17 and 18 each show a reboot dialog and a toast with the same string.
      case 16:
    	activity.showRebootDialog(this.activity, R.string.apply___);
        Toast.makeText(activity, activity.getString(R.string.apply___), Toast.LENGTH_LONG).show();
        break;	
      case 17:
      	activity.showRebootDialog(this.activity, R.string.apply_system_version);
          Toast.makeText(activity, activity.getString(R.string.apply_system_version), Toast.LENGTH_LONG).show();
          break;
      case 18:
      	activity.showRebootDialog(this.activity, R.string.apply_fail);
          Toast.makeText(activity, activity.getString(R.string.apply_fail), Toast.LENGTH_LONG).show();
          break;
      case 2:
      	activity.showRebootDialog(this.activity, R.string.apply_error);
          break;
      case 8:
    	Toast.makeText(activity, activity.getString(R.string.apply_wrong_command), Toast.LENGTH_LONG).show();
        break;
      case 7:
        this.activity.progressDialog.dismiss();
        // On success the font is applied through FontApplier before the toast; a device check on
        // the application chooses the success text.
        FontApplier.apply(this.activity);
        if (activity.app.isXiaomi()) {
			Toast.makeText(activity, activity.getString(R.string.xiaomi_apply_success),
					Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(activity, activity.getString(R.string.apply_success),
					Toast.LENGTH_LONG).show();
        break;
       case 19:
    	   // Result of the root check: arg1 is 0 with root, 1 without
    	   LocalFontPreviewActivity.showApplyDialog(activity, msg.arg1);
    	   break;
      default:
    	  break;
      }

      this.activity.progressDialog.dismiss();
    }
  }
