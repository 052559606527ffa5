/*
 * Reports upload progress: it receives the current step and the step count as Doubles, sets them
 * as the dialog's progress and maximum, and shows a message for that step.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;

class UploadProgressCallback extends Block2V {
    final AssetEditFragment fragment;

    UploadProgressCallback(AssetEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object statusValue, Object maxValue) {

        // Both values must arrive as Double or the cast throws. intValue then truncates any
        // fraction.
        int status = ((Double) statusValue).intValue();
        int max = ((Double) maxValue).intValue();

        fragment.progressDialog.setMax(max);
        fragment.progressDialog.setProgress(status);

        String msg = "";

        // Steps 1 to 6 map to the messages from the server lookup through publishing. Any other
        // status, such as 0 or 7, leaves msg empty, so the dialog shows a blank message.
        switch(status) {
        case 1:
            msg = AssetEditFragment.getServerMessage;
            break;
        case 2: 
            msg = AssetEditFragment.uploadThumbMessage;
            break;
        case 3:
            msg = AssetEditFragment.addThumbMessage;
            break;
        case 4:
            msg = AssetEditFragment.addPrimaryThumbMessage;
            break;
        case 5:
            msg = AssetEditFragment.editMetadataMessage;
            break;
        case 6:
            msg = AssetEditFragment.publishMessage;
            break;
        }
        
        fragment.progressDialog.setMessage(msg);
        
    }
}
