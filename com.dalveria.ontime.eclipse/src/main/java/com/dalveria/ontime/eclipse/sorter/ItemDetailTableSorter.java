package com.dalveria.ontime.eclipse.sorter;

import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.settings.Globals;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Class to help sort the item detail table
 *
 */
public class ItemDetailTableSorter
        extends ViewerSorter
{
    private static final String COL_INCIDENT_NUMBER = "IncidentNumber";
    private static final String COL_ITEM_NUMBER = "ItemNumber";
    private static final String COL_INCIDENT_ID = "IncidentId";
    private static final String COL_ITEM_TYPE = "ItemType";
    
    private int propertyIndex;
    private String sortColumn;
    /**
     * 1 means descending and 0 ascending, so "1 - direction" below toggles between the two.
     */
    private static final int DESCENDING = 1;
    private int direction = DESCENDING;
    
    public ItemDetailTableSorter() {
        // Only setColumn(int) reads propertyIndex; compare sorts by sortColumn alone.
        propertyIndex = 2;
        sortColumn = COL_ITEM_TYPE;
        direction = DESCENDING;
    }
    
    /**
     * Sets the column that will sort, NOTE: Don't use this, use setColumn(String) instead
     * 
     * @param column
     */
    public void setColumn(int column) {
        if (column == this.propertyIndex) {
            // Same column as last sort; toggle the direction
            direction = 1 - direction;
        } else {
            // New column; reset to a descending sort
            this.propertyIndex = column;
            direction = DESCENDING;
        }
    }

    /**
     * Sets the direction of the sort, true is descending
     * 
     * @param descending
     */
    public void setDirection(boolean descending) {
        if (descending) {
            direction = DESCENDING;
        } else {
            direction = 0;
        }
    }
    
    /**
     * Sets the column to sort
     * 
     * @param column String value of the column
     */
    public void setColumn(String column) {
        if (column.equalsIgnoreCase(this.sortColumn)) {
            // Same column as last sort; toggle the direction
            direction = 1 - direction;
        } else {
            // New column; ascending, as ItemDetailService.setSortField sends it
            this.sortColumn = column;
            direction = 0;
        }
    }

    /**
     * Compares 2 object based on the selected column and the direction.
     * 
     * @param viewer The viewer of the details table
     * @param o1 Object to compare
     * @param o2 2nd object which is being compared
     * 
     * @return int that states which object is greater (-1 means o1 is first, +1 means o2 is first)
     */
    @Override
    public int compare(Viewer viewer, Object o1, Object o2)
    {
        int returnValue = 0;

        // Determine which column and do the appropriate sort
        IItemDetail detail1 = (IItemDetail) o1;
        IItemDetail detail2 = (IItemDetail) o2;
        String column = this.sortColumn;
        String value1 = "";
        String value2 = "";
        
        // IncidentId is sorted the same way as ItemNumber.
        if (column.equals(COL_INCIDENT_ID)) {
            column = COL_ITEM_NUMBER;
        }
        
        try {
            // Type 3 items are ordered by IncidentNumber in reverse string order, with null
            // treated as "".
            if (column.equals(COL_ITEM_NUMBER) && detail1.getItemType() == Globals.INCIDENT && detail2.getItemType() == Globals.INCIDENT) {
                value1 = detail1.get(COL_INCIDENT_NUMBER);
                value2 = detail2.get(COL_INCIDENT_NUMBER);
                
                if (value1 == null) {
                    value1 = "";
                }
                if (value2 == null) {
                    value2 = "";
                }

                returnValue = value2.compareTo(value1);
            } else if (column.equals(COL_ITEM_NUMBER) && detail1.getItemType() == Globals.INCIDENT) {
                // Before the direction flip, a type 3 item sorts ahead of any other type.
                returnValue = -1;
            } else if (column.equals(COL_ITEM_NUMBER) && detail2.getItemType() == Globals.INCIDENT) {
                returnValue = 1;
            } else {
                value1 = detail1.get(column);
                value2 = detail2.get(column);

                if (value1 == null) {
                    value1 = "";
                }
                if (value2 == null) {
                    value2 = "";
                }
                
                // Throws NumberFormatException for "" or non-numeric text, which drops into the
                // string comparison in the catch.
                int number1 = Integer.parseInt(value1);
                int number2 = Integer.parseInt(value2);
                // Equal numbers must compare as equal to keep the ordering consistent
                returnValue = (number1 < number2) ? -1 : ((number1 == number2) ? 0 : 1);
            }
        } catch (Exception ex) {
            /*
             * There is potential that the text of the column could be a letter and not a number, so we attempt a nubmer parse, but
             * if it fails we then sort by letter
             */
            returnValue = value1.compareTo(value2);
        }

        // Every branch's result is negated for descending, including the type 3 ordering.
        if (direction == DESCENDING) {
            returnValue = (returnValue * -1);
        }

        return returnValue;
    }
}
