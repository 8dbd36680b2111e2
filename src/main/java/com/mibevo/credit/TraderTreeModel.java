/*
 * Builds and maintains a Swing tree-table model of credit lines. Login entities that have trader
 * extensions sit under a root, each with borrower rows, region rows beneath those, and credit
 * relationship rows at the leaves. populateEntities rebuilds the whole tree from EntityManager.
 * handleEntityEvent, fed by a listener registered in the constructor, patches single nodes and
 * fires the matching insert, remove or change notification. userObjectToNode links data objects to
 * their tree nodes and is how the incremental event handlers find what to update, so it must be
 * kept in step with the tree. getValueAt turns each node's user object into cell text for the
 * columns in ColumnName.
 */
package com.mibevo.credit;

import com.mibevo.gui.component.treetable.AbstractTreeTableModel;
import com.mibevo.gui.component.treetable.TreeTableModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * Columns are addressed by the ordinal of ColumnName, and the inherited root field is reassigned
 * on every rebuild.
 */
public class TraderTreeModel extends AbstractTreeTableModel 
{
	/**
	 * These are the columns that the model supports
	 */
    public enum ColumnName {
        /**
         * getColumnClass tests against PLUS.ordinal(), so the column that answers
         * TreeTableModel.class follows this constant's position.
         */
        PLUS("+"),
	 	TRADER_NAME("Trader Name"),
	 	TRADER_ID("Trader ID"),
	 	TENOR("Tenor"),
	 	CCY("Ccy"),
	 	MAX_TENOR("Max Tenor"),
	 	CREDIT_USED("Credit Used"),
	 	CREDIT_LINE("Credit Line"),
	 	PERCENT_USED("% Used"),
	 	CREDIT_TYPE("Credit Type"),
		FROZEN ("Frozen");
	 	
	 	/**
	 	 * Header text returned by getColumnName; the declaration order of the constants, not this
	 	 * text, fixes each column's index.
	 	 */
	 	private String displayName;
	 	
	 	ColumnName(String displayName)
	 	{
	 		this.displayName = displayName;
	 	}
	 	
	 	public String getDisplayName() 
	 	{
	 		return displayName;
	 	}
    }

    private static final Logger logger = Logger.getLogger(TraderTreeModel.class.getName());

    /**
     * Collection taken once at construction; the constructor registers its listener on this
     * instance, whereas populateEntities fetches the collection anew from EntityManager on every
     * rebuild.
     */
    private Entities entities = EntityManager.getInstance().getEntities();
    // The root of the display tree.
    private DefaultMutableTreeNode entitiesRoot = new DefaultMutableTreeNode(entities, true);

    // This map associates User Objects from the data model with the appropriate tree node.
    private Map<Object, DefaultMutableTreeNode> userObjectToNode = new HashMap<Object, DefaultMutableTreeNode>();     
    
    /**
     * Keyed by lender display name, '|', borrower display name; each list holds at most one
     * relationship per region, the first one met while populating (key "L|B" with lines in LD, LD,
     * NY keeps the first LD and the NY). Cleared at the start of every rebuild and read through
     * getOriginalList.
     */
    private Map<String, CopyOnWriteArrayList<CreditRelationship>> originalCreditMap = new HashMap<String, CopyOnWriteArrayList<CreditRelationship>> ();
    /**
     * Scratch reference to the most recently created list in originalCreditMap; only
     * populateEntities assigns it.
     */
    private CopyOnWriteArrayList<CreditRelationship> originalList = null;
    /**
     * Maps borrower display name to its BorrowerTreeNode2 row; populateEntities clears it before
     * each entity, so entries only describe the last entity processed.
     */
    Map<String, DefaultMutableTreeNode> BorrowerNameNode = new HashMap<String, DefaultMutableTreeNode> ();
    
    /**
     * Sets root before registering the listener and building, so the model has a root during the
     * first population; populateEntities then swaps in a freshly built root.
     */
    public TraderTreeModel()
    {
        this.root = entitiesRoot;

        entities.addListener(new EntityListener()
        {
			public void actionPerformed(EntityEvent event) 
			{
				handleEntityEvent(event);
			}
        }
        );
 
        // Builds the initial tree under a new root.
        populateEntities();
    }


    /**
     * Applies one entity event to the tree: a structure change rebuilds everything, while the
     * other types edit the affected nodes in place and fire the narrowest TreeModel notification
     * covering the edit. Event types not listed reach the default and leave the model untouched.
     */
    protected void handleEntityEvent(EntityEvent event)
    {
        switch (event.getEventType())
        {
		case STRUCTURE_CHANGE:
		{
			// Expansion state is saved before the rebuild and restored after nodeStructureChanged,
			// since the rebuild replaces every node object the view knew.
			fireSaveExpansionState();
			
        	populateEntities();
        	// Fired on entitiesRoot after populateEntities has reassigned it, so listeners are
        	// told about the new root.
        	nodeStructureChanged(entitiesRoot);
        	
        	fireRestoreExpansionState();
        	break;
		}
        case ENTITY_ADDED:   // Entity has been added .... update the model
        {
            Entity entity = (Entity)event.getNode();
            // Same filter that populateEntities applies; the new entity row starts empty, without
            // borrower children.
            if (entity.isLoginEntity() && entity.hasTraderExtensions())
            {
                DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(entity, true);
                DefaultMutableTreeNode parentNode = entitiesRoot;
                parentNode.add(treeNode);
                userObjectToNode.put(entity, treeNode);

                // add always appends, so the index read back here is the new last-child position.
                nodesWereInserted(parentNode, new int[] { parentNode.getIndex(treeNode) });
                // The first login entity under the root needs a full structure change event
                if (entitiesRoot.getChildCount() == 1)
                    nodeStructureChanged(entitiesRoot);
            }
            break;
        }
        case ENTITY_UPDATED:
        {
            // Only entities already in the tree are refreshed; nodeChanged redraws the row without
            // touching its children.
            if (userObjectToNode.containsKey(event.getNode()))
            {
            	DefaultMutableTreeNode node = userObjectToNode.get(event.getNode());
                Entity entity = (Entity)event.getNode();
                if (entity.isLoginEntity() && ! entity.hasTraderExtensions()) {}
                nodeChanged(node);
            }
            break;
        }
        case ENTITY_REMOVED:   // Entity has been removed .... update the model
        {
    		// Both the removed object and the event's parent must be registered in
    		// userObjectToNode; the index is taken before removal so nodesWereRemoved can report
    		// where the child was.
    		DefaultMutableTreeNode removedNode = userObjectToNode.get(event.getNode());
    		DefaultMutableTreeNode parentNode = userObjectToNode.get(event.getParent());
    		int index = parentNode.getIndex(removedNode);
    		parentNode.remove(index);
    		nodesWereRemoved(parentNode, new int [] {index}, new Object [] {removedNode});
    		
    		break;
        }
        case TRADER_EXTENSION_ADDED:   // Trader extension has been added .... update the model
        {
        	// The extension is added only when the parent entity is a login entity;
        	// addTraderExtension creates the entity row itself when it is missing.
        	CreditRelationship extension = (CreditRelationship)event.getNode();
        	Entity entity = (Entity)event.getParent();
        	if (entity != null && entity.isLoginEntity())
            addTraderExtension(entity, extension);
            break;
        }
        case TRADER_EXTENSION_REMOVED:   // Trader extension has been removed .... update the model
        {
    		// Same removal steps as ENTITY_REMOVED, but here the mapped parent node must hold an
    		// Entity, which is then checked for remaining extensions.
    		DefaultMutableTreeNode removedNode = userObjectToNode.get(event.getNode());
    		DefaultMutableTreeNode parentNode = userObjectToNode.get(event.getParent());
    		int index = parentNode.getIndex(removedNode);
    		parentNode.remove(index);
    		nodesWereRemoved(parentNode, new int [] {index}, new Object [] {removedNode});
    		
    		Entity entity = (Entity)parentNode.getUserObject();
    		// see if this entity still has trader extensions
    		if (! entity.isLoginEntity() || ! entity.hasTraderExtensions())
    		{
   				// getIndex returns -1 when the entity row is not a direct child of entitiesRoot,
   				// and then the root is left unchanged.
   				index = entitiesRoot.getIndex(parentNode);
    			// remove the entity row from the root if it is still there
    			if (index != -1)
    			{
    				entitiesRoot.remove(index);
    				nodesWereRemoved(entitiesRoot, new int [] {index}, new Object [] {parentNode});
    			}
    		}
    		break;
        }
        case TRADER_lINE_UPDATED: // Credit line has been updated .... update the model
        {
        	// Handled in two passes over the same lookup: the first returns early when the mapped
        	// node has no grandparent; the second copies the new line details to matching rows, or
        	// adds the relationship if it has no node yet.
        	CreditRelationship creditRelationship = (CreditRelationship)event.getNode();
            if (userObjectToNode.containsKey(event.getNode()))
    		{
            	DefaultMutableTreeNode node = userObjectToNode.get(event.getNode());
        		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
        		DefaultMutableTreeNode parentParentNode =  (DefaultMutableTreeNode) parentNode.getParent();
        		// Reached when the mapped node's parent is a top node with no parent of its own;
        		// the return ends the whole handler, so the final nodeChanged below is skipped
        		// too.
        		if (parentParentNode == null)
        			return;
    		}
      
         	if (userObjectToNode.containsKey(event.getNode()))
    		{
            	// For relationships mapped by populateEntities (to their borrower row) or by
            	// addTraderExtension (to their own leaf), the parent is the entity row, so the
            	// walk below covers every borrower, region and line row under that entity.
            	DefaultMutableTreeNode node = userObjectToNode.get(event.getNode());

        		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
        		
        		Entity entity = creditRelationship.getBorrower();
        		
        		// depthFirstEnumeration visits children before parents and ends with parentNode
        		// itself; entity, borrower and region rows are skipped by the instanceof test.
        		Enumeration e = parentNode.depthFirstEnumeration();
    			creditRelationship.getDtlCreditLine();
    			creditRelationship.isFrozen();
            	creditRelationship.getDtlCreditUsed();
            	creditRelationship.getDtlPercentUsed();
    			   			
        		 try {
        		     while (e.hasMoreElements()) 
        		     {
        		    	 
        			    DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) e.nextElement();
        			    if (!(node2.getUserObject() instanceof CreditRelationship))
        			    	continue;
        			 
        			    // Process all the nodes below the parent and copy the updated
        			    // line details to every node with the same borrower.
        			    
        			    CreditRelationship creditRelationship2 = (CreditRelationship)node2.getUserObject();
        			    Entity entity2 = creditRelationship2.getBorrower();
      			    
        			    creditRelationship2.getDtlCreditLine();
        			    creditRelationship.isFrozen();
        			   
        			    String sett = creditRelationship2.getSettDate();
        			    
    					// Usage is looked up per settlement date: a row with settlement date "1W"
    					// reads the updated relationship's usage map at key "1WDtl"; when no entry
    					// exists, that row keeps its old used amount and percentage.
    					String key = sett + "Dtl";
    					
             			// Rows are matched by borrower display name, so every line for that
             			// borrower under the entity, across regions and tenors, takes the updated
             			// line, frozen flag, limits, warnings, alert settings and, when present,
             			// credit type.
             			if (entity.getPreferredDisplayName().equals(entity2.getPreferredDisplayName()))
             			{
             				creditRelationship2.setDtlCreditLine(creditRelationship.getDtlCreditLine());
             				creditRelationship2.setFrozen(creditRelationship.isFrozen());
             				creditRelationship2.setCreditUsed(creditRelationship.getCreditUsed());
             				creditRelationship2.setMaxTenor(creditRelationship.getMaxTenor());
             				creditRelationship2.setWarningLevel(creditRelationship.getWarningLevel());
             				creditRelationship2.setWarningLevel2(creditRelationship.getWarningLevel2());
                 			creditRelationship2.setApplyWarning(creditRelationship.getApplyWarning());
                 			creditRelationship2.setApplyEmail(creditRelationship.getApplyEmail());
                 			creditRelationship2.setAlertEmail(creditRelationship.getAlertEmail());
                 			if (creditRelationship.getDTLCreditType() != null)
                 			{
                 				creditRelationship2.setDTLCreditType(creditRelationship.getDTLCreditType());
                 			}

							UsagePercent up = (UsagePercent) creditRelationship
									.getUsagePercent().get(key);
							if (up != null)
							{
								creditRelationship2.setDtlCreditUsed(up.getUsage());
								creditRelationship2.setDtlPercentUsed(up.getPercent());
							}
							// The same object is set back and nodeChanged is fired so the view
							// redraws the row with the copied values.
							node2.setUserObject(creditRelationship2);
							nodeChanged(node2);
             			}
        		     }
        		 } catch (Exception e1) {}
        		 
        		 // The mapped row itself is refreshed last.
        		 nodeChanged(node);
    		}
         	else
         	{
         		// A relationship without a node is added under its lender, and only when the
         		// lender is a login entity.
         		if (creditRelationship.getLender().isLoginEntity())
         			addTraderExtension(creditRelationship.getLender(), creditRelationship);
         	}
            
            break;
        }
        case ACCOUNT_REMOVED:        // Account has been removed .... update the model
        {
    		// After the account row is removed, the entity is read from the row above the
    		// account's parent, so that parent must itself be a child of an entity row.
    		DefaultMutableTreeNode removedNode = userObjectToNode.get(event.getNode());
    		DefaultMutableTreeNode parentNode = userObjectToNode.get(event.getParent());
    		int index = parentNode.getIndex(removedNode);
    		parentNode.remove(index);
    		nodesWereRemoved(parentNode, new int [] {index}, new Object [] {removedNode});
    		
    		Entity entity = (Entity)((DefaultMutableTreeNode)parentNode.getParent()).getUserObject();
    		// see if this entity still has trader extensions
    		if (! entity.isLoginEntity() || ! entity.hasTraderExtensions())
    		{
   				// Here the row looked up in entitiesRoot is the account's parent rather than the
   				// entity row; getIndex gives -1 when it is not a direct child of the root, and
   				// then nothing more is removed.
   				index = entitiesRoot.getIndex(parentNode);
    			// remove the node from the root if it is still there
    			if (index != -1)
    			{
    				entitiesRoot.remove(index);
    				nodesWereRemoved(entitiesRoot, new int [] {index}, new Object [] {parentNode});
    			}
    		}
    		break;
        }
        case ACCOUNT_UPDATED:        // Account has been updated .... update the model
        {
        	// Only accounts with a registered node are redrawn.
        	if (userObjectToNode.containsKey(event.getNode()))
            {
        		DefaultMutableTreeNode node = userObjectToNode.get(event.getNode());
        		nodeChanged(node);
            }
            break;
        }
		default:
			break;
        }
    }
    
    /**
     * Adds a node for the credit relationship below the node of its entity,
     * creating the entity node first if needed.
     * @param entity
     * @param creditRelationship
     */
    private void addTraderExtension(Entity entity, CreditRelationship creditRelationship)
    {
    	// The new row does not allow children, so it stays a leaf. It goes directly under the
    	// entity row rather than under the borrower and region rows that populateEntities builds,
    	// and the relationship is mapped to this leaf.
    	DefaultMutableTreeNode treeNode = new BorrowerTreeNode(creditRelationship, false);
    	DefaultMutableTreeNode parentNode = userObjectToNode.get(entity);

    	if (parentNode == null)
    	{
    		// This is a new login entity ... must update the table
    		parentNode = new DefaultMutableTreeNode(entity, true);
			entitiesRoot.add(parentNode);
			userObjectToNode.put(entity, parentNode);
				
	        // The entity row is created, registered and announced before the leaf, so the leaf's
	        // insert event refers to a parent the view has already been told about.
	        nodesWereInserted(entitiesRoot, new int[] { entitiesRoot.getIndex(parentNode) });
	        // The first login entity under the root needs a full structure change event
	        if (entitiesRoot.getChildCount() == 1)
	            nodeStructureChanged(entitiesRoot);
    	}
    	
    	parentNode.add(treeNode);
    	userObjectToNode.put(creditRelationship, treeNode);
	        
    	nodesWereInserted(parentNode, new int[] { parentNode.getIndex(treeNode) });
    }
    
    /**
     * Places a new relationship leaf under the matching region row of its borrower, then puts the
     * relationship into originalCreditMap in place of the entry with the same region. The entity
     * must have a row, every child of that row must hold a CreditRelationship2 and every
     * grandchild a CreditRelationshipRegion; otherwise the lookups or casts fail.
     */
    private void addTraderExtensionRegion(Entity entity, CreditRelationship creditRelationship)
    {
    	DefaultMutableTreeNode treeNode = new BorrowerTreeNode(creditRelationship, false);
    	DefaultMutableTreeNode parentNode = userObjectToNode.get(entity);
    	
    	Enumeration e = parentNode.children();
    	
    	while (e.hasMoreElements()) 
		{
			DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) e.nextElement();
			
			 CreditRelationship2 creditRelationship2 = (CreditRelationship2)node2.getUserObject();
			
			// Borrower rows are matched on borrowerName, the field populateEntities fills from the
			// borrower's display name.
			if (creditRelationship2.borrowerName.equals(creditRelationship.getBorrower().getPreferredDisplayName()))
			{
				int chdCount = node2.getChildCount();
				
				   for(int i = 0; i < chdCount; i++) 
				   {
					   DefaultMutableTreeNode node3 = (DefaultMutableTreeNode)node2.getChildAt(i);
					   
					   CreditRelationshipRegion creditRelationshipRegion = (CreditRelationshipRegion)node3.getUserObject();
					   
					   String reg1 = creditRelationshipRegion.getRegion();
					   
					   String reg2 = null;
					   
					   // Region codes are translated to the names populateEntities gives region
					   // rows: LD to London, NY to New York, TY to Tokyo. Any other code leaves
					   // reg2 null, which matches no row and adds nothing.
					   if(creditRelationship.getRegion().equals("LD"))
					   {
						   reg2 = "London";
					   }
					   else if(creditRelationship.getRegion().equals("NY"))
					   {
						   reg2 = "New York";
					   }
					   else if(creditRelationship.getRegion().equals("TY"))
					   {
						   reg2 = "Tokyo";
					   }
					   
					   if(reg1.equals(reg2))
					   {
						   node3.add(treeNode);
				    	   userObjectToNode.put(creditRelationship, treeNode);
					        
				    	   nodesWereInserted(node3, new int[] { node3.getIndex(treeNode) });
					        
					        
					       // Same lender|borrower key form that populateEntities builds; a list
					       // must already exist for it.
					       String newOriginalKey = creditRelationship.getLender().getPreferredDisplayName() + "|"
															+ creditRelationship.getBorrower().getPreferredDisplayName();
						   CopyOnWriteArrayList<CreditRelationship> newOriginalList = originalCreditMap.get(newOriginalKey);
						
						   // Iteration runs over the CopyOnWriteArrayList's snapshot, so removing
						   // and appending inside the loop raises no
						   // ConcurrentModificationException; the replacing entry ends up at the
						   // end of the list.
						   for (CreditRelationship newCreditLine : newOriginalList) 
						   {
							   if (creditRelationship.getRegion().equals(newCreditLine.getRegion())) 
							   {
								   newOriginalList.remove(newCreditLine);
								   newOriginalList.add(creditRelationship);
							   }
						   }
	
					   }
				   }
			}
    	}
    }
    
    
    /**
     * Updates the entire entity data structure for the model
     */
    private void populateEntities()
    {
    	// Rebuilds the tree as entity rows, then one BorrowerTreeNode2 row per borrower, then a
    	// region row for each region code (LD, TY, NY) that borrower uses, then relationship rows.
    	// The first relationship for a borrower and region becomes the region row's child, and
    	// later ones for the same pair hang below that first row. No event is fired here; the
    	// STRUCTURE_CHANGE handler follows it with nodeStructureChanged.
    	originalCreditMap.clear();
  	
    	Entities entities = EntityManager.getInstance().getEntities();
 
    	// A fresh root together with the cleared map means no node from the previous tree stays
    	// reachable through the model.
    	entitiesRoot = new DefaultMutableTreeNode(entities, true);
        userObjectToNode.clear();   
        
        root = entitiesRoot;
        
		// creditMap groups an entity's relationships by lender|borrower|cLine; firstNodeMap maps
		// borrower|region to the first relationship row for that pair. Both are local to one
		// rebuild and reset for each entity.
		Map<String, ArrayList> creditMap = new HashMap<String, ArrayList>();
		Map<String, DefaultMutableTreeNode> firstNodeMap = new HashMap<String, DefaultMutableTreeNode>();

		ArrayList<CreditRelationship> entityCreditList = null;
	      
        for (Entity entity : entities.getEntities())
        {
            // Entities that are not login entities or have no trader extensions get no row.
            if (entity.isLoginEntity() && entity.hasTraderExtensions() )
            {
                DefaultMutableTreeNode entityNode = new DefaultMutableTreeNode(entity, true);
                entitiesRoot.add(entityNode);
                userObjectToNode.put(entity, entityNode);
				
				DefaultMutableTreeNode creditNode = null;
				
				String creditKey = null;
				String originalKey = null;
				entityCreditList = new ArrayList<CreditRelationship>();
				ArrayList<CreditRelationship> creditList = new ArrayList<CreditRelationship>();
				
				BorrowerNameNode.clear();
				firstNodeMap.clear();
                for (CreditRelationship creditRelationship : entity.getTraderExtensions())
                {
                	boolean lineExists = false;
                	
                	// A relationship is appended to the originalCreditMap list only if no stored
                	// entry has the same borrower name and region.
                	originalKey = entity.getPreferredDisplayName()
								+ "|"
								+ creditRelationship.getBorrower().getPreferredDisplayName();
                	
                	if (originalCreditMap.get(originalKey) == null)
					{
						originalList = new CopyOnWriteArrayList<CreditRelationship>();
						originalList.add(creditRelationship);
						originalCreditMap.put(originalKey, originalList);
					}
					else
					{
						CopyOnWriteArrayList<CreditRelationship> getOriginalList = new CopyOnWriteArrayList<CreditRelationship>();
						getOriginalList = originalCreditMap.get(originalKey);

						for (CreditRelationship creditRelationshipCheckRegion : getOriginalList) 
						{
							if (creditRelationshipCheckRegion.getBorrower().getPreferredDisplayName().equals(creditRelationship.getBorrower().getPreferredDisplayName())
									&& creditRelationshipCheckRegion.getRegion().equals(creditRelationship.getRegion()))
							{
								lineExists = true;
							}
						}
						if (lineExists == false) 
						{
							originalCreditMap.get(originalKey).add(creditRelationship);
						}
						
					}
					
                	// Entity "E", borrower "B" and cLine "C1" give key "E|B|C1"; relationships
                	// sharing all three are grouped and later walked together in list order.
                	creditKey = entity.getPreferredDisplayName()
								+ "|"
								+ creditRelationship.getBorrower().getPreferredDisplayName()
								+ "|"
								+ creditRelationship.getcLine();

					if (creditMap.get(creditKey) == null)
					{
						creditList = new ArrayList<CreditRelationship>();
						creditList.add(creditRelationship);
						creditMap.put(creditKey, creditList);
					}
					else
					{
						creditMap.get(creditKey).add(creditRelationship);
					}

                }
                
                // One region object per region is shared by every region row of this entity, so
                // all London rows under the entity hold the same CreditRelationshipRegion.
                CreditRelationshipRegion creditNY = new CreditRelationshipRegion();
                CreditRelationshipRegion creditTK = new CreditRelationshipRegion();
                CreditRelationshipRegion creditLN = new CreditRelationshipRegion();
                
                CreditRelationship2 crShip2New = new CreditRelationship2();
  	        
                DefaultMutableTreeNode crdNoteNY  = new DefaultMutableTreeNode(creditNY);
                DefaultMutableTreeNode crdNoteTK  = new DefaultMutableTreeNode(creditTK);
                DefaultMutableTreeNode crdNoteLN  = new DefaultMutableTreeNode(creditLN);
                DefaultMutableTreeNode crdBorrower = null;
                
                DefaultMutableTreeNode crdNoteNYFirst = null;
                DefaultMutableTreeNode crdNoteLNFirst = null;
                DefaultMutableTreeNode crdNoteTKFirst = null;
                DefaultMutableTreeNode crdNoteTKFirst1 = null;
                
                
                creditNY.setRegion("New York");
				creditTK.setRegion("Tokyo");
				creditLN.setRegion("London");
                
                // Each entityNode.add below re-appends the borrower row, so a borrower's final
                // position follows the last relationship processed for it, which depends on
                // HashMap iteration order.
                for (String mapKey : creditMap.keySet()) 
				{
					ArrayList<CreditRelationship> crdList = new ArrayList<CreditRelationship>();
					DefaultMutableTreeNode crdNote = null;
					DefaultMutableTreeNode crdNote1 = null;
					DefaultMutableTreeNode crdNote2 = null;
					String borrowerName = null;
					String borrowerNameTK = null;
					String borrowerNameLN = null;
					String borrowerNameNY = null;
					
					crdList = creditMap.get(mapKey);

					if (crdList != null) 
					{
						for (int ctr = 0; ctr < crdList.size(); ctr++) 
						{
							// The borrower name is read from the group's first element only; all
							// elements share it because it is part of creditKey. A borrower row is
							// created once per entity and reused by later groups with another
							// cLine.
							if (ctr == 0) 
							{
								borrowerName = crdList.get(ctr).getBorrower().getPreferredDisplayName();
								
								if (BorrowerNameNode.get(borrowerName) == null) // Notice ... if it's not there, we create it
								{									
									CreditRelationship2 crShip2 = new CreditRelationship2();									
									crShip2.setBorrowerName(borrowerName);	
									crdBorrower = new BorrowerTreeNode2(crShip2);
									BorrowerNameNode.put(borrowerName, crdBorrower);
								}

							}
//							Here is where we actually create the Borrower Node with its children.

							crdNote1 = new BorrowerTreeNode(crdList.get(ctr));
							
							// The region tests are independent; a relationship whose region is
							// none of LD, TY or NY gets no row here but is still mapped to the
							// borrower row below.
							if (crdList.get(ctr).getRegion().equals("LD"))
							{
								borrowerNameLN = borrowerName + "|LD";
								
								// The first LD line for this borrower creates the London region
								// row with that line as its child; later LD lines for the same
								// borrower, from any cLine group, become children of that first
								// line row.
								if (firstNodeMap.get(borrowerNameLN) == null) 
								{
									crdNoteLN = new DefaultMutableTreeNode(creditLN);
									crdNoteLNFirst = new BorrowerTreeNode(crdList.get(ctr));
									crdNoteLN.add(crdNoteLNFirst);
									BorrowerNameNode.get(borrowerName).add(crdNoteLN);
									firstNodeMap.put(borrowerNameLN, crdNoteLNFirst);
								} 
								else 
								{
									firstNodeMap.get(borrowerNameLN).add(crdNote1);
								}
								// Adding a row that is already a child of entityNode moves it to
								// the end rather than duplicating it, per
								// DefaultMutableTreeNode.add.
								entityNode.add(BorrowerNameNode.get(borrowerName));
							}
					        
							if (crdList.get(ctr).getRegion().equals("TY"))
							{
								borrowerNameTK = borrowerName + "|TY";
								if (firstNodeMap.get(borrowerNameTK) == null) 
								{
									crdNoteTK = new DefaultMutableTreeNode(creditTK);
									crdNoteTKFirst = new BorrowerTreeNode(crdList.get(ctr));
									crdNoteTK.add(crdNoteTKFirst);
									BorrowerNameNode.get(borrowerName).add(crdNoteTK);
									firstNodeMap.put(borrowerNameTK, crdNoteTKFirst);
								} 
								else 
								{
									firstNodeMap.get(borrowerNameTK).add(crdNote1);
								}
								entityNode.add(BorrowerNameNode.get(borrowerName));
							}


							if (crdList.get(ctr).getRegion().equals("NY"))
							{
								borrowerNameNY = borrowerName + "|NY";
								if (firstNodeMap.get(borrowerNameNY) == null) 
								{
									crdNoteNY = new DefaultMutableTreeNode(creditNY);
									crdNoteNYFirst = new BorrowerTreeNode(crdList.get(ctr));
									crdNoteNY.add(crdNoteNYFirst);
									BorrowerNameNode.get(borrowerName).add(crdNoteNY);
									firstNodeMap.put(borrowerNameNY, crdNoteNYFirst);
								} 
								else 
								{
									firstNodeMap.get(borrowerNameNY).add(crdNote1);
								}
								entityNode.add(BorrowerNameNode.get(borrowerName));
							}
							
							// Relationships are mapped to their borrower row, not to their own
							// row; the TRADER_lINE_UPDATED handler relies on that row's parent
							// being the entity row.
							userObjectToNode.put(crdList.get(ctr), BorrowerNameNode.get(borrowerName));
						}
					}
				}
				// Cleared so the next entity's groups do not include this one's relationships.
				creditMap.clear();
            
            }
         
        }

    }

	/**
	 * Returns the per-region list built by the last rebuild for a key of the form lender display
	 * name|borrower display name, or null when that pair was not seen. The map's own list is
	 * returned, so changes the caller makes show up in the model.
	 */
	public CopyOnWriteArrayList<CreditRelationship> getOriginalList(String originalKey)
	{	
		return originalCreditMap.get(originalKey);
	}
    
    /**
     * Column indexes are ColumnName ordinals, so column 0 (PLUS) reports TreeTableModel.class and
     * all other columns defer to the superclass.
     */
    public Class<?> getColumnClass(int column) {
        if (column == ColumnName.PLUS.ordinal()) {
            return TreeTableModel.class;
        }

        return super.getColumnClass(column);
    }
    
    /**
     * Eleven columns, one per ColumnName constant; a new constant shows empty cells until
     * getValueAt handles it.
     */
    @Override
    public int getColumnCount() {
        return ColumnName.values().length;
    }


    /**
     * An index outside 0..10 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public String getColumnName(int column) 
    {
        return ColumnName.values()[column].getDisplayName();
    }

    /**
     * Chooses the cell text by the node's user object type. A column that a type does not handle
     * falls through the later instanceof tests and ends at the final return null, and nodes that
     * are not DefaultMutableTreeNode also give null.
     */
    public Object getValueAt(Object node, int column) 
    {
    	NumberFormat numberFormat = CreditAdminPanel.getAmountFormat();
    	
        if (!(node instanceof DefaultMutableTreeNode)) 
        {
            return null;
        }

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) node;
 
        if (treeNode.getUserObject() instanceof Entity) 
        {
            Entity entity = (Entity) treeNode.getUserObject();
            
            switch (ColumnName.values()[column]) 
            {
	            case TRADER_NAME:
	            {
	            	return entity.getPreferredDisplayName();
	            }
	            case CCY:
	            {
	            	// Entity rows always show USD in the currency column.
	            	return "USD";
	            }
            }
        }
        
         if (treeNode.getUserObject() instanceof RelationshipAccount) 
        {
            
        }
        
         // Region and borrower rows show only a name, in TRADER_NAME, prefixed with two spaces.
         if(treeNode.getUserObject() instanceof CreditRelationshipRegion)
         {
        	 CreditRelationshipRegion creditRelationshipRegion = (CreditRelationshipRegion )treeNode.getUserObject();
             
        	 switch (ColumnName.values()[column]) 
             {
             	case TRADER_NAME:
             	{
             		return  "  " + creditRelationshipRegion.getRegion();
             	}
             }
         }
         
         if(treeNode.getUserObject() instanceof CreditRelationship2)
         {
        	 CreditRelationship2 creditRelationshipBorrower = (CreditRelationship2)treeNode.getUserObject();
             
             switch (ColumnName.values()[column]) 
             {
             	case TRADER_NAME:
             	{
             		return  "  " + creditRelationshipBorrower.getBorrowerName();

             	}
             }
             
         }

         if (treeNode.getUserObject() instanceof CreditRelationship) 
         {
             CreditRelationship creditRelationship = (CreditRelationship) treeNode.getUserObject();  
             
             // The borrower display name is split on '|': for "BankA|t01@LN", TRADER_NAME shows
             // "t01@LN" and TRADER_ID shows "t01"; a name without '|' shows empty strings in both.
             String tName = creditRelationship.getBorrower().getPreferredDisplayName();
             String [] parts = tName.split("\\|");
             String part1 = parts[0];
             String part2 = "";
             
             if (parts.length > 1)
             {  part2 = parts[1];
             }
             
             switch (ColumnName.values()[column]) 
             {
             	case TRADER_NAME:
             	{
             		return part2;
	            	
             	}
             	case CCY:
             	{
             		return creditRelationship.getCcy();
             	}
             	case TRADER_ID:
             	{
             		if (parts.length > 1)
             		{
             			String [] id = parts[1].split("\\@");
             			
             			return id[0];
             		}
             		else
             			return "";
             	}
             	case TENOR:
             	{
             		return creditRelationship.getSettDate();
	            }
	           	case MAX_TENOR:
	           	{
	           		return creditRelationship.getMaxTenor();
	            }
                case CREDIT_USED:
                {   
                	// When getCreditUnlimit() is "Y", used and percent show N/A, the line shows
                	// Unlimited and the credit type shows a blank.
                	if (creditRelationship.getCreditUnlimit().equals("Y"))
                    {
                		return "N/A";
                    }
                	
                	if (creditRelationship.getDTLCreditType() != null)
                    {
                		return numberFormat.format(creditRelationship.getDtlCreditUsed());	
                    }
                	else
                	{
                		return numberFormat.format(creditRelationship.getDtlCreditUsed());
                	}
                	
                	
                }
                case CREDIT_LINE:
		            {
		            	if (creditRelationship.getCreditUnlimit().equals("Y"))
		                {
		            		return "Unlimited";	
		                }
		            	
		            	// Without a DTL credit type the line cell is null; a stored line of -9999
		            	// is also shown as Unlimited.
		            	if (creditRelationship.getDTLCreditType() != null)
	                    {
	                		if (Long.toString(creditRelationship.getDtlCreditLine()).equals("-9999"))
		            		{
		            			return "Unlimited";	
		            		}
		            		return numberFormat.format(creditRelationship.getDtlCreditLine());
	                    }
		            	
	                	return null;
		            }
	                case PERCENT_USED:
	                {
	                	if (creditRelationship.getCreditUnlimit().equals("Y"))
	                    {
	                		return "N/A";
	                    }
	                	return numberFormat.format(creditRelationship.getDtlPercentUsed());
	                	
	                }
                case CREDIT_TYPE:
               	{
               		if (creditRelationship.getCreditUnlimit().equals("Y"))
	                {
                		return " ";	
	                }
	               	if (creditRelationship.getDTLCreditType() != null)
	                {
	               		return creditRelationship.getDTLCreditType().getDisplayName();
	                }
	               	
	               	return null;
               	}
	              	case FROZEN:
	               	{
	               		// Returns the boxed flag itself, not text.
	               		return creditRelationship.isFrozen();
	               	}
	          }
         }

    	return null;
    }

    @Override
    public Object getChild(Object parent, int index) 
    {
        // Non-TreeNode parents yield null here and 0 from getChildCount, so such objects behave as
        // leaves.
        if (!(parent instanceof TreeNode))
        {
            return null;
        }

        return ((TreeNode)parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) 
    {
        if (!(parent instanceof TreeNode))
        {
            return 0;
        }

        return ((TreeNode)parent).getChildCount();
    }
    
    /**
     * This user object represents a row in the Borrower Column
     */
    private static class BorrowerTreeNode extends DefaultMutableTreeNode
    {
        /**
         * The two-argument form lets addTraderExtension create leaves that refuse children. The
         * one-argument form, used by populateEntities, allows children, which is how later lines
         * hang under the first line of a region.
         */
        public BorrowerTreeNode(Object userObject, boolean allowsChildren)
        {
            super(userObject, allowsChildren);
        }
        
        public BorrowerTreeNode(Object userObject)
        {
        	super(userObject);
        }

        /**
         * @return the borrower name for this node
         */
        @Override
        public String toString() 
        {
            // Assumes the user object is a CreditRelationship; any other type throws
            // ClassCastException.
            CreditRelationship creditRelationship = (CreditRelationship)userObject;
            if (creditRelationship.getBorrower() != null)
            	return creditRelationship.getBorrower().getPreferredDisplayName();
            else
            	return "null borrower";
        }
    }
    
    /**
     * This user object represents a row in the Borrower Column
     */
    private static class BorrowerTreeNode2 extends DefaultMutableTreeNode
    {
        public BorrowerTreeNode2(Object userObject, boolean allowsChildren)
        {
            super(userObject, allowsChildren);
        }
        
        public BorrowerTreeNode2(Object userObject)
        {
        	super(userObject);
        }

        /**
         * @return the borrower name for this node
         */
        @Override
        public String toString() 
        {
            // Expects a CreditRelationship2 user object and returns its borrower name, falling
            // back to a fixed text when the name is null.
            CreditRelationship2 creditRelationship2 = (CreditRelationship2)userObject;
            if (creditRelationship2.getBorrowerName() != null)
            	return creditRelationship2.getBorrowerName();
            else
            	return "null borrower";
        }
    }

    /**
     * The user object for the account column rows
     */
    private static class AccountTreeNode extends DefaultMutableTreeNode
    {
        public AccountTreeNode(Object userObject)
        {
            super(userObject);
        }

        /**
         * @return the account name for this node
         */
        @Override
        public String toString() 
        {
            // Expects a RelationshipAccount user object; the row's text is the account name.
            RelationshipAccount account = (RelationshipAccount)userObject;
            return account.getName();
        }
    }


}
