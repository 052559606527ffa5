package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;

class UploadProgressCallback extends Block2V {
    final AssetEditFragment outer;

    UploadProgressCallback(AssetEditFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run(Object intStatus, Object intMax) {

        int status = ((Double) intStatus).intValue();
        int max = ((Double) intMax).intValue();

        outer.progressDialog.setMax(max);
        outer.progressDialog.setProgress(status);

        String msg = "";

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
        
        float progress = (float) status / (float) max;
        
        outer.progressDialog.setMessage(msg);
        
    }
}
