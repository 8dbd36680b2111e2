package com.mibevo.restingorders.ui.orders;

import javax.swing.tree.TreeNode;

/**
 * A node of the resting-orders tree (the root, a ticket, an order or a fill). It listens to its
 * children's events and passes them on to its own listeners.
 */
public interface ROTreeNode extends TreeNode, RestingOrderEventListener {

    void addListener(RestingOrderEventListener listener);

    void removeListener(RestingOrderEventListener listener);
}
