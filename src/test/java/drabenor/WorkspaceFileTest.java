/*
 * Checks File > Save as and Open through rw.saveWorkspace and rw.loadWorkspace, plus
 * RikaFileFilter. Each test gets a fresh workplace and temporary directory, and drawSome first
 * gives two tools entries and moves camera and zoom off their starting values, so a restore is
 * visible. Saved files are read back with ObjectInputStream as a WorkplaceSnapshot, and dialogs
 * are answered by Gui.Answer timers started before the call that may open them.
 */
package drabenor;

import static drabenor.Gui.click;
import static drabenor.Gui.edt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/**
 * File > Save as and File > Open, and the filter of their choosers.
 */
class WorkspaceFileTest extends WorkplaceFixture {

	/**
	 * JUnit creates this directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void drawSome() throws Exception {
		// Each of the two tools gets two clicked entries at the same two points.
		for (String name : new String[] { "Point Clicker", "Vectorer" }) {
			Gui.select(rw, name);
			click(canvas, 1, 105, 405);
			click(canvas, 1, 305, 205);
		}
		// One wheel notch and a right drag change zoom and camera, so matching values after a load
		// must come from the file.
		Gui.wheel(canvas, -1);
		Gui.mouse(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, 3, 600, 600);
		Gui.mouse(canvas, java.awt.event.MouseEvent.MOUSE_DRAGGED, 3, 640, 620);
		Gui.mouse(canvas, java.awt.event.MouseEvent.MOUSE_RELEASED, 3, 640, 620);
		Gui.paint(canvas);
	}

	@Test
	void saveWritesTheSnapshotAndAsksBeforeOverwriting() throws Exception {
		File file = dir.resolve("scene.rika").toFile();
		Gui.Answer none = new Gui.Answer(JOptionPane.OK_OPTION);
		edt(() -> rw.saveWorkspace(file));
		// A new file is written without any dialog: the timer finds none and the message stays
		// null.
		assertNull(none.message());
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			WorkplaceSnapshot snapshot = (WorkplaceSnapshot) in.readObject();
			assertEquals(canvas.camera.getX(), snapshot.camerapos.getX());
			assertEquals(canvas.camera.getY(), snapshot.camerapos.getY());
			assertEquals(canvas.scale, snapshot.zoom);
			// The snapshot keys tool data by tool name, with one key for each tool.
			assertEquals(rw.tools.keySet(), snapshot.toolData.keySet());
			assertEquals(2, snapshot.toolData.get("Point Clicker").size());
		}
		byte[] saved = Files.readAllBytes(file.toPath());

		// A third entry makes the next snapshot differ from the saved bytes.
		click(canvas, 1, 505, 605);
		Gui.Answer no = new Gui.Answer(JOptionPane.NO_OPTION);
		edt(() -> rw.saveWorkspace(file));
		assertTrue(String.valueOf(no.message()).contains("already exists"));
		// Answering No to the overwrite question leaves the file byte for byte as it was.
		assertArrayEquals(saved, Files.readAllBytes(file.toPath()));

		Gui.Answer yes = new Gui.Answer(JOptionPane.YES_OPTION);
		edt(() -> rw.saveWorkspace(file));
		assertTrue(String.valueOf(yes.message()).contains("already exists"));
		// Yes writes the changed snapshot; a different length is enough to show the write
		// happened.
		assertNotEquals(saved.length, Files.readAllBytes(file.toPath()).length);
	}

	@Test
	void openRestoresCameraZoomAndEntriesSavedByAnotherWorkplace() throws Exception {
		File file = dir.resolve("scene.rika").toFile();
		edt(() -> rw.saveWorkspace(file));

		// A second workplace from DrabeNor.main, with its own tools and canvas, reads what the
		// first wrote.
		JFrame otherFrame = Gui.startWorkplace();
		RikaWorkplace other = Gui.workplace(otherFrame);
		// Vectorer is selected first so the toolbox list should show its loaded entries, checked
		// at the end.
		Gui.select(other, "Vectorer");
		Gui.Answer none = new Gui.Answer(JOptionPane.OK_OPTION);
		edt(() -> other.loadWorkspace(file));
		// The other frame is disposed right after loading, before any assertion can fail and leave
		// it open.
		edt(otherFrame::dispose);
		assertNull(none.message());

		assertEquals(canvas.camera.getX(), other.canvas.camera.getX());
		assertEquals(canvas.camera.getY(), other.canvas.camera.getY());
		assertEquals(canvas.scale, other.canvas.scale);
		// Angler has no entries on either side, so its comparison checks that a load adds none.
		for (String name : new String[] { "Point Clicker", "Vectorer", "Angler" })
			assertEquals(Gui.texts(rw.tools.get(name)), Gui.texts(other.tools.get(name)), name);
		assertEquals(2, other.tools.get("Vectorer").getData().size());
		// The list shows the loaded Vectorer entries without the tool being selected again.
		assertEquals(Gui.texts(other.tools.get("Vectorer")), Gui.rows(other));
	}

	@Test
	void openOfAMissingFileSaysSoAndChangesNothing() throws Exception {
		File file = dir.resolve("gone.rika").toFile();
		float x = canvas.camera.getX();
		List<Object> before = Gui.texts(rw.tools.get("Vectorer"));
		Gui.Answer notFound = new Gui.Answer(JOptionPane.OK_OPTION);
		edt(() -> rw.loadWorkspace(file));
		// The message names the absolute path, and neither the camera nor the Vectorer entries
		// change.
		assertEquals("The file " + file.getAbsolutePath() + " was not found.", notFound.message());
		assertEquals(x, canvas.camera.getX());
		assertEquals(before, Gui.texts(rw.tools.get("Vectorer")));
	}

	@Test
	void openOfAFileThatIsNoWorkspaceSaysSoAndLetsTheFileGo() throws Exception {
		File file = dir.resolve("notes.rika").toFile();
		// Plain text is not a serialized object stream, so reading it fails.
		Files.writeString(file.toPath(), "not a workspace");
		float x = canvas.camera.getX();
		Gui.Answer error = new Gui.Answer(JOptionPane.OK_OPTION);
		edt(() -> rw.loadWorkspace(file));
		assertEquals("There was some problem loading your file.", error.message());
		// The failed load leaves the camera where it was.
		assertEquals(x, canvas.camera.getX());
		// No file descriptor of this process still points at the file.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
	}

	@Test
	void filterTakesRikaFilesDirectoriesAndNamesWithoutExtension() {
		RikaFileFilter filter = new RikaFileFilter();
		// Directories pass so the chooser can browse into them.
		assertTrue(filter.accept(dir.toFile()));
		assertTrue(filter.accept(new File(dir.toFile(), "scene.rika")));
		assertTrue(filter.accept(new File(dir.toFile(), "scene")));
		// Among these names only the .txt one fails.
		assertFalse(filter.accept(new File(dir.toFile(), "scene.txt")));
		// A null file is rejected rather than dereferenced.
		assertFalse(filter.accept(null));
		assertTrue(filter.getDescription().contains(".rika"));
	}
}
