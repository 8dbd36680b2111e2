/*
 * Turns validation codes and server error reports into modal message dialogs over the main frame.
 * describe flattens a list of ServerData.ActionToDo into one text line per error. The
 * server-error, requirement-change and trading-check paths show that text through showMessage.
 * setCellAttribute instead marks the failing cells in the import/edit grid.
 */
package com.mibevo.gui.quickoms.client.ui.components.singleton;

import com.mibevo.gui.container.AltairDesktop;
import com.mibevo.gui.quickoms.client.ui.builder.DetailData;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.importedit.ValidationError;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTableConst;
import com.mibevo.gui.quickoms.client.ui.importedit.table.ImportEditTableModel;
import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionHelper;
import com.mibevo.gui.quickoms.client.ui.orderblotter.actions.ActionLockerHelper;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerData;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerDetectedDataError;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerErrorDescription;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows the user the outcome of the blotter's checks and requests: messages by code, the errors
 * a validation or the server found.
 */
public final class ResultsManager {

    private ResultsManager() {
    }

    /** Shows the message, from any thread (waiting for the user). */
    public static void showDialog(String message) {
        showMessage(message, "Quick OMS", JOptionPane.INFORMATION_MESSAGE);
    }

    private static void showMessage(String message, String title, int type) {
        Runnable show = () -> JOptionPane.showMessageDialog(AltairDesktop.getFrame(), message, title, type);
        // On the event thread the dialog runs directly; from any other thread invokeAndWait blocks
        // the caller until the user closes it.
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns; the queued dialog may still be shown
                // later on the event thread.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                // A failure inside the dialog is rethrown unchecked, carrying its own cause.
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    public static String getErrorMessage(Integer code) {
        String message = ResultsRepository.MESSAGES.get(code);
        // A code with no entry in ResultsRepository.MESSAGES still gives a message; for example,
        // 999 gives "Error 999".
        return message == null ? "Error " + code : message;
    }

    /** The errors of the actions, one line each: row, column and description. */
    private static String describe(List actionsToDo) {
        StringBuilder text = new StringBuilder();
        for (Object action : actionsToDo) {
            ServerData.ActionToDo actionToDo = (ServerData.ActionToDo) action;
            String row = "";
            // The row prefix comes from the first data object, and only when it is a RowData;
            // otherwise the lines carry no prefix. Example: one RowData action with two
            // descriptions gives two lines that start with the same pair, value date and account.
            if (!actionToDo.getDataObjectList().isEmpty() && actionToDo.getDataObjectList().get(0) instanceof RowData) {
                RowData rowData = (RowData) actionToDo.getDataObjectList().get(0);
                row = rowData.getCcyPair() + " " + rowData.getValueDate() + " " + rowData.getStrippedAccount() + ": ";
            }
            for (Object description : actionToDo.getServerErrorDescriptions()) {
                text.append(row).append(description).append('\n');
            }
        }
        // trim drops the last newline. An action with no descriptions adds no line, and an empty
        // list gives an empty text.
        return text.toString().trim();
    }

    public static void showServerErrorDialog(ServerDetectedDataError error) {
        showMessage(describe(error.getActionsToDo()), "Server Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the errors a change of requirements would bring, which is therefore not sent; once
     * the user has read them, the orders waiting for the correction (SingletonFrame) are
     * released.
     */
    public static void showImportEditScreen(ServerDetectedDataError error, IRequirement[] requirements, RowData rowData,
            AbstractOmsTable table, int mode) {
        // invokeLater returns at once. The queued task then shows the warning on the event thread
        // and waits for the user. Only then does it clear each selected order's server-operation
        // flag, unlock their rows and locks, and dispose the selection.
        SwingUtilities.invokeLater(() -> {
            showMessage(describe(error.getActionsToDo()), "Requirement Not Modified", JOptionPane.WARNING_MESSAGE);
            List orders = SingletonFrame.getOrdersSelected();
            for (Object order : orders) {
                ((BlotterOrder) order).setUnderServerOperation(false);
            }
            ActionHelper.unlockRows(orders);
            ActionLockerHelper.unLockAllOrders(orders);
            SingletonFrame.disposeOrdersSelected();
        });
    }

    /** Marks the cells of the errors in the import/edit grid. */
    public static void setCellAttribute(List<ValidationError> errors, ImportEditTableModel model) {
        for (ValidationError error : errors) {
            ArrayList<ServerErrorDescription> descriptions = new ArrayList<ServerErrorDescription>();
            // Each error gets a one-element description list holding the message looked up by its
            // code.
            descriptions.add(ServerErrorDescription.getInstance(getErrorMessage(error.getErrorCode())));
            ValidationManager.setCellAttribute(model, ImportEditTableConst.errorBackgroundColor, ImportEditTableConst.errorForegroundColor,
                    error.getRow(), error.getColumnID(), descriptions);
        }
    }

    public static boolean validateDealLevelAndMandatoryUDFs(BlotterOrder order, AbstractOmsTable table) {
        return validateDealLevelAndMandatoryUDFs(order, null, table);
    }

    /**
     * Checks the order's deal level and mandatory user-defined fields for trading.
     *
     * @return true when they may trade; otherwise the errors are shown
     */
    public static boolean validateDealLevelAndMandatoryUDFs(BlotterOrder order, RowData rowData, AbstractOmsTable table) {
        List<DetailData> rows = new ArrayList<DetailData>();
        for (IRequirement requirement : order.getRequirementsList()) {
            rows.add(new DetailData(requirement));
        }
        ArrayList actionsToDo = ValidationManager.validateDealLevelAndMandatoryUDFsForTrading(rows, "VALIDATE_FOR_TRADING");
        // The check runs on one DetailData per requirement of the order; an empty result means
        // every one passed, and otherwise the warning is shown and false is returned.
        if (actionsToDo.isEmpty()) {
            return true;
        }
        showMessage(describe(actionsToDo), "Order Not Ready for Trading", JOptionPane.WARNING_MESSAGE);
        return false;
    }
}
