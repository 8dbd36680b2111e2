package com.selnono.dealing.messaging;

import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A change set of field list entries in the shape of ActiveUsersMap: new items and updated items,
 * both keyed, and the keys of deleted items. totalItemCount is the number of items the message
 * announces; the map is complete once it holds that many and each new or updated item is complete.
 * Items keep their arrival order.
 */
public abstract class FieldListMap<K, E> {
    private final String itemName;
    private final Predicate<E> itemComplete;
    private final Map<K, E> newItems = new LinkedHashMap<K, E>();
    private final Map<K, E> updatedItems = new LinkedHashMap<K, E>();
    private final Set<K> deletedItems = new LinkedHashSet<K>();
    private final int totalItemCount;

    /**
     * @param itemName the element name toString wraps the items in, the entry class name
     * @param itemComplete the completeness check of one entry
     */
    protected FieldListMap(int totalItemCount, String itemName, Predicate<E> itemComplete) {
        this.totalItemCount = totalItemCount;
        this.itemName = itemName;
        this.itemComplete = itemComplete;
    }

    public void putNew(K key, E item) {
        newItems.put(key, item);
    }

    public void putUpdated(K key, E item) {
        updatedItems.put(key, item);
    }

    public void putDeleted(K key) {
        deletedItems.add(key);
    }

    /**
     * Sums all three collections.
     */
    public int size() {
        return newItems.size() + updatedItems.size() + deletedItems.size();
    }

    /**
     * Merges a fragment of the same message and leaves totalItemCount unchanged. On a duplicate
     * key, the other's item wins.
     */
    public void add(FieldListMap<K, E> other) {
        newItems.putAll(other.newItems);
        updatedItems.putAll(other.updatedItems);
        deletedItems.addAll(other.deletedItems);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("<").append(itemName).append(">");
        appendItems(sb, "newItems", newItems);
        appendItems(sb, "updatedItems", updatedItems);
        int count = 1;
        sb.append("<deletedItems>");
        for (K key : deletedItems) {
            sb.append("<item num=\"").append(count++).append("\" value=\"").append(key).append("\"/>");
        }
        sb.append("</deletedItems>");
        sb.append("</").append(itemName).append(">");
        return sb.toString();
    }

    private void appendItems(StringBuilder sb, String section, Map<K, E> items) {
        int count = 1;
        sb.append("<").append(section).append(">");
        for (E item : items.values()) {
            sb.append("<item num=\"").append(count++).append("\">").append(item).append("</item>");
        }
        sb.append("</").append(section).append(">");
    }

    /**
     * Used by a streaming data container to determine if all of the data has been received.
     */
    public boolean isComplete() {
        if (totalItemCount != size()) {
            return false;
        }
        for (E item : newItems.values()) {
            if (!itemComplete.test(item)) {
                return false;
            }
        }
        for (E item : updatedItems.values()) {
            if (!itemComplete.test(item)) {
                return false;
            }
        }
        return true;
    }
}
