/*
 * Treats the active-users map as a collection that counts toward a total. Fragments added to an
 * image fill it toward its declared size. Applying a delta of new, updated and deleted entries
 * keeps the total item count equal to the entries actually present.
 */
package com.selnono.dealing.messaging.conversation.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActiveUsersMapTest {

    private static ActiveUsersMapFieldList user(String userId, String dealerId) {
        ActiveUsersMapFieldList user = new ActiveUsersMapFieldList();
        user.setUserId(userId);
        user.setDealerId(dealerId);
        return user;
    }

    @Test
    public void fragmentsMergeIntoACompleteList() {
        ActiveUsersMap image = new ActiveUsersMap(3);
        image.putNewActiveUsersMapFieldList("a", user("alice", "D1"));
        ActiveUsersFieldList list = new ActiveUsersFieldList();
        list.setActiveUsersMap(image);
        assertFalse(list.isComplete());

        ActiveUsersMap fragment = new ActiveUsersMap(3);
        fragment.putNewActiveUsersMapFieldList("b", user("bob", "D2"));
        fragment.putDeletedActiveUsersMapFieldList("c");
        // Deleted key c counts toward the declared 3 just like new key b, so a, b and c make the
        // image complete.
        image.add(fragment);
        assertTrue(list.isComplete());
        assertEquals(3, image.size());
    }

    @Test
    public void applyKeepsTheCountInStepWithTheItems() {
        ActiveUsersMap image = new ActiveUsersMap(2);
        image.putNewActiveUsersMapFieldList("a", user("alice", "D1"));
        image.putNewActiveUsersMapFieldList("b", user("bob", "D2"));

        ActiveUsersMap delta = new ActiveUsersMap(0);
        // b is already present, so only c raises the count, from 2 to 3.
        delta.putNewActiveUsersMapFieldList("b", user("bob", "D2"));
        delta.putNewActiveUsersMapFieldList("c", user("carol", "D3"));
        // This update carries a null user id; the asserts below show that alice stays while the
        // dealer id changes to D9.
        delta.putUpdatedActiveUsersMapFieldList("a", user(null, "D9"));
        image.apply(delta);
        assertEquals(3, image.getTotalItemCount());
        assertTrue(image.isComplete());
        assertEquals("alice", image.getNewActiveUsersMapFieldList("a").getUserId());
        assertEquals("D9", image.getNewActiveUsersMapFieldList("a").getDealerId());

        ActiveUsersMap removal = new ActiveUsersMap(0);
        removal.putDeletedActiveUsersMapFieldList("b");
        // x was never present, so only the removal of b lowers the count, from 3 to 2.
        removal.putDeletedActiveUsersMapFieldList("x");
        image.apply(removal);
        assertEquals(2, image.getTotalItemCount());
        assertTrue(image.isComplete());
    }
}
