/*
 * Exports the worklogs of the item shown in the current worklog table to a CSV file chosen in a
 * save dialog. execute captures the table, item, worklog list and shell in fields. Unless the
 * dialog is cancelled, exportWorklogs then writes a header row and one row per worklog, putting
 * every value through quoted, and reports the outcome in a dialog. exportWorklogs reads those
 * fields, so it can only run after execute has filled them.
 */
package com.dalveria.ontime.eclipse.handlers;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.controls.WorklogTable;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;
import com.dalveria.ontime.eclipse.views.OntimeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExportWorklogHandler extends AbstractHandler
{
  public final static String ID = "com.dalveria.ontime.eclipse.commands.ExportWorklog";
  /**
   * Eleven quoted column titles; each row below prints its values in this same order, so a column
   * added here needs a matching print.
   */
  private static final String EXPORT_WORK_LOG_COL_NAMES = "\"Item Id\",\"Item Type\",\"Item Name\",\"User Name\",\"Date\",\"Worklog Type Id\",\"Worklog Type\",\"Work Done\",\"Description\",\"Project Id\",\"Project\"";
  private static final String EXPORT_WORK_LOG_SUCCESS_TITLE = Messages.WorklogTable_Export_Worklog_Success_Title;
  private static final String EXPORT_WORK_LOG_SUCCESS_MSG = Messages.WorklogTable_Export_Worklog_Success_Msg;

  protected WorklogTable viewer;
  protected List<IWorklog> worklogs;
  protected IItemDetail item;
  protected Shell window;

  public Object execute( ExecutionEvent event ) throws ExecutionException
  {
    // Precondition: the view's current table control is a WorklogTable; the cast fails for any
    // other table.
    viewer = (WorklogTable) OntimeView.getCurrentTableControl();
    item = viewer.getItem();
    worklogs = viewer.getWorklogs();
    window = HandlerUtil.getActiveShell( event );
    FileDialog dialog = new FileDialog( window.getShell(), SWT.SAVE );
    dialog.setFileName( "worklogs.csv" );
    dialog.setFilterNames(
        new String[] { "Comma Separated Values Files (*.csv)", "All Files (*.*)" }
    );
    dialog.setFilterExtensions(
        new String[] { "*.csv", "*.*" }
    );
    // open returns null when the user cancels, and then nothing is written and no dialog appears.
    String fileName = dialog.open();
    if(fileName != null)
    {
      exportWorklogs(fileName);
    }
    return null;
  }

  /**
   * Writes one row per worklog. Each row repeats the item's id, type, name and project, and every
   * value is wrapped in double quotes, with the quotes inside it doubled.
   */
  private void exportWorklogs( String fileName )
  {
    try
    {
      // PrintWriter(File) creates the file or truncates an existing one, and throws
      // FileNotFoundException when it cannot be opened; the catch below turns that into an error
      // dialog.
      PrintWriter writer = new PrintWriter(new File(fileName));
      writer.println(EXPORT_WORK_LOG_COL_NAMES);
      for(IWorklog worklog : worklogs)
      {
        writer.print(quoted(item.getItemId()) + ",");
        writer.print(quoted(item.getItemType()) + ",");
        writer.print(quoted(item.get("Name")) + ",");
        writer.print(quoted(worklog.getUserName().trim()) + ",");
        writer.print(quoted(DateTimeUtil.getDateString(worklog.getWorklogDateTime())) + ",");
        writer.print(quoted(worklog.getWorklogTypeId()) + ",");
        // Ids 0 and -1 print an empty quoted cell without asking the session service; any other
        // id, say 3, is looked up and its type name is written.
        if(worklog.getWorklogTypeId() != -1 && worklog.getWorklogTypeId() != 0)
        {
          writer.print(quoted(ServiceUtil.getOnTimeSessionService()
              .getWorklogType(worklog.getWorklogTypeId()).getWorklogTypeName()) + ",");
        }
        else
        {
          writer.print("\"\",");
        }
        writer.print(quoted(worklog.getWorkDoneString()) + ",");
        writer.print(quoted(worklog.getDescription()) + ",");
        writer.print(quoted(item.getProjectId()) + ",");
        // The row ends with a bare newline, while the header uses println and so ends with the
        // platform line separator.
        writer.print(quoted(item.get("ProjectName")) + "\n");
      }
      writer.flush();
      writer.close();
      // Shown only after the file is written and closed. On FileNotFoundException the stack trace
      // is printed and the error is shown instead.
      MessageDialog.openInformation( window.getShell(), EXPORT_WORK_LOG_SUCCESS_TITLE, EXPORT_WORK_LOG_SUCCESS_MSG );
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      MessageDialog.openError( window.getShell(), EXPORT_WORK_LOG_SUCCESS_TITLE, e.getMessage() );
    }
  }

  /**
   * The value's text in double quotes, with each double quote inside it doubled, as CSV requires.
   */
  private static String quoted( Object value )
  {
    // For example, the text say "hi" becomes "say ""hi""", and a null value becomes "null".
    return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
  }
}
