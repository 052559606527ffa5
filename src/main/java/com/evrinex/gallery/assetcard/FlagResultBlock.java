/*
 * Shows a success toast when flagging returned no error and a failure toast otherwise. It reaches
 * the activity through the confirm listener's fragment.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.feedback.ToastHelper;

class FlagResultBlock extends Block2V {
    final ReportConfirmListener clickListener;

    FlagResultBlock(ReportConfirmListener listener) {
        clickListener = listener;
    }

    @Override
    public void run(Object result, Object error) {
        if (error == null) {
            ToastHelper.showTextToast(ResourceIds.text_flag_success_toast,
                    clickListener.fragment.getActivity());
        } else {
            ToastHelper.showTextToast(ResourceIds.text_flag_failure_toast,
                    clickListener.fragment.getActivity());
        }
    }
}
