/*
 * IOException wrapper that keeps its own cause and an optional error code, and turns known codes
 * into localized text. getMessage compares the code with four ResourceIds error ids and loads the
 * matching label string through the application instance. The default -1, or any other code, falls
 * back to the superclass message.
 */
package com.evrinex.gallery.image;

import com.evrinex.ak.Application;
import com.evrinex.gallery.ResourceIds;

import java.io.IOException;

public class GalleryIOException extends IOException {
    /**
     * Kept here because neither constructor passes the cause on to IOException; getCause returns
     * this field instead.
     */
    private Throwable cause;
    private int errorCode = -1;

    public GalleryIOException(Throwable cause) {
        this.cause = cause;
    }

    public GalleryIOException(Throwable cause, int errorCode) {
        this(cause);
        this.errorCode = errorCode;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    @Override
    public String getLocalizedMessage() {
        // No constructor sets a detail message, so super.getMessage() yields null here. The call
        // then falls to Throwable's getLocalizedMessage, which dispatches to the overriding
        // getMessage below.
        String message = super.getMessage();
        return message != null ? message : super.getLocalizedMessage();
    }

    @Override
    public String getMessage() {
        String message = null;

        if (errorCode == ResourceIds.error_mkdir)
            message = Application.getInstance().getString(ResourceIds.label_gallery_error_mkdir);
        else if (errorCode == ResourceIds.error_create_file)
            message = Application.getInstance().getString(ResourceIds.label_gallery_error_create_file);
        else if (errorCode == ResourceIds.error_save_image)
            message = Application.getInstance().getString(ResourceIds.label_gallery_error_save_image);
        else if (errorCode == ResourceIds.error_out_of_memory)
            message = Application.getInstance().getString(ResourceIds.label_gallery_error_out_of_memory);

        return message != null ? message : super.getMessage();
    }
}
