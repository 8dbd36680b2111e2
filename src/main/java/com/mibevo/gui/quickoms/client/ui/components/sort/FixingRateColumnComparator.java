/*
 * Sorts table rows on one test: whether each row's anchor summary reports a spot difference. The
 * cell value is not used. Null rows and empty rows always come first, whatever the direction.
 * Among the other rows, the direction flag decides whether rows with a difference sort last or
 * first, and rows whose flags are equal compare as 0.
 */
package com.mibevo.gui.quickoms.client.ui.components.sort;

import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.SummaryData;

public class FixingRateColumnComparator<T> implements DirectionalColumnComparator<T>
{
    /**
     * Defaults to false, so the direction reads as descending until setAscendingOrder is called.
     */
    private boolean ascendingDirection;

    /**
     * Maps the flag to ISortable.ASCENDING or ISortable.DESCENDING.
     */
    public Integer getDirection()
    {
        return ascendingDirection ? ISortable.ASCENDING : ISortable.DESCENDING;
    }

    @Override
    public void setAscendingOrder(boolean direction)
    {
        ascendingDirection = direction;
    }

    @Override
    public int compare(T obj1, T obj2)
    {
        if (obj1 == null && obj2 == null)
        {
            return 0;
        }
        if (obj1 == null)
        {
            return -1;
        }
        if (obj2 == null)
        {
            return 1;
        }

        // Every non-null argument must be a RowData, or the cast throws ClassCastException.
        RowData rowData1 = (RowData) obj1;
        RowData rowData2 = (RowData) obj2;
        if (rowData1.isEmpty() && rowData2.isEmpty())
        {
            return 0;
        }
        if (rowData1.isEmpty())
        {
            return -1;
        }
        if (rowData2.isEmpty())
        {
            return 1;
        }

        SummaryData summaryData1 = rowData1.getAnchor();
        SummaryData summaryData2 = rowData2.getAnchor();
        boolean hasDifference1 = summaryData1.hasSpotDifferenceForSorting();
        boolean hasDifference2 = summaryData2.hasSpotDifferenceForSorting();

        int result = 0;
        // For example, when ascending, a row with a difference against one without gives 1, so
        // that row sorts after. When descending, it gives -1 and sorts first.
        if (hasDifference1 && !hasDifference2)
        {
            result = ascendingDirection ? 1 : -1;
        }
        else if (!hasDifference1 && hasDifference2)
        {
            result = ascendingDirection ? -1 : 1;
        }
        return result;
    }
}
