/*
 * Answers the explanation dialog for the audio recording permission. Cancel only closes the
 * dialog. OK either opens the app settings page or asks for RECORD_AUDIO again with the owner's
 * permissionRequestCode, so the result reaches the owner's permission result handler.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.fenvaro.musiclib.c.PermissionDialog;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;

class PermissionRequestListener implements PermissionDialog.PermissionListener {
    final HomePlayFragment owner;
    final PermissionDialog dialog;

    PermissionRequestListener(HomePlayFragment owner, PermissionDialog dialog){
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onPermissionCancel() {
        dialog.cancel();
    }

    @Override
    public void onPermissionOk() {
        //不需要显示权限说明时，跳转到应用设置页
        if (!ActivityCompat.shouldShowRequestPermissionRationale(owner.getActivity(), Manifest.permission.RECORD_AUDIO)) {
            SystemUiUtils.openAppSettings(owner.getActivity());
            dialog.dismiss();
        } else {
            //拒绝了,这时候，需要去授权,运行时权限就是这么处理。
            Logger.debug(PermissionRequestListener.class.getSimpleName(),"##申请3");
            owner.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, owner.permissionRequestCode);
        }
        // Runs in both branches, so the dialog is closed after OK whichever path was taken.
        dialog.cancel();
    }
}
