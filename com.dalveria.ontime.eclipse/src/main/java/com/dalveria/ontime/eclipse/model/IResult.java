package com.dalveria.ontime.eclipse.model;

/**
 * result associated with a call to onTime. Used to determine success or failure.
 */
public interface IResult extends IOnTimeItem
{
   public static final String SUCCESS    = "success";  //$NON-NLS-1$
   public static final String ERROR      = "error";    //$NON-NLS-1$
   public static final String TOTAL_ROWS = "totalRows";  //$NON-NLS-1$

   /**
    * Success and error come back as strings. wasSuccess gives the boolean reading.
    */
   public String getSuccess();
   public String getError();
   public boolean wasSuccess();
   public int getTotalRows();
}
