/*
 * Builds the credit administration screen: a status label and connect button on top, and the
 * client and trader tree tables in a vertical split below. The single instance is created lazily
 * by getInstance, and its constructor registers the credit and account line dialogs in
 * SingletonRegistry, which openLine later reaches through their getInstance methods. Communicator
 * events refresh the status text on the Swing thread. A double-click on a row holding a
 * CreditRelationship calls openLine, which picks the dialog, fills it and shows it over the main
 * window.
 */
package com.mibevo.credit;

import com.mibevo.credit.plugin.CreditAdminService;
import com.mibevo.gui.component.treetable.AbstractTreeTableModel;
import com.mibevo.gui.component.treetable.JTreeTable;
import com.mibevo.gui.component.treetable.TreeTableModelAdapter;
import com.mibevo.gui.container.Mibevo;
import com.mibevo.gui.container.PluginContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The credit administration screen: the client credit lines and the trader lines of the user's
 * entities as tree tables, and the connection to the Credit-Admin server. Double-clicking a line
 * opens its editor.
 */
@SuppressWarnings("serial")
public class CreditAdminPanel extends JPanel {

	/**
	 * Set once by getInstance; the class lock guards the null check and creation.
	 */
	private static CreditAdminPanel instance;

	/**
	 * Locale.US fixes the grouping character whatever the default locale, so 1500000 formats as
	 * "1,500,000".
	 */
	private static final NumberFormat amountFormat = NumberFormat.getIntegerInstance(Locale.US);

	private final ClientTreeModel clientTreeModel = new ClientTreeModel();
	private final TraderTreeModel traderTreeModel = new TraderTreeModel();
	/**
	 * Field initializers run in order, so both models exist before createTable uses them; the flag
	 * marks which table opens trader lines.
	 */
	private final JTreeTable clientTable = createTable(clientTreeModel, false);
	private final JTreeTable traderTable = createTable(traderTreeModel, true);
	private final JLabel statusLabel = new JLabel();
	private final JButton connectButton = new JButton();
	/**
	 * Created on the first trader double-click and reused afterwards.
	 */
	private TraderLineDialog traderLineDialog;
	/**
	 * CreditLineDialog reads this on each send; "41" selects the older request format and separate
	 * freeze messages.
	 */
	private String creditVersion;

	/**
	 * The screen, created on first use.
	 */
	public static synchronized CreditAdminPanel getInstance() {
		if (instance == null) {
			instance = new CreditAdminPanel();
		}
		return instance;
	}

	/**
	 * The format of amounts and percentages: whole numbers with comma grouping.
	 */
	public static NumberFormat getAmountFormat() {
		return amountFormat;
	}

	/**
	 * @return the main window, the parent of the credit messages
	 */
	public static Component getContainerFrame() {
		PluginContainer container = Mibevo.getPluginContainer();
		return container == null ? null : container.getFrame();
	}

	private CreditAdminPanel() {
		super(new BorderLayout());
		// Must run before openLine, since the dialogs' getInstance methods look up these keys.
		SingletonRegistry.register("com.mibevo.CreditLineDialog", new CreditLineDialog());
		SingletonRegistry.register("com.mibevo.AccountLineDialog", new AccountLineDialog());
		JPanel connectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		connectionPanel.add(statusLabel);
		connectionPanel.add(connectButton);
		connectButton.addActionListener(e -> {
			if (CreditAdminService.getInstance().isConnected()) {
				CreditAdminService.getInstance().disconnect();
			} else {
				CreditAdminService.getInstance().connect();
			}
		});
		// Communicator fires from its poll and send threads too, so the refresh is moved onto the
		// event thread.
		Communicator.getInstance().addListener(event -> SwingUtilities.invokeLater(this::showConnection));
		// Shows the state before any event has arrived.
		showConnection();
		add(connectionPanel, BorderLayout.NORTH);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, titled(clientTable, "Client Credit Lines"),
				titled(traderTable, "Trader Lines"));
		// The client table gets 60% of any extra height.
		split.setResizeWeight(0.6);
		add(split, BorderLayout.CENTER);
	}

	private void showConnection() {
		boolean connected = Communicator.getInstance().isLoggedOn();
		statusLabel.setText(connected ? "Connected to the Credit-Admin server" : "Not connected");
		connectButton.setText(connected ? "Disconnect" : "Connect");
	}

	private static JScrollPane titled(JTreeTable table, String title) {
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createTitledBorder(title));
		return scrollPane;
	}

	/**
	 * A tree table with the credit row colours; its tree column shows only the expand handles.
	 */
	private JTreeTable createTable(final AbstractTreeTableModel model, final boolean traderLines) {
		final JTreeTable table = new JTreeTable(model);
		Font font = table.getFont();
		Color warning = new Color(255, 170, 140);
		Color warningSelection = new Color(200, 70, 50);
		// The table's own default renderer is read before it is replaced and handed to the
		// wrapper, so its normal drawing is kept.
		table.setDefaultRenderer(Object.class, new LevelRenderer(table.getDefaultRenderer(Object.class),
				table.getBackground(), warning, warningSelection, font, font.deriveFont(Font.BOLD), traderLines));
		table.setDefaultRenderer(Boolean.class, new LevelRenderer(table.getDefaultRenderer(Boolean.class),
				table.getBackground(), warning, warningSelection, font, font.deriveFont(Font.BOLD), traderLines));
		table.getTree().setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				// A single space is passed as the value so the tree column draws no node text, and
				// the icon is cleared, leaving only the expand handles.
				super.getTreeCellRendererComponent(tree, " ", selected, expanded, leaf, row, hasFocus);
				setIcon(null);
				return this;
			}
		});
		table.getColumnModel().getColumn(0).setMaxWidth(60);
		table.getColumnModel().getColumn(1).setPreferredWidth(220);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// The table model is the adapter, which maps the clicked view row back to its
					// tree node.
					Object node = ((TreeTableModelAdapter) table.getModel()).nodeForRow(table.rowAtPoint(e.getPoint()));
					// Only nodes carrying a credit line open an editor; grouping nodes are
					// ignored.
					if (node instanceof DefaultMutableTreeNode
							&& ((DefaultMutableTreeNode) node).getUserObject() instanceof CreditRelationship) {
						openLine((CreditRelationship) ((DefaultMutableTreeNode) node).getUserObject(), traderLines);
					}
				}
			}
		});
		return table;
	}

	/**
	 * Opens the editor of the line: the trader line dialog for a trader line, else the account or
	 * credit line dialog, filled with the line's lines in each region.
	 */
	JDialog openLine(CreditRelationship line, boolean traderLine) {
		JDialog dialog;
		if (traderLine) {
			if (traderLineDialog == null) {
				traderLineDialog = new TraderLineDialog(true);
			}
			// The trader model is searched by the key "lender|borrower" of display names, e.g.
			// "Bank A|Bank B", so the dialog gets that model's list, not just the clicked line.
			traderLineDialog.newSetCreditLine(traderTreeModel.getOriginalList(
					line.getLender().getPreferredDisplayName() + "|" + line.getBorrower().getPreferredDisplayName()));
			dialog = traderLineDialog;
		} else if (line instanceof RelationshipAccount) {
			AccountLineDialog.getInstance().newSetCreditLine(regionLines(line));
			dialog = AccountLineDialog.getInstance();
		} else {
			CreditLineDialog.getInstance().newSetCreditLine(regionLines(line));
			dialog = CreditLineDialog.getInstance();
		}
		// With no plugin container the parent is null, and the dialog is centred on the screen.
		dialog.setLocationRelativeTo(getContainerFrame());
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * One line a region of the same lender, borrower and account as the line.
	 */
	private static CopyOnWriteArrayList<CreditRelationship> regionLines(CreditRelationship line) {
		// Plain lines get a null account, so they match only other plain lines, and account lines
		// match only the same account name.
		String account = line instanceof RelationshipAccount ? ((RelationshipAccount) line).getName() : null;
		CopyOnWriteArrayList<CreditRelationship> lines = new CopyOnWriteArrayList<CreditRelationship>();
		Set<String> regions = new HashSet<String>();
		for (CreditRelationship other : line.getLender().getCreditLines()) {
			String otherAccount = other instanceof RelationshipAccount ? ((RelationshipAccount) other).getName() : null;
			// The borrower is compared by identity, so only the same borrower object matches.
			if (other.getBorrower() == line.getBorrower()
					&& (account == null ? otherAccount == null : account.equals(otherAccount))
					&& regions.add(other.getRegion())) {
				lines.add(other);
			}
		}
		return lines;
	}

	public String getCreditVersion() {
		return creditVersion;
	}

	public void setCreditVersion(String creditVersion) {
		this.creditVersion = creditVersion;
	}
}
