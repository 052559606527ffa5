/*
 * Checks ProjectStore, the singleton that reads and writes capture projects and their photos
 * through the provider and keeps each project's folders on disk. setUp gives the singleton the
 * application context before every test. photo() writes a one-byte file into a project's capture
 * folder and records it with savePhoto at rotation 90. row() opens a project's raw provider row
 * for the columns ProjectRecord has no getter for.
 */
package com.evrinex.Catch.db.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.evrinex.Catch.db.ProjectsContract;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProjectStoreTest {
	private ProjectStore store;

	@Before
	public void setUp() {
		store = ProjectStore.getInstance();
		store.setContext(RuntimeEnvironment.getApplication());
	}

	private String photo(ProjectRecord project, String name) throws Exception {
		File file = new File(project.getCaptureDirPath(), name);
		java.nio.file.Files.write(file.toPath(), new byte[] { 1 });
		// The file exists before its row is saved, so tests that delete photos can check that the
		// file goes too.
		store.savePhoto(project.getProjectId(), 90, false, name, file.getPath());
		return file.getPath();
	}

	/**
	 * Returns the cursor positioned on the first match; the caller closes it.
	 */
	private Cursor row(String projectId) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProjectsContract.CONTENT_URI,
				null, "projectid = ?", new String[] { projectId }, null);
		c.moveToFirst();
		return c;
	}

	@Test
	public void createNewProjectStoresTheRowWithDefaultsAndMakesItsFolders() {
		ProjectRecord created = store.createNewProject(ProjectStatus.GETTING_PHOTOSHOOT);
		ProjectRecord project = store.getProject(created.getProjectId());

		assertEquals(ProjectStatus.GETTING_PHOTOSHOOT, project.getStatus());
		assertEquals(RunningState.NOT_STARTED, project.getRunningState());
		assertEquals(ErrorState.NOT_SET, project.getErrorState());
		assertEquals("0", project.getAssetId());
		// The capture folder sits inside a folder named by the project id under the captures
		// directory, beside its thumb and 3dp folders.
		File captureDir = new File(project.getCaptureDirPath());
		assertTrue(captureDir.isDirectory());
		assertEquals(new File(ProjectStore.getCapturesDirectory(RuntimeEnvironment.getApplication()), created.getProjectId()),
				captureDir.getParentFile());
		assertTrue(new File(captureDir.getParentFile(), "thumb").isDirectory());
		assertTrue(new File(captureDir.getParentFile(), "3dp").isDirectory());
		// Each new project gets its own id.
		assertFalse(created.getProjectId().equals(store.createNewProject(ProjectStatus.NOT_SET).getProjectId()));
		// An unknown id gives null rather than an empty record.
		assertNull(store.getProject("missing"));
	}

	@Test
	public void savePhotoUpdatesByPathOrInsertsAndPhotosCanBeListedFoundAndDeleted() throws Exception {
		ProjectRecord project = store.createNewProject(ProjectStatus.GETTING_PHOTOSHOOT);
		String first = photo(project, "Image_1.jpg");
		String second = photo(project, "Image_2.jpg");
		// Saving again under an existing path updates that row, turning rotation 90 into 180,
		// instead of adding a third.
		store.savePhoto(project.getProjectId(), 180, false, "Image_1.jpg", first);
		store.updatePhotoUploaded(second, true);

		assertEquals(2, store.getPhotosForProject(project.getProjectId()).size());
		assertEquals(180, store.getPhotoByPath(first).getRotation());
		assertTrue(store.getPhotoByPath(second).isUploaded());

		assertTrue(store.deletePhotoByPath(first));
		assertNull(store.getPhotoByPath(first));
		// After the first photo is deleted, the remaining row is the second one.
		assertEquals(second, store.getPhotosForProject(project.getProjectId()).get(0).getPath());
	}

	@Test
	public void updatesReachTheProjectRow() {
		ProjectRecord project = store.createNewProject(ProjectStatus.NOT_SET);
		String id = project.getProjectId();
		store.updateStatus(id, ProjectStatus.UPLOADING_IMAGES);
		store.updateRunningState(id, RunningState.ERROR);
		store.updateErrorState(id, ErrorState.CONNECTION_TIMEOUT);
		// updateAssetId returns the number of rows changed and also sets the value on the record
		// passed in, as the assertion on project shows.
		assertEquals(1, store.updateAssetId(project, "42"));
		store.updatePhotosceneId(project, "ps7");
		store.updatePhotosceneStatus(id, "Processing");
		store.updateScenePercentage(id, 55);
		store.updatePhotoCount(id, 12);
		store.updatePicsUploaded(id, 5);

		ProjectRecord read = store.getProject(id);
		assertEquals(ProjectStatus.UPLOADING_IMAGES, read.getStatus());
		assertEquals(RunningState.ERROR, read.getRunningState());
		assertEquals(ErrorState.CONNECTION_TIMEOUT, read.getErrorState());
		assertEquals("42", read.getAssetId());
		assertEquals("42", project.getAssetId());
		assertEquals("ps7", read.getPhotosceneId());
		// Scene status, percentage, photo count and uploaded count are checked on the raw row.
		Cursor c = row(id);
		assertEquals("Processing", c.getString(c.getColumnIndex("photosceneStatus")));
		assertEquals(55, c.getInt(c.getColumnIndex("scenePercentage")));
		assertEquals(12, c.getInt(c.getColumnIndex("noofpictures")));
		assertEquals(5, c.getInt(c.getColumnIndex("picsUploaded")));
		c.close();

		// updateStatusCode takes the enum's ordinal, and getStatus maps it back to the same value.
		store.updateStatusCode(id, ProjectStatus.CAPTURE_SUCCESS.ordinal());
		assertEquals(ProjectStatus.CAPTURE_SUCCESS, store.getProject(id).getStatus());
	}

	@Test
	public void projectsAreCountedAndSelectedByRunningState() {
		ProjectRecord running = store.createNewProject(ProjectStatus.NOT_SET);
		ProjectRecord paused = store.createNewProject(ProjectStatus.NOT_SET);
		ProjectRecord idle = store.createNewProject(ProjectStatus.NOT_SET);
		store.updateRunningState(running.getProjectId(), RunningState.RUNNING);
		store.updateRunningState(paused.getProjectId(), RunningState.PAUSED);

		// Running-state queries take ordinals; getProjectsByRunningStates takes them as strings.
		assertEquals(1, store.countProjectsByRunningState(RunningState.RUNNING.ordinal()));
		assertEquals(paused.getProjectId(),
				store.getProjectsByRunningState(RunningState.PAUSED.ordinal()).get(0).getProjectId());
		List<ProjectRecord> some = store.getProjectsByRunningStates(new String[] {
				String.valueOf(RunningState.NOT_STARTED.ordinal()), String.valueOf(RunningState.PAUSED.ordinal()) });
		// The idle project (NOT_STARTED) and the paused one match, and the running one does not,
		// giving 2.
		assertEquals(2, some.size());
		assertEquals(3, store.getAllProjects().size());
		assertTrue(ProjectStore.isProjectPaused(paused.getProjectId()));
		assertFalse(ProjectStore.isProjectPaused(idle.getProjectId()));
	}

	@Test
	public void deleteProjectRemovesItsRowPhotosAndFiles() throws Exception {
		ProjectRecord project = store.createNewProject(ProjectStatus.NOT_SET);
		ProjectRecord other = store.createNewProject(ProjectStatus.NOT_SET);
		String path = photo(project, "Image_1.jpg");
		photo(other, "Image_1.jpg");

		// The return value 1 is the single project row removed.
		assertEquals(1, store.deleteProject(project.getProjectId()));

		assertTrue(ProjectStore.isProjectDeleted(project.getProjectId()));
		assertFalse(ProjectStore.isProjectPaused(project.getProjectId()));
		assertEquals(0, store.getPhotosForProject(project.getProjectId()).size());
		assertFalse(new File(path).exists());
		assertFalse(new File(project.getCaptureDirPath()).exists());
		// The other project's photo with the same file name is untouched.
		assertEquals(1, store.getPhotosForProject(other.getProjectId()).size());
	}

	@Test
	public void startUpCleanUpKillsRunningProjectsAndDropsUnfinishedPhotoshoots() throws Exception {
		ProjectRecord running = store.createNewProject(ProjectStatus.UPLOADING_IMAGES);
		ProjectRecord shooting = store.createNewProject(ProjectStatus.GETTING_PHOTOSHOOT);
		store.updateRunningState(running.getProjectId(), RunningState.RUNNING);
		String path = photo(shooting, "Image_1.jpg");

		// resetRunningProjects turns RUNNING into KILLED. deleteProjectsGettingPhotoshoot then
		// removes only the project still in GETTING_PHOTOSHOOT, returning 1, because the running
		// one is in UPLOADING_IMAGES.
		store.resetRunningProjects();
		assertEquals(1, store.deleteProjectsGettingPhotoshoot());

		assertEquals(RunningState.KILLED, store.getProject(running.getProjectId()).getRunningState());
		assertNull(store.getProject(shooting.getProjectId()));
		assertNull(store.getPhotoByPath(path));
		assertFalse(new File(path).exists());
	}

	@Test
	public void markForProcessingClearsTheErrorAndQueuesTheProject() {
		ProjectRecord project = store.createNewProject(ProjectStatus.NOT_SET);
		store.updateRunningState(project.getProjectId(), RunningState.ERROR);
		store.updateErrorState(project.getProjectId(), ErrorState.UNKNOWN);

		// markForProcessing is static and takes only the id, resetting ERROR to NOT_STARTED and
		// the error to NOT_SET.
		ProjectRecord.markForProcessing(project.getProjectId());

		ProjectRecord read = store.getProject(project.getProjectId());
		assertEquals(RunningState.NOT_STARTED, read.getRunningState());
		assertEquals(ErrorState.NOT_SET, read.getErrorState());
	}
}
