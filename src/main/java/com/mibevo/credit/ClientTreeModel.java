/*
 * Supplies a Swing tree-table with a view of credit exposure: login entities that have credit
 * lines sit at the top, with borrower group, region and credit-line nodes nested beneath them. The
 * constructor builds the whole tree once through populateEntities and subscribes to the shared
 * Entities collection. handleEntityEvent turns each event into either a full rebuild or a local
 * insert, removal or change, each followed by the matching nodesWereInserted, nodesWereRemoved or
 * nodeChanged notification. Both paths keep userObjectToNode in step with the tree, so later
 * events can find the node for an entity, credit relationship or account. getValueAt then renders
 * each row according to the type of its node's user object, using ColumnName ordinals as column
 * indexes.
 */
package com.mibevo.credit;

import com.mibevo.gui.component.treetable.AbstractTreeTableModel;
import com.mibevo.gui.component.treetable.TreeTableModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The root field inherited from AbstractTreeTableModel is replaced in the constructor. getChild
 * and getChildCount below read the DefaultMutableTreeNode structure directly, so the tree itself
 * is the only store of parent/child order.
 */
public class ClientTreeModel extends AbstractTreeTableModel {

    /**
     * Constant order matters: every column index in this model is the constant's ordinal.
     * Inserting or reordering constants changes which value getValueAt returns for each visible
     * column; for example PLUS is column 0, CREDIT_USED is 5 and PARENT_LINE is 11.
     */
    public enum ColumnName {
        PLUS("+"), ENTITY_NAME("Entity"), TENOR("Tenor"), CCY("Ccy"), MAX_TENOR("Max Tenor"),
        CREDIT_USED("Credit Used"), CREDIT_LINE("Credit Line"), PERCENT_USED("% Used"), CREDIT_TYPE("Credit Type"), FROZEN("Frozen"),
        CREDIT_RELATIONSHIP_TYPE("Credit Relationship Type"), PARENT_LINE("Parent Line");

        /**
         * Header text returned by getColumnName; it is set once by the constructor and never
         * changed.
         */
        private String displayName;

        private ColumnName(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Captured at construction to serve as the root's user object and to register the listener on.
     * populateEntities reads the collection afresh from EntityManager every time it runs.
     */
    private Entities entities = EntityManager.getInstance().getEntities();

    /**
     * Its direct children are the entity nodes added by populateEntities, ENTITY_ADDED,
     * ENTITY_UPDATED and addCreditLine; removals of entity rows always index into this node.
     */
    private DefaultMutableTreeNode entitiesRoot = new DefaultMutableTreeNode(entities, true);

    /**
     * Reverse index from a domain object (entity, credit relationship or account) to the node that
     * shows it, used by every incremental event handler. The removal handlers look up both the
     * event's node and its parent here, so both must already be registered. populateEntities
     * clears and refills it.
     */
    private Map<Object, DefaultMutableTreeNode> userObjectToNode = new HashMap<Object, DefaultMutableTreeNode>();

    /**
     * Scratch map from borrower display name to that borrower's group node. It is cleared at the
     * start of each entity in populateEntities, so after a rebuild it holds only the last entity's
     * borrowers. Borrowers with the same display name under one entity share a single group node.
     */
    Map<String, DefaultMutableTreeNode> BorrowerNameNode = new HashMap<String, DefaultMutableTreeNode>();

    /**
     * The root is assigned before populateEntities adds children to it, and the listener is
     * registered first, so any later event reaches handleEntityEvent. The initial build itself
     * sends no tree-model notifications.
     */
    public ClientTreeModel() {
        super();
        super.root = entitiesRoot;
        entities.addListener(new EntityListener() {
            public void actionPerformed(EntityEvent e) {
                handleEntityEvent(e);
            }
        });
        populateEntities();
    }

    /**
     * Only STRUCTURE_CHANGE rebuilds everything; every other case edits single nodes and sends the
     * fine-grained notification right after each structural change. In the removal branches the
     * index is read with getIndex before remove(), because it cannot be recovered once the child
     * is gone.
     */
    @SuppressWarnings("unchecked")
    protected void handleEntityEvent(EntityEvent e) {

        switch (e.getEventType()) {
        case STRUCTURE_CHANGE:
            // Expansion state is saved before the rebuild replaces every node, and restored only
            // after nodeStructureChanged has gone out, so the saved state outlives the old nodes.
            fireSaveExpansionState();
            populateEntities();
            nodeStructureChanged(entitiesRoot);
            fireRestoreExpansionState();

            break;
        case ENTITY_ADDED:
            // If the added entity is a business client, we'll add it to the
            // tree. Note that we could be smarter about this and only
            // add it if it's actually being displayed.
            Entity newEntity = (Entity) e.getNode();
            // Entities that are not login entities, or that have no credit lines, are ignored
            // here. Unlike populateEntities, this builds no borrower or region children under the
            // new node.
            if (newEntity.isLoginEntity() && newEntity.hasCreditLines()) {
                DefaultMutableTreeNode newParent = new DefaultMutableTreeNode(newEntity, true);
                DefaultMutableTreeNode parent = entitiesRoot;
                parent.add(newParent);
                userObjectToNode.put(newEntity, newParent);
                nodesWereInserted(parent, new int[] { parent.getIndex(newParent) });
                // If the entities root node was empty, the model is now
                // technically no longer empty (though the root node might be
                // hidden), so tell the tree to rebuild itself.
                if (entitiesRoot.getChildCount() == 1) {
                    nodeStructureChanged(entitiesRoot);
                }
            }
            break;
        case ENTITY_UPDATED:
            // If the entity is a business client, we'll update the related
            // node. Otherwise, we'll remove the node (in case the
            // entity type has changed).
            Entity updatedEntity = (Entity) e.getNode();
            // An entity without a node may have just become eligible. Each of its credit lines
            // goes through addCreditLine, which creates the entity node on its first call; with no
            // credit lines the loop adds nothing. The return ends handling exactly as break would.
            if (!userObjectToNode.containsKey(e.getNode())) {
                if (updatedEntity.isLoginEntity()) {
                    for (CreditRelationship cr : updatedEntity.getCreditLines()) {
                        addCreditLine(updatedEntity, cr);
                    }
                }
                return;
            }
            DefaultMutableTreeNode newParent = userObjectToNode.get(e.getNode());

            // The detached node keeps its userObjectToNode entry. That is what lets the next
            // branch re-add the same node when the entity qualifies again. A node that is already
            // detached (no parent) is left alone.
            if (!updatedEntity.isLoginEntity() || !updatedEntity.hasCreditLines()) {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) newParent.getParent();
                if (parent != null) {
                    int index = parent.getIndex(newParent);
                    parent.remove(index);
                    nodesWereRemoved(parent, new int[] { index }, new Object[] { newParent });
                }
            } else if (newParent.getParent() == null) {
                entitiesRoot.add(newParent);
                nodesWereInserted(entitiesRoot, new int[] { entitiesRoot.getIndex(newParent) });
                if (entitiesRoot.getChildCount() == 1) {
                    nodeStructureChanged(entitiesRoot);
                }
            } else {
                // The entity is still shown and still qualifies, so only the row's cells are
                // repainted.
                nodeChanged(newParent);

            }
            break;
        case ENTITY_REMOVED:
            // Remove the node
            DefaultMutableTreeNode node = userObjectToNode.get(e.getNode());
            DefaultMutableTreeNode parent = userObjectToNode.get(e.getParent());
            int index = parent.getIndex(node);
            parent.remove(index);
            nodesWereRemoved(parent, new int[] { index }, new Object[] { node });
            break;
        case CREDIT_LINE_ADDED:
            // Only credit lines of login entities are shown. addCreditLine also creates the
            // entity's node when it has none yet.
            CreditRelationship crr = (CreditRelationship) e.getNode();
            Entity credentity = (Entity) e.getParent();
            if (credentity != null) {
                if (credentity.isLoginEntity()) {
                    addCreditLine((Entity) e.getParent(), crr);
                }
            }
            break;
        case CREDIT_LINE_REMOVED:
            // Remove the node
            DefaultMutableTreeNode breakLoop = userObjectToNode.get(e.getNode());
            parent = userObjectToNode.get(e.getParent());
            index = parent.getIndex(breakLoop);
            parent.remove(index);
            nodesWereRemoved(parent, new int[] { index }, new Object[] { breakLoop });
            // Remove client node if no lenders
            Entity borrower = (Entity) parent.getUserObject();
            if (!borrower.isLoginEntity() || !borrower.hasCreditLines()) {
                index = entitiesRoot.getIndex(parent);
                if (index != -1) {
                    entitiesRoot.remove(index);
                    nodesWereRemoved(entitiesRoot, new int[] { index }, new Object[] { parent });
                }
            }
            break;
        case ACCOUNT_REMOVED:
            // Remove the node
            breakLoop = userObjectToNode.get(e.getNode());
            parent = userObjectToNode.get(e.getParent());
            index = parent.getIndex(breakLoop);
            parent.remove(index);
            nodesWereRemoved(parent, new int[] { index }, new Object[] { breakLoop });
            // Remove client node if no lenders
            borrower = (Entity) ((DefaultMutableTreeNode) parent.getParent()).getUserObject();
            if (!borrower.isLender()) {
                // parent is removed only if it is a direct child of the root; for a deeper parent,
                // getIndex gives -1 and the tree is left as it is.
                index = entitiesRoot.getIndex(parent);
                if (index != -1) {
                    entitiesRoot.remove(index);
                    nodesWereRemoved(entitiesRoot, new int[] { index }, new Object[] { parent });
                }
            }
            break;
        case ACCOUNT_UPDATED:

            RelationshipAccount creditnew = (RelationshipAccount) e.getNode();
            if (userObjectToNode.containsKey(e.getNode())) {
                newParent = userObjectToNode.get(e.getNode());
                parent = (DefaultMutableTreeNode) newParent.getParent();
                // A DIRECT account is taken out of both the tree and userObjectToNode. A later
                // update of the same account therefore reaches the else branch below and can be
                // added back through addCreditLine.
                if (creditnew.getRelationshipType() == RelationshipType.DIRECT) {
                    userObjectToNode.remove(e.getNode());
                    index = parent.getIndex(newParent);
                    parent.remove(index);
                    nodesWereRemoved(parent, new int[] { index }, new Object[] { newParent });

                    // check if lender has extension to prevent the entity to be removed in the credit risk tree structure
                    Entity lender = (Entity) parent.getUserObject();
                    if (lender.isLender() && lender.hasExtensionDirectOrSubordinateRelationship()) {
                        break;
                    }

                    DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
                    index = grandParent.getIndex(parent);
                    grandParent.remove(index);
                    nodesWereRemoved(grandParent, new int[] { index }, new Object[] { parent });
                    break;
                }
            }

            // Reached for non-DIRECT accounts and for accounts not yet in the tree. A known node
            // is repainted; an unknown one is treated as a new credit line of its borrower when
            // that borrower is a login entity.
            if (userObjectToNode.containsKey(e.getNode())) {
                newParent = userObjectToNode.get(e.getNode());
                nodeChanged(newParent);
            } else {
                // Check if it's a new credit line?
                borrower = creditnew.getBorrower();
                if (borrower.isLoginEntity()) {
                    addCreditLine(creditnew.getBorrower(), creditnew);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Appends a leaf LenderTreeNode for cr under parent's entity node. If that entity node is
     * missing, it is first created, registered and placed last under the root. Each insertion is
     * announced on its own, entity node first, so listeners learn of the parent before its child.
     * Adding the same cr twice gives two rows, and the map then points to the newer one.
     */
    private void addCreditLine(Entity parent, CreditRelationship cr) {
        DefaultMutableTreeNode childNode = new LenderTreeNode(cr, false);
        DefaultMutableTreeNode credParent = userObjectToNode.get(parent);

        if (credParent == null) {
            credParent = new DefaultMutableTreeNode(parent, true);
            entitiesRoot.add(credParent);
            userObjectToNode.put(parent, credParent);
            nodesWereInserted(entitiesRoot, new int[] { entitiesRoot.getIndex(credParent) });
            // This is the same empty-to-non-empty case as in ENTITY_ADDED: the first root child
            // triggers a full structure change.
            if (entitiesRoot.getChildCount() == 1) {
                nodeStructureChanged(entitiesRoot);
            }
        }

        credParent.add(childNode);
        userObjectToNode.put(cr, childNode);

        nodesWereInserted(credParent, new int[] { credParent.getIndex(childNode) });
    }

    /**
     * Rebuilds the whole tree. The root's children and userObjectToNode are both cleared first.
     */
    private void populateEntities() {
        entitiesRoot.removeAllChildren();
        userObjectToNode.clear();
        // The collection is read again here rather than taken from the entities field. Nothing in
        // this rebuild sends model events; STRUCTURE_CHANGE sends nodeStructureChanged afterwards.
        Entities entities = EntityManager.getInstance().getEntities();
        // Groups one entity's credit lines by a key made of entity name, borrower name and cLine.
        // It is emptied after each entity, so lines of different entities never mix. Example:
        // entity A with three DSL lines to borrower B, in regions LD, LD and NY, puts all three
        // under key "A|B|DSL".
        Map<String, ArrayList> creditMap = new HashMap<String, ArrayList>();
        DefaultMutableTreeNode crdBorrower = null;
        DefaultMutableTreeNode crdNoteLN = null;
        DefaultMutableTreeNode crdNoteNY = null;
        DefaultMutableTreeNode crdNoteTK = null;
        for (Entity entity : entities.getEntities()) {
            if (entity.isLoginEntity() && entity.hasCreditLines()) {
                DefaultMutableTreeNode clientNode = new DefaultMutableTreeNode(entity, true);
                entitiesRoot.add(clientNode);
                userObjectToNode.put(entity, clientNode);

                String creditKey = null;

                // firstNodeMap is keyed by borrower name plus region code and holds the region
                // node for that pair. Lines with different cLine keys but the same borrower and
                // region therefore end up under one region node.
                BorrowerNameNode.clear();
                Map<String, DefaultMutableTreeNode> firstNodeMap = new HashMap<String, DefaultMutableTreeNode>();
                // populate credit lines by credit line key in map
                for (CreditRelationship creditLine : entity.getCreditLines()) {
                    creditKey = entity.getPreferredDisplayName() + "|" + creditLine.getBorrower().getPreferredDisplayName() + "|" + creditLine.getcLine();
                    if (creditMap.get(creditKey) == null) {
                        ArrayList<CreditRelationship> creditList2 = new ArrayList<CreditRelationship>();
                        creditList2.add(creditLine);
                        creditMap.put(creditKey, creditList2);
                    } else {
                        creditMap.get(creditKey).add(creditLine);
                    }

                }

                // A single region user object per region is shared by every region node built for
                // this entity, so each London node under it shows the same label.
                CreditRelationshipRegion creditNY = new CreditRelationshipRegion();
                CreditRelationshipRegion creditTK = new CreditRelationshipRegion();
                CreditRelationshipRegion creditLN = new CreditRelationshipRegion();
                CreditRelationship2 crShipNY = new CreditRelationship2();

                crdNoteNY = new DefaultMutableTreeNode(creditNY);
                crdNoteTK = new DefaultMutableTreeNode(creditTK);
                crdNoteLN = new DefaultMutableTreeNode(creditLN);

                DefaultMutableTreeNode crdNoteNYFirst = null;
                DefaultMutableTreeNode crdNoteLNFirst = null;
                DefaultMutableTreeNode crdNoteTKFirst = null;
                DefaultMutableTreeNode crdNoteTKFirst1 = null;
                creditNY.setRegion("New York");
                creditTK.setRegion("Tokyo");
                creditLN.setRegion("London");
                String borrowerName = null;
                String borrowerNameTK = null;
                String borrowerNameLN = null;
                String borrowerNameNY = null;
                // HashMap iteration order decides which borrower groups are reached first. Sibling
                // order among borrowers is therefore not tied to the order returned by
                // getCreditLines.
                for (String key : creditMap.keySet()) {
                    ArrayList<CreditRelationship> crdList = new ArrayList<CreditRelationship>();
                    DefaultMutableTreeNode crdNote = null;
                    DefaultMutableTreeNode crdNote1 = null;
                    DefaultMutableTreeNode crdNote2 = null;
                    crdList = creditMap.get(key);

                    if (crdList != null) {
                        for (int ctr = 0; ctr < crdList.size(); ctr++) {
                            // Only the first line of each key sets borrowerName. That value holds
                            // for the whole list, because every line under one key has the same
                            // borrower name. A group node is made only the first time a name is
                            // seen for this entity.
                            if (ctr == 0) {
                                borrowerName = crdList.get(ctr).getBorrower().getPreferredDisplayName();
                                if (BorrowerNameNode.get(borrowerName) == null) {
                                    CreditRelationship2 crShip2 = new CreditRelationship2();
                                    crShip2.setBorrowerName(borrowerName);

                                    crdBorrower = new BorrowerTreeNode2(crShip2);
                                    BorrowerNameNode.put(borrowerName, crdBorrower);
                                }
                            }

                            // crdNote1 is attached only for the second and later lines of a
                            // borrower and region; the first line gets its own node inside the
                            // region branch.
                            crdNote1 = new BorrowerTreeNode(crdList.get(ctr));

                            // Region codes LD, TY and NY lead to London, Tokyo and New York nodes;
                            // a line with any other code goes under no region node. Continuing the
                            // example: the first LD line creates a London node holding it and
                            // hangs that node on B's group. The second LD line is appended to the
                            // same London node, and the NY line creates a New York node. The
                            // result is A, then B, then London (2 lines) and New York (1 line).
                            if (crdList.get(ctr).getRegion().equals("LD")) {
                                borrowerNameLN = borrowerName + "|" + "LD";
                                if (firstNodeMap.get(borrowerNameLN) == null) {
                                    crdNoteLN = new DefaultMutableTreeNode(creditLN);
                                    crdNoteLNFirst = new BorrowerTreeNode(crdList.get(ctr));
                                    crdNoteLN.add(crdNoteLNFirst);
                                    BorrowerNameNode.get(borrowerName).add(crdNoteLN);

                                    firstNodeMap.put(borrowerNameLN, crdNoteLN);
                                } else {
                                    firstNodeMap.get(borrowerNameLN).add(crdNote1);
                                }
                                // The group node is added again for each matching line.
                                // DefaultMutableTreeNode.add detaches a node from its current
                                // parent first, so the group appears once under clientNode, placed
                                // last at the time of its latest add.
                                clientNode.add(BorrowerNameNode.get(borrowerName));
                            }

                            if (crdList.get(ctr).getRegion().equals("TY")) {
                                borrowerNameTK = borrowerName + "|" + "TY";

                                if (firstNodeMap.get(borrowerNameTK) == null) {

                                    crdNoteTK = new DefaultMutableTreeNode(creditTK);
                                    crdNoteTKFirst = new BorrowerTreeNode(crdList.get(ctr));
                                    crdNoteTK.add(crdNoteTKFirst);
                                    BorrowerNameNode.get(borrowerName).add(crdNoteTK);

                                    firstNodeMap.put(borrowerNameTK, crdNoteTK);
                                } else {
                                    firstNodeMap.get(borrowerNameTK).add(crdNote1);

                                }
                                clientNode.add(BorrowerNameNode.get(borrowerName));
                            }

                            if (crdList.get(ctr).getRegion().equals("NY")) {
                                borrowerNameNY = borrowerName + "|" + "NY";

                                if (firstNodeMap.get(borrowerNameNY) == null) {
                                    crdNoteNY = new DefaultMutableTreeNode(creditNY);
                                    crdNoteNYFirst = new BorrowerTreeNode(crdList.get(ctr));
                                    crdNoteNY.add(crdNoteNYFirst);
                                    BorrowerNameNode.get(borrowerName).add(crdNoteNY);

                                    firstNodeMap.put(borrowerNameNY, crdNoteNY);
                                } else {
                                    firstNodeMap.get(borrowerNameNY).add(crdNote1);

                                }
                                clientNode.add(BorrowerNameNode.get(borrowerName));
                            }

                            // Each credit line is registered against its borrower group node
                            // rather than its own row, so lookups by credit line in
                            // handleEntityEvent reach the group.
                            userObjectToNode.put(crdList.get(ctr), BorrowerNameNode.get(borrowerName));

                        }
                    }

                }
                creditMap.clear();
            }
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Column 0 reports TreeTableModel.class instead of a value class, and FROZEN and
        // PARENT_LINE report Boolean; every other column defers to the superclass.
        if (column == ColumnName.PLUS.ordinal()) {
            return TreeTableModel.class;
        } else if (column == ColumnName.PARENT_LINE.ordinal() || column == ColumnName.FROZEN.ordinal()) {
            return Boolean.class;
        }
        return super.getColumnClass(column);
    }

    @Override
    public int getColumnCount() {
        return ColumnName.values().length;
    }

    @Override
    public String getColumnName(int column) {
        // A column outside 0 to 11 throws ArrayIndexOutOfBoundsException here, as it does in
        // getValueAt.
        return ColumnName.values()[column].getDisplayName();
    }

    @Override
    public Object getValueAt(Object node, int column) {
        // The amount format is fetched from CreditAdminPanel on every call, so cells use whatever
        // format that returns at the time of rendering.
        NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();

        // Only DefaultMutableTreeNode rows have values. The user-object checks below run in order,
        // and a type whose switch does not return falls through to the final null; for example, an
        // Entity row asked for TENOR gets null.
        if (!(node instanceof DefaultMutableTreeNode)) {
            return null;
        }

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
        Object obj;
        if (treeNode.getUserObject() instanceof Entity) {
            Entity entity = (Entity) treeNode.getUserObject();
            switch (ColumnName.values()[column]) {
            case ENTITY_NAME:
                obj = entity.getPreferredDisplayName();
                return obj;
            case CCY:
                // Entity rows always show USD as their currency.
                return "USD";
            default:
                break;
            }
        }

        // Every column of an account row returns inside this switch, so an account user object
        // never reaches the checks below.
        if (treeNode.getUserObject() instanceof RelationshipAccount) {
            RelationshipAccount credit = (RelationshipAccount) treeNode.getUserObject();
            switch (ColumnName.values()[column]) {
            case ENTITY_NAME:
                // Leading spaces indent names by depth in the ENTITY_NAME column: six for
                // accounts, four for regions, three for credit lines and two for borrower groups.
                obj = "      " + credit.getName();
                return obj;
            case CCY:
                return credit.getCcy();
            case TENOR:
                return credit.getSettDate();
            case MAX_TENOR:
                return credit.getMaxTenor();
            case CREDIT_USED:
                try {
                    // Unlimited lines show N/A. Otherwise the used amount comes from the getter
                    // matching cLine (NOP, DSL or DTL), and any other cLine gives null. A
                    // NullPointerException, for example from a null getCreditUnlimit, is printed
                    // and yields null.
                    if (credit.getCreditUnlimit().equals("Y")) {
                        return "N/A";
                    }
                    if (credit.getcLine() == null) {
                        return null;
                    } else if (credit.getcLine().equals("NOP")) {
                        return numberFormat.format(credit.getNopCreditUsed());
                    } else if (credit.getcLine().equals("DSL")) {
                        return numberFormat.format(credit.getCreditUsed());
                    } else if (credit.getcLine().equals("DTL")) {
                        return numberFormat.format(credit.getDtlCreditUsed());
                    }
                    return null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }
            case CREDIT_LINE:

                if (credit.getCreditType() != null) {
                    // For the credit type at ordinal 2, the raw long is returned unformatted
                    // unless it is -9999; every other type goes through numberFormat.
                    // Long.toString(x).equals("-9999") holds exactly when x is -9999.
                    if (credit.getCreditType().ordinal() == 2) {

                        if (Long.toString(credit.getCreditLine()).equals("-9999")) {
                            return "Unlimited";
                        } else {
                            return credit.getCreditLine();
                        }
                    }
                }

                if (Long.toString(credit.getCreditLine()).equals("-9999")) {
                    return "Unlimited";
                } else {
                    return numberFormat.format(credit.getCreditLine());

                }

            case PERCENT_USED:
                return credit.getPercentUsed();
            case CREDIT_TYPE:
                // Falls back to the NOP credit type when no regular credit type is set; that value
                // may itself be null.
                if (credit.getCreditType() != null) {
                    return credit.getCreditType().getDisplayName();
                } else {
                    return credit.getNopCreditType();
                }
            case FROZEN:
                return credit.isFrozen();
            case CREDIT_RELATIONSHIP_TYPE:
                return credit.getRelationshipType();
            case PARENT_LINE:
                return credit.isUseParentCreditLine();
            default:
                return null;
            }
        }
        if (treeNode.getUserObject() instanceof CreditRelationshipRegion) {
            CreditRelationshipRegion creditregion = (CreditRelationshipRegion) treeNode.getUserObject();
            switch (ColumnName.values()[column]) {
            case ENTITY_NAME:
                obj = "    " + creditregion.getRegion();
                return obj;
            default:
                break;
            }
        }

        if (treeNode.getUserObject() instanceof CreditRelationship2) {
            CreditRelationship2 creditBorrower = (CreditRelationship2) treeNode.getUserObject();
            switch (ColumnName.values()[column]) {
            case ENTITY_NAME:
                obj = "  " + creditBorrower.getBorrowerName();
                return obj;
            default:
                break;
            }
        }

        if (treeNode.getUserObject() instanceof CreditRelationship) {
            CreditRelationship credit = (CreditRelationship) treeNode.getUserObject();
            switch (ColumnName.values()[column]) {
            case ENTITY_NAME:
                obj = "   " + credit.getLender().getPreferredDisplayName();
                return obj;
            case CCY:
                return credit.getCcy();
            case TENOR:
                return credit.getSettDate();
            case MAX_TENOR:
                return credit.getMaxTenor();
            case CREDIT_USED:
                try {
                    if (credit.getCreditUnlimit().equals("Y")) {
                        return "N/A";
                    }
                    if (credit.getcLine() == null) {
                        return null;
                    } else if (credit.getcLine().equals("NOP")) {
                        return numberFormat.format(credit.getNopCreditUsed());
                    } else if (credit.getcLine().equals("DSL")) {
                        return numberFormat.format(credit.getCreditUsed());
                    } else if (credit.getcLine().equals("DTL")) {
                        return numberFormat.format(credit.getDtlCreditUsed());
                    }
                    return null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }
            case CREDIT_LINE:

                // Display Unlimited when set
                if(credit.getCreditUnlimit().equals("Y")){
                    return "Unlimited";
                }

                // a line value of -9999 means unlimited
                if (credit.getcLine() != null && credit.getcLine().equals("NOP") && credit.getNopCreditType() != null) {

                    if (Long.toString(credit.getNopCreditLine()).equals("-9999")) {
                        return "Unlimited";
                    } else {
                        return numberFormat.format(credit.getNopCreditLine());
                    }
                } else if(credit.getcLine() != null && credit.getcLine().equals("DSL")){
                    if (Long.toString(credit.getCreditLine()).equals("-9999")) {
                        return "Unlimited";
                    } else {
                        return numberFormat.format(credit.getCreditLine());
                    }
                } else if (credit.getcLine() != null && credit.getcLine().equals("DTL") && credit.getDTLCreditType() != null) {

                    if (Long.toString(credit.getDtlCreditLine()).equals("-9999")) {
                        return "Unlimited";
                    } else {
                        return numberFormat.format(credit.getDtlCreditLine());
                    }

                } else if (credit.getCreditType() != null) {

                    if (Long.toString(credit.getCreditLine()).equals("-9999")) {
                        return "Unlimited";
                    } else {
                        return numberFormat.format(credit.getCreditLine());
                    }
                    
                } else if (credit.getDTLCreditType() != null) {

                    if (Long.toString(credit.getDtlCreditLine()).equals("-9999")) {
                        return "Unlimited";
                    } else {
                        return numberFormat.format(credit.getDtlCreditLine());
                    }
                } else if (credit.getNopCreditType() != null) {

                    if (Long.toString(credit.getNopCreditLine()).equals("-9999")) {
                        return "Unlimited";
                    } else {
                        return numberFormat.format(credit.getNopCreditLine());
                    }
                }
                return null;
            case PERCENT_USED:
                try {
                    if (credit.getCreditUnlimit().equals("Y")) {
                        return "N/A";
                    }
                    if (credit.getcLine() == null) {
                        return null;
                    } else if (credit.getcLine().equals("NOP")) {
                        // A zero line returns Integer 0 rather than a formatted string, so this
                        // cell's value type differs between zero and non-zero lines.
                        if (credit.getNopCreditLine() != 0) {
                            return numberFormat.format(credit.getNopPercentUsed());
                        } else {
                            return 0;
                        }
                    } else if (credit.getcLine().equals("DSL")) {
                        if (credit.getCreditLine() != 0) {
                            return numberFormat.format(credit.getPercentUsed());

                        } else {
                            return 0;
                        }
                    } else if (credit.getcLine().equals("DTL")) {
                        if (credit.getDtlCreditLine() != 0) {
                            numberFormat.format(credit.getDtlPercentUsed());

                            return numberFormat.format(credit.getDtlPercentUsed());
                        } else {
                            return 0;
                        }
                    }
                    return null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }

            case CREDIT_TYPE:

                // A null cLine throws inside the outer try, and a null DTL or regular type throws
                // inside an inner try. Either way the exception is printed and control falls
                // through to the NOP credit type fallback below. An unknown cLine reaches that
                // fallback directly, and an unlimited line shows a single space.
                try {
                    if(credit.getCreditUnlimit().equals("Y")){
                        return " ";
                    }
                    if(credit.getcLine().equals("NOP")){
                        return credit.getNopCreditType();
                    } else if(credit.getcLine().equals("DTL")){
                        try {
                            return credit.getDTLCreditType().getDisplayName();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else if(credit.getcLine().equals("DSL")){
                        try {
                            return credit.getCreditType().getDisplayName();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (credit.getNopCreditType() != null) {

                    return credit.getNopCreditType();
                }

                return null;
            case FROZEN:
                return credit.isFrozen();
            case CREDIT_RELATIONSHIP_TYPE:
                // Credit-line rows leave the relationship type blank; PARENT_LINE falls to the
                // default and ends with the final null.
                return "";
            default:
                break;
            }
        }
        return null;
    }

    @Override
    public Object getChild(Object parent, int index) {
        // Any object that is not a TreeNode counts as having no children, here and in
        // getChildCount.
        if (!(parent instanceof TreeNode)) {
            return null;
        }
        return ((TreeNode) parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) {
        if (!(parent instanceof TreeNode)) {
            return 0;
        }
        return ((TreeNode) parent).getChildCount();
    }

    /**
     * Leaf rows created by addCreditLine, labelled with the lender's provider name. The cast
     * throws ClassCastException if the user object is not a CreditRelationship.
     */
    private static class LenderTreeNode extends DefaultMutableTreeNode {

        public LenderTreeNode(Object userObject, boolean allowsChildren) {
            super(userObject, allowsChildren);
        }

        @Override
        public String toString() {
            CreditRelationship crr = (CreditRelationship) this.userObject;
            return crr.getLender().getProviderName();
        }

    }

    /**
     * Labels a row by account name; its user object must be a RelationshipAccount.
     */
    private static class AccountTreeNode extends DefaultMutableTreeNode {

        public AccountTreeNode(Object userObject) {
            super(userObject);
        }

        public String toString() {
            RelationshipAccount crac = (RelationshipAccount) this.userObject;
            return crac.getName();
        }
    }

    /**
     * Holds one credit line under a region node and is labelled by its borrower's display name, or
     * "null borrower" when the line has no borrower.
     */
    private static class BorrowerTreeNode extends DefaultMutableTreeNode {
        public BorrowerTreeNode(Object userObject, boolean allowsChildren) {
            super(userObject, allowsChildren);
        }

        public BorrowerTreeNode(Object userObject) {
            super(userObject);
        }

        @Override
        public String toString() {
            CreditRelationship crr = (CreditRelationship) this.userObject;
            String borrower = crr.getBorrower() != null ? crr.getBorrower().getPreferredDisplayName() : "null borrower";
            return borrower;
        }
    }

    /**
     * Borrower group node built by populateEntities. Its CreditRelationship2 user object carries
     * only the borrower name used for the label.
     */
    private static class BorrowerTreeNode2 extends DefaultMutableTreeNode {

        public BorrowerTreeNode2(Object userObject, boolean allowsChildren) {
            super(userObject, allowsChildren);
        }

        public BorrowerTreeNode2(Object userObject) {
            super(userObject);
        }

        @Override
        public String toString() {
            CreditRelationship2 crr = (CreditRelationship2) this.userObject;
            String borrower = crr.getBorrowerName() != null ? crr.getBorrowerName() : "null borrower";
            return borrower;
        }

    }
}
