/*
 * Holds one change set for a keyed collection of ActiveUsersMapFieldList items, split into new
 * items, updated items and deleted keys, along with the total item count the full collection is
 * expected to have. Each of the three collections is created lazily on first use, so every
 * accessor treats a null collection as empty. add merges another set section by section without
 * touching the count, while apply folds another set into the new items and adjusts the count.
 * isComplete compares the count with size() and asks each new and updated item whether it is
 * complete.
 */
package com.selnono.dealing.messaging.conversation.contents;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class ActiveUsersMap {
    /**
     * Items introduced by this change set, keyed by string. It stays null until a put, add or
     * apply brings in new items.
     */
    private Map<String, ActiveUsersMapFieldList> newActiveUsersMapFieldList;
    /**
     * Keyed partial items. add and the put method keep them as separate entries, and in apply only
     * their non-null fields patch matching new items.
     */
    private Map<String, ActiveUsersMapFieldList> updatedActiveUsersMapFieldList;
    /**
     * Keys removed by this change set. Only the keys are kept, with no item attached.
     */
    private Set<String> deletedActiveUsersMapFieldList;
    /**
     * The expected number of items, set by the constructor and changed only by apply. isComplete
     * compares it with size().
     */
    private int totalItemCount;

    /**
     * All three collections start null, so size() is 0 until something is put or merged.
     */
    public ActiveUsersMap(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    /**
     * Creates the map on first use. Putting an existing key replaces its item and leaves size()
     * unchanged.
     */
    public void putNewActiveUsersMapFieldList(String key, ActiveUsersMapFieldList activeUsersMapFieldList) {
        if (newActiveUsersMapFieldList == null) {
            newActiveUsersMapFieldList = new HashMap<String, ActiveUsersMapFieldList>();
        }
        newActiveUsersMapFieldList.put(key, activeUsersMapFieldList);
    }

    public boolean containsNewActiveUsersMapFieldList(String key) {
        if (newActiveUsersMapFieldList == null) {
            return false;
        }
        return newActiveUsersMapFieldList.containsKey(key);
    }

    public ActiveUsersMapFieldList removeNewActiveUsersMapFieldList(String key) {
        if (newActiveUsersMapFieldList == null) {
            return null;
        }
        return newActiveUsersMapFieldList.remove(key);
    }

    public ActiveUsersMapFieldList getNewActiveUsersMapFieldList(String key) {
        if (newActiveUsersMapFieldList == null) {
            return null;
        }
        return newActiveUsersMapFieldList.get(key);
    }

    /**
     * Values come back in HashMap order, not insertion order. When nothing was ever put, an empty
     * iterator is returned instead of null, so callers can loop without a check.
     */
    public Iterator<ActiveUsersMapFieldList> iterateNewActiveUsersMapFieldList() {
        if (newActiveUsersMapFieldList == null) {
            Set<ActiveUsersMapFieldList> empty = Collections.emptySet();
            return empty.iterator();
        }
        return newActiveUsersMapFieldList.values().iterator();
    }

    /**
     * Same rules as the value iterator, but this exposes the keys alongside the items.
     */
    public Iterator<Entry<String, ActiveUsersMapFieldList>> iterateNewActiveUsersMapFieldListEntrySet() {
        if (newActiveUsersMapFieldList == null) {
            Set<Entry<String, ActiveUsersMapFieldList>> empty = Collections.emptySet();
            return empty.iterator();
        }
        return newActiveUsersMapFieldList.entrySet().iterator();
    }

    public void putUpdatedActiveUsersMapFieldList(String key, ActiveUsersMapFieldList activeUsersMapFieldList) {
        if (updatedActiveUsersMapFieldList == null) {
            updatedActiveUsersMapFieldList = new HashMap<String, ActiveUsersMapFieldList>();
        }
        updatedActiveUsersMapFieldList.put(key, activeUsersMapFieldList);
    }

    public boolean containsUpdatedActiveUsersMapFieldList(String key) {
        if (updatedActiveUsersMapFieldList == null) {
            return false;
        }
        return updatedActiveUsersMapFieldList.containsKey(key);
    }

    public ActiveUsersMapFieldList removeUpdatedActiveUsersMapFieldList(String key) {
        if (updatedActiveUsersMapFieldList == null) {
            return null;
        }
        return updatedActiveUsersMapFieldList.remove(key);
    }

    public ActiveUsersMapFieldList getUpdatedActiveUsersMapFieldList(String key) {
        if (updatedActiveUsersMapFieldList == null) {
            return null;
        }
        return updatedActiveUsersMapFieldList.get(key);
    }

    public Iterator<ActiveUsersMapFieldList> iterateUpdatedActiveUsersMapFieldList() {
        if (updatedActiveUsersMapFieldList == null) {
            Set<ActiveUsersMapFieldList> empty = Collections.emptySet();
            return empty.iterator();
        }
        return updatedActiveUsersMapFieldList.values().iterator();
    }

    public Iterator<Entry<String, ActiveUsersMapFieldList>> iterateUpdatedActiveUsersMapFieldListEntrySet() {
        if (updatedActiveUsersMapFieldList == null) {
            Set<Entry<String, ActiveUsersMapFieldList>> empty = Collections.emptySet();
            return empty.iterator();
        }
        return updatedActiveUsersMapFieldList.entrySet().iterator();
    }

    /**
     * Adding the same key twice leaves one entry, so size() counts it once.
     */
    public void putDeletedActiveUsersMapFieldList(String key) {
        if (deletedActiveUsersMapFieldList == null) {
            deletedActiveUsersMapFieldList = new HashSet<String>();
        }
        deletedActiveUsersMapFieldList.add(key);
    }

    public boolean containsDeletedActiveUsersMapFieldList(String key) {
        if (deletedActiveUsersMapFieldList == null) {
            return false;
        }
        return deletedActiveUsersMapFieldList.contains(key);
    }

    /**
     * Returns false both when the key is absent and when no key was ever deleted.
     */
    public boolean removeDeletedActiveUsersMapFieldList(String key) {
        if (deletedActiveUsersMapFieldList == null) {
            return false;
        }
        return deletedActiveUsersMapFieldList.remove(key);
    }

    public Iterator<String> iterateDeletedActiveUsersMapFieldList() {
        if (deletedActiveUsersMapFieldList == null) {
            Set<String> empty = Collections.emptySet();
            return empty.iterator();
        }
        return deletedActiveUsersMapFieldList.iterator();
    }

    /**
     * Sums the three sections, and a key present in more than one section counts once per section.
     * Example: 2 new, 1 updated and 1 deleted key give 4.
     */
    public int size() {
        return ((newActiveUsersMapFieldList == null) ? 0 : newActiveUsersMapFieldList.size())
            + ((updatedActiveUsersMapFieldList == null) ? 0 : updatedActiveUsersMapFieldList.size())
            + ((deletedActiveUsersMapFieldList == null) ? 0 : deletedActiveUsersMapFieldList.size());
    }

    /**
     * Merges another set section by section. A collection missing here is created as a copy of the
     * other's collection, and an existing one takes the other's entries, with the other's item
     * winning on a shared key. The items themselves are shared by reference, and totalItemCount is
     * left unchanged.
     */
    public void add(ActiveUsersMap other) {
        if (other.newActiveUsersMapFieldList != null) {
            if (newActiveUsersMapFieldList == null) {
                newActiveUsersMapFieldList = new HashMap<String, ActiveUsersMapFieldList>(other.newActiveUsersMapFieldList);
            } else {
                newActiveUsersMapFieldList.putAll(other.newActiveUsersMapFieldList);
            }
        }
        
        if (other.updatedActiveUsersMapFieldList != null) {
            if (updatedActiveUsersMapFieldList == null) {
                updatedActiveUsersMapFieldList = new HashMap<String, ActiveUsersMapFieldList>(other.updatedActiveUsersMapFieldList);
            } else {
                updatedActiveUsersMapFieldList.putAll(other.updatedActiveUsersMapFieldList);
            }
        }
        
        if (other.deletedActiveUsersMapFieldList != null) {
            if (deletedActiveUsersMapFieldList == null) {
                deletedActiveUsersMapFieldList = new HashSet<String>(other.deletedActiveUsersMapFieldList);
            } else {
                deletedActiveUsersMapFieldList.addAll(other.deletedActiveUsersMapFieldList);
            }
        }
    }
    
    /**
     * Folds the other change set into the new items. New entries are added, updates patch matching
     * new entries, and deletes remove them. Example: with a count of 3, another set holding 2 new
     * keys and deleting 1 held key leaves the count at 4.
     */
    public void apply(ActiveUsersMap other) {
        if (other.newActiveUsersMapFieldList != null) {
            // The size is taken before merging so that replacing an existing key adds nothing.
            // Example: holding keys a and b, a merge bringing b and c grows the map from 2 to 3,
            // so the count rises by 1, not 2.
            int sizeBefore = (newActiveUsersMapFieldList == null) ? 0 : newActiveUsersMapFieldList.size();
            if (newActiveUsersMapFieldList == null) {
                newActiveUsersMapFieldList = new HashMap<String, ActiveUsersMapFieldList>(other.newActiveUsersMapFieldList);
            } else {
                newActiveUsersMapFieldList.putAll(other.newActiveUsersMapFieldList);
            }
            
            // Grows by the keys that were not present here before.
            totalItemCount += newActiveUsersMapFieldList.size() - sizeBefore;
        }
        
        // This runs after the new items are merged, so an update arriving in the same set as a new
        // item patches that item.
        if (other.updatedActiveUsersMapFieldList != null) {
            // Updates only patch items already in the new map. Updates for other keys are dropped,
            // and this set's own updated map is left untouched.
            if (newActiveUsersMapFieldList != null) {
                for (Entry<String, ActiveUsersMapFieldList> me : other.updatedActiveUsersMapFieldList.entrySet()) {
                    ActiveUsersMapFieldList existingItem = newActiveUsersMapFieldList.get(me.getKey());
                    if (existingItem != null) {
                        // A null field in the update means no change, so a field can be set or
                        // replaced this way but never cleared. The existing item object is changed
                        // in place.
                        if (me.getValue().getUserId() != null) {
                            existingItem.setUserId(me.getValue().getUserId());
                        }
                        if (me.getValue().getDealerId() != null) {
                            existingItem.setDealerId(me.getValue().getDealerId());
                        }
                    }
                }
            }
        }
        
        if (other.deletedActiveUsersMapFieldList != null) {
            // Deleted keys are removed from the new map only and are not recorded in this set's
            // deleted keys. Because deletes run last, a key that the other set both adds and
            // deletes ends up removed, with the count back where it started.
            if (newActiveUsersMapFieldList != null) {
                for (String key : other.deletedActiveUsersMapFieldList) {
                    // Shrinks only by the keys that were present.
                    if (newActiveUsersMapFieldList.remove(key) != null) {
                        totalItemCount--;
                    }
                }
            }
        }
    }
    
    /**
     * Reflects the constructor value plus every adjustment made by apply.
     */
    public int getTotalItemCount() {
        return totalItemCount;
    }

    @Override
    public String toString() {
        // Each item is wrapped in an item element numbered from 1 within its own section. Deleted
        // keys become empty item elements that carry the key in a value attribute.
        StringBuilder sb = new StringBuilder(128);
        sb.append("<ActiveUsersMapFieldList>");

        int count = 1;
        Iterator<ActiveUsersMapFieldList> newItems = iterateNewActiveUsersMapFieldList();
        // The iterate methods return an empty iterator rather than null, so each section's wrapper
        // element is written even when the section is empty.
        if (newItems != null) {
            sb.append("<newItems>");
            while (newItems.hasNext()) {
                sb.append("<item num=\"");
                sb.append(count++);
                sb.append("\">");
                sb.append(newItems.next());
                sb.append("</item>");
            }
            sb.append("</newItems>");
        }

        count = 1;
        Iterator<ActiveUsersMapFieldList> updatedItems = iterateUpdatedActiveUsersMapFieldList();
        if (updatedItems != null) {
            sb.append("<updatedItems>");
            while (updatedItems.hasNext()) {
                sb.append("<item num=\"");
                sb.append(count++);
                sb.append("\">");
                sb.append(updatedItems.next());
                sb.append("</item>");
            }
            sb.append("</updatedItems>");
        }

        count = 1;
        Iterator<String> deletedItems = iterateDeletedActiveUsersMapFieldList();
        if (deletedItems != null) {
            sb.append("<deletedItems>");
            while (deletedItems.hasNext()) {
                sb.append("<item num=\"");
                sb.append(count++);
                sb.append("\" value=\"");
                sb.append(deletedItems.next());
                sb.append("\"/>");
            }
            sb.append("</deletedItems>");
        }
        
        sb.append("</ActiveUsersMapFieldList>");
        return sb.toString();
    }

    /**
     * Complete means the counted entries match the expected total and each item reports itself
     * complete. Deleted keys count toward size() but have no item to check.
     */
    public boolean isComplete() {
        // Example: a count of 3 with 2 new items and 1 deleted key gives a size of 3 and passes
        // this step. The same set without the deleted key gives 2 and fails.
        if (getTotalItemCount() != size()) {
            return false;
        }
        
        Iterator<ActiveUsersMapFieldList> newItems = iterateNewActiveUsersMapFieldList();
        while (newItems.hasNext()) {
            if (newItems.next().isComplete() == false) {
                return false;
            }
        }

        Iterator<ActiveUsersMapFieldList> updatedItems = iterateUpdatedActiveUsersMapFieldList();
        while (updatedItems.hasNext()) {
            if (updatedItems.next().isComplete() == false) {
                return false;
            }
        }
        
        return true;
    }

}
