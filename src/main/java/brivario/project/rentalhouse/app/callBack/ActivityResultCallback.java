/*
 * Receives a started activity's outcome from BaseActivity: success with its data, otherwise
 * cancel.
 */
package brivario.project.rentalhouse.app.callBack;

import android.content.Intent;

public interface ActivityResultCallback {
    void onSuccess(Intent data);

    void onCancel();
}
