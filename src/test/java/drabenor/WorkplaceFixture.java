package drabenor;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the program through DrabeNor.main before each test and disposes its frame after it.
 */
abstract class WorkplaceFixture {

	JFrame frame;
	RikaWorkplace rw;
	ScrollableCanvas canvas;

	@BeforeEach
	void start() {
		frame = Gui.startWorkplace();
		rw = Gui.workplace(frame);
		canvas = rw.canvas;
	}

	@AfterEach
	void close() throws Exception {
		Gui.edt(frame::dispose);
	}
}
