/*
 * Checks CaptureValidator against a temporary folder. Only non-empty .jpg files count, so the
 * empty Image_11.jpg and notes.txt are left out. The list is in numeric order of the image number,
 * giving 1, 9, 10 where string order would give 1, 10, 9.
 */
package com.evrinex.components.storage;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CaptureValidatorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void validFilesAreNonEmptyJpegsInShootingOrder() throws Exception {
		for (String name : new String[] { "Image_10.jpg", "Image_9.jpg", "Image_1.jpg", "notes.txt" }) {
			Files.write(new File(folder.getRoot(), name).toPath(), new byte[] { 1 });
		}
		new File(folder.getRoot(), "Image_11.jpg").createNewFile();

		assertEquals(Arrays.asList("Image_1.jpg", "Image_9.jpg", "Image_10.jpg"),
				CaptureValidator.getValidFiles(folder.getRoot().getPath()));
		assertEquals(3, CaptureValidator.getValidFileCount(folder.getRoot().getPath()));
	}
}
