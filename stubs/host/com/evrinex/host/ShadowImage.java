/*
 * Images are Engine.Img objects behind Engine handles; row y of a 4-wide image is pixels 4y to
 * 4y+3.
 */
package com.evrinex.host;

import com.evrinex.ak.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the natives of com.evrinex.ak.Image (an engine image): Engine.Img rows, bottom-up. */
@Implements(Image.class)
public class ShadowImage {

	private static Engine.Img img(long internal) {
		return Engine.get(internal);
	}

	@Implementation
	protected static long allocateImg(int width, int height) {
		return Engine.register(new Engine.Img(width, height));
	}

	@Implementation
	protected static long setImg(long cpp) {
		return Engine.register(Engine.get(cpp));
	}

	@Implementation
	protected int getHeight(long internal) {
		return img(internal).height;
	}

	@Implementation
	protected int getWidth(long internal) {
		return img(internal).width;
	}

	@Implementation
	protected void readRow(long internal, int y, int[] rowPixels) {
		Engine.Img img = img(internal);
		System.arraycopy(img.pixels, y * img.width, rowPixels, 0, img.width);
	}

	@Implementation
	protected void writeRow(long internal, int y, int[] rowPixels) {
		Engine.Img img = img(internal);
		System.arraycopy(rowPixels, 0, img.pixels, y * img.width, img.width);
	}

	/** Image.Destructor: lets go of the image handle. */
	@Implements(className = "com.evrinex.ak.Image$Destructor")
	public static class ShadowDestructor {
		@Implementation
		protected void destroy(long h) {
			Engine.release(h);
		}
	}
}
