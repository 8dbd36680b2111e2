package stubs.examples;

import static com.selnono.adt.mta.ui.EdtWait.find;
import static com.selnono.adt.mta.ui.EdtWait.run;
import static com.selnono.adt.mta.ui.EdtWait.waitFor;

import com.mibevo.gui.container.TradingFixture;
import com.selnono.adt.mta.sample.CallDialog;
import com.selnono.mta.mibevo.plugin.MTADealingPanel;

import java.awt.Window;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.Test;

import stubs.StandInServer;

/**
 * The sample's start as its command runs it, with the settings pointing at the stand-in server.
 */
public class CallDialogExampleTest {

	@Test
	public void startOpensTheDealingAreaAndTheCallDialog() throws Exception {
		final StandInServer server = StandInServer.start(Map.of());
		TradingFixture.settings(server).forEach(System::setProperty);
		System.setProperty("fxt.dir.home", "target/test-home");
		try {
			CallDialogExample.main(new String[0]);
			// Both conditions are checked together on the event thread every 50 ms for up to ten
			// seconds; the panel may sit at any depth inside the frame.
			waitFor("the dealing area and the call dialog", () -> Arrays.stream(Window.getWindows())
					.anyMatch(w -> w.isShowing() && w instanceof JFrame && find((JFrame) w, MTADealingPanel.class, p -> true) != null)
					&& Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof CallDialog));
		} finally {
			// Runs in finally, so windows are disposed on the event thread even after a timeout.
			run(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
			server.stop();
		}
	}
}
