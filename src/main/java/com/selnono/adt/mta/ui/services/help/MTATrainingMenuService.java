/*
 * Supplies a single Training menu item that opens the configured training URL in the desktop
 * browser. initialise must run before the item is clicked, because it sets the opener that the
 * action uses. getUri parses the TRAINING_URL parameter on each call and returns null when that
 * fails, and getMenuItems offers the item only when parsing succeeds. Clicking runs
 * TrainingMenuAction, which resolves the URI again and passes it to the opener. DefaultURIOpener
 * reports browse failures through the validation exception handler.
 */
package com.selnono.adt.mta.ui.services.help;

import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.ui.MTAResources;
import com.selnono.adt.mta.ui.MTAUIApplicationParameters;
import com.selnono.adt.mta.ui.component.JMTAMenuItem;
import com.selnono.adt.mta.ui.component.MTAAction;
import com.selnono.adt.mta.ui.services.framework.IMTAMenuProviderService;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.services.ServicesManager;
import com.selnono.adt.utilities.services.logging.ADTLogger;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class MTATrainingMenuService extends AService implements IMTAMenuProviderService {
    private static final ADTLogger LOGGER = ADTLogger.getLogger(MTATrainingMenuService.class);
    private IURIOpener opener;

    @Override
    public void initialise() throws SystemException {
        // use default URI opener
        opener = new DefaultURIOpener();
    }

    /**
     * Reads and parses the parameter on every call with no caching. It logs a warning and returns
     * null when the lookup throws SystemException or the text is not a valid URI, so callers must
     * handle null.
     */
    private URI getUri() {
        URI uri = null;
        try {
            uri =  new URI(MTAUIApplicationParameters.TRAINING_URL.getValue());
        } catch (SystemException | URISyntaxException e) {
            LOGGER.warning(String.format("Unable to resolve training service URL: %s", MTAUIApplicationParameters.TRAINING_URL.getValue()));
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    public JMenuItem[] getMenuItems(JComponent parent, MenuType menuType) {
        // Any menu type other than Training, or a URL that does not parse, yields null rather than
        // an empty array.
        if (menuType == MenuType.Training && getUri() != null) {
            return new JMenuItem[]{new JMTAMenuItem(new TrainingMenuAction(this))};
        }
        return null;
    }

    @Override
    protected void doDestroyService() throws SystemException {
    }

    @Override
    public boolean isDealingSetupMenuItem() {
        return true;
    }

    private static class TrainingMenuAction extends MTAAction {
        private final MTATrainingMenuService service;

        public TrainingMenuAction(MTATrainingMenuService service) {
            super(MTAResources.getInstance(), "training.menuItem");
            this.service = service;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The URI is resolved again at click time, so the value used is the parameter as it
            // stands now, not as it stood when the menu was built.
            service.opener.open(service.getUri());
        }
    }

    /**
     * Separates the click action from the browser call; initialise always installs
     * DefaultURIOpener.
     */
    public interface IURIOpener {
        /**
         * opens the given URI
         */
        void open(URI uri);
    }

    /**
     * Default opener implementation using desktop browser
     */
    private static class DefaultURIOpener implements IURIOpener {
        @Override
        public void open(URI uri) {
            try {
                // Desktop.getDesktop and browse throw UnsupportedOperationException where desktop
                // browsing is unsupported, and browse throws IOException when no browser can be
                // launched; both are caught below.
                Desktop.getDesktop().browse(uri);
            } catch (IOException | UnsupportedOperationException e) {
                // report to user
                String message = e.getLocalizedMessage();
                // The localized message fills both ValidationException arguments, and the
                // exception goes to the framework handler instead of being rethrown, so the
                // failure does not propagate out of the menu action.
                ValidationException validationException = new ValidationException(message, message);
                validationException.fillInStackTrace();
                ServicesManager.getValidationExceptionHandler().handleValidationException(validationException);
            }
        }
    }
}
