package com.fensalix.myopencourses.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryDBTest {

	@Test
	public void bookmarkIsAddedListedAndDeleted() {
		LibraryDB db = new LibraryDB(RuntimeEnvironment.getApplication()).openForWriting();
		db.insertSubject("Signals", "signals", 7, 3, "Prof A", "Inst");
		db.insertVideo("Lecture 1", "lecture-1", 41, 7, "v41", 1, 1, "intro", "yt41",
				"l1.mp4", "l1.flv", "l1.3gp", 10, 20, 30, 1, 5, 0, "10:00", "2020-01-01", "2020-01-02");
		db.insertDownload("Notes", "notes-1", 7, 52, 9, 1, "notes pdf", "notes.pdf", "1 MB", 1, 0,
				"2020-01-01", "2020-01-02");

		assertTrue(db.isVideoBoookmarked(41));
		assertTrue(db.isDownloadBoookmarked(52));
		assertEquals("Signals", db.getSubjectNameById(7));
		assertEquals("lecture-1", db.getAllVideos().get(0).getSlug());
		assertEquals("notes.pdf", db.getAllDownloads().get(0).getUrl());

		assertEquals(1, db.deleteVideoById(41));
		assertEquals(1, db.deleteDownloadById(52));
		assertFalse(db.isVideoBoookmarked(41));
		assertTrue(db.getAllDownloads().isEmpty());
		db.close();
	}
}
