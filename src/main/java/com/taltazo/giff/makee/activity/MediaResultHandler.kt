/*
 * Receives the picker's activity result and passes the "pickerMedia" list to the caller's
 * callback. The callback is skipped if the result is not RESULT_OK, has no data, or carries a
 * missing or empty list.
 */
package com.taltazo.giff.makee.activity

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.taltazo.giff.makee.entity.MediaModel

internal class MediaResultHandler(
    private val callback: PickerMediaActivity.MediaPickCallback?,
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val mediaList = result.data!!.getParcelableArrayListExtra<MediaModel>("pickerMedia")
            if (!mediaList.isNullOrEmpty()) {
                // A null callback means the picked list is silently dropped.
                callback?.onMediaPicked(mediaList)
            }
        }
    }
}
