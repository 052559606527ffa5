/*
 * Keeps captured file paths grouped by compass section: 18 coarse sections of 20 degrees and 6
 * fine sections of 60 degrees around a full circle. Callers turn an angle into a section index
 * with the static helpers, add paths to that section, and ask whether a section holds any capture.
 * They can also drop every path that fails validation.
 */
package com.evrinex.Catch.photoshoot;

import com.evrinex.components.storage.CaptureValidator;

import java.util.ArrayList;

public class CaptureData {
	/**
	 * One list of paths per 20-degree slice; the outer list is filled in the constructor, so
	 * indexes 0 to 17 exist from the start.
	 */
	private ArrayList<ArrayList<String>> coarseSections;
	/**
	 * One list of paths per 60-degree slice; indexes 0 to 5 exist from the start.
	 */
	private ArrayList<ArrayList<String>> fineSections;

	public CaptureData() {
		// +++ Number of coarse sections for a 360 degree cylinder (Coarse)
		int coarseCaptureReqNumber = 18; // +++ No of sections for coarse
											// captures
		int fineCaptureReqNumber = 6; // +++ No of sections for fine captures
		// The outer lists are filled with empty inner lists, so get(section) works right away for
		// any index in range.
		coarseSections = new ArrayList<ArrayList<String>>(coarseCaptureReqNumber);
		fineSections = new ArrayList<ArrayList<String>>(fineCaptureReqNumber);
		for (int i = 0; i < coarseCaptureReqNumber; i++) {
			coarseSections.add(new ArrayList<String>());
		}

		for (int i = 0; i < fineCaptureReqNumber; i++) {
			fineSections.add(new ArrayList<String>());
		}
	}

	/**
	 * Integer division by a 20-degree slice maps 0 to 359 onto 0 to 17; for example, 250 / 20
	 * gives section 12.
	 */
	public static int toCoarseIndex(int degrees) {
		int sliceWidth = 360 / 18;
		return degrees / sliceWidth;
	}

	/**
	 * Uses 60-degree slices, so 0 to 359 maps to 0 to 5; for example, 250 / 60 gives section 4.
	 */
	public static int toFineIndex(int degrees) {
		int sliceWidth = 360 / 6;
		return degrees / sliceWidth;
	}

	/**
	 * Remove invalid captures
	 */
	public void removeInvalid() {
		for (int i = 0; i < coarseSections.size(); i++) {
			// Iterating over a copy lets entries be removed from the live list inside the loop
			// without a ConcurrentModificationException.
			ArrayList<String> originalSection = new ArrayList<String>(coarseSections.get(i));
			ArrayList<String> validSection = coarseSections.get(i);
			for (String path : originalSection) {
				if (!CaptureValidator.isValid(path)) {
					// remove(Object) drops the first equal entry; a duplicated invalid path
					// appears once per copy in the snapshot, so each occurrence is removed.
					validSection.remove(path);
				}
			}
		}

		for (int i = 0; i < fineSections.size(); i++) {
			ArrayList<String> originalSection = new ArrayList<String>(fineSections.get(i));
			ArrayList<String> validSection = fineSections.get(i);
			for (String path : originalSection) {
				if (!CaptureValidator.isValid(path)) {
					validSection.remove(path);
				}
			}
		}
	}

	/**
	 * The section must already be a valid index (0 to 17), as returned by toCoarseIndex, or get
	 * throws.
	 */
	public void addCoarse(int section, String filePath) {
		coarseSections.get(section).add(filePath);
	}

	public void addFine(int section, String filePath) {
		fineSections.get(section).add(filePath);
	}

	/**
	 * True once at least one path is recorded for the section, and false again if removeInvalid
	 * emptied it.
	 */
	public boolean hasCoarse(int section) {
		return coarseSections.get(section).size() > 0;
	}

	public boolean hasFine(int section) {
		return fineSections.get(section).size() > 0;
	}

}
