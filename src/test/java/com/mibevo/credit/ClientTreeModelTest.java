/*
 * Builds one lender holding one line to a borrower in region TY and fires a structure change. It
 * then checks the rebuilt tree: the region row two levels under the client shows its name
 * indented, and the line row's credit line column is null even though its usage is set to 42.
 */
package com.mibevo.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.tree.TreeNode;

import org.junit.Test;

public class ClientTreeModelTest {

	@Test
	public void rebuildsOnAStructureChangeAndShowsNoPercentageAsTheLine() {
		Entities entities = EntityManager.getInstance().getEntities();
		// The entities come from the EntityManager singleton, so they are cleared first. The model
		// is created before any entity exists and only sees them through the event fired below.
		entities.clear();
		ClientTreeModel model = new ClientTreeModel();
		Entity lender = entities.getOrCreateEntity("L");
		lender.setName("Lender");
		lender.setLoginEntity(true);
		Entity borrower = entities.getOrCreateEntity("B");
		borrower.setName("Borrower");
		CreditRelationship line = new CreditRelationship();
		line.setLender(lender);
		line.setBorrower(borrower);
		line.setRegion("TY");
		line.setcLine("NOP");
		line.setCreditUnlimit("N");
		line.setNopPercentUsed(42);
		lender.getCreditLines().add(line);
		entities.fireEvent(new EntityEvent(this, EntityEvent.EventType.STRUCTURE_CHANGE));

		TreeNode client = (TreeNode) model.getChild(model.getRoot(), 0);
		TreeNode region = client.getChildAt(0).getChildAt(0);
		assertEquals("    Tokyo", model.getValueAt(region, ClientTreeModel.ColumnName.ENTITY_NAME.ordinal()));
		assertNull(model.getValueAt(region.getChildAt(0), ClientTreeModel.ColumnName.CREDIT_LINE.ordinal()));
	}
}
