/*
 * Checks the Training item of the help menu where the desktop cannot open a browser. The service
 * is registered and initialised, and its first Training menu item is clicked on the event dispatch
 * thread. The test expects exactly one ValidationException to go to the global handler, which it
 * swaps in for a collecting one and restores in finally.
 */
package com.selnono.adt.mta.ui.services.help;

import static com.selnono.adt.mta.ui.EdtWait.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import com.selnono.adt.framework.services.standard.impl.FrameworkServicesManager;
import com.selnono.adt.mta.ui.services.framework.IMTAMenuProviderService.MenuType;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.services.ServicesManager;
import com.selnono.adt.utilities.services.ServicesManager.IValidationExceptionHandler;

import java.awt.Desktop;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The Training item where the desktop has no browser.
 */
public class MTATrainingMenuServiceTest {

	@Test
	public void trainingItemReportsThatNoBrowserCanOpenThePage() throws Exception {
		// Skipped wherever the desktop supports BROWSE, since the click there would open a page
		// instead of reporting an error.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		final FrameworkServicesManager manager = new FrameworkServicesManager();
		final MTATrainingMenuService service = new MTATrainingMenuService();
		manager.registerService(service);
		manager.initialiseServices();
		final List<ValidationException> reported = new CopyOnWriteArrayList<>();
		final IValidationExceptionHandler handler = ServicesManager.getValidationExceptionHandler();
		// A global setting, so the old handler is restored in finally for other tests.
		ServicesManager.setValidationExceptionHandler(reported::add);
		try {
			final JMenuItem[] items = service.getMenuItems(new JPanel(), MenuType.Training);
			assertEquals("Training", items[0].getText());
			// The click runs on the event dispatch thread, and the report is counted once the
			// click has returned.
			run(items[0]::doClick);
			assertEquals(1, reported.size());
		} finally {
			ServicesManager.setValidationExceptionHandler(handler);
		}
	}
}
