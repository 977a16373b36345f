/*
 * Builds a "log work done" panel and binds its inputs to a worklog bean. The panel holds a
 * time-spent number field, a time-unit combo, a date picker, a worklog-type combo and a multiline
 * description. The constructor only creates and lays out the widgets. Data flows once setWorklog
 * is called: it disposes any earlier binding context and builds a new one, so edits to the time,
 * unit, type and description reach the worklog returned by getWorklog.
 */
package com.dalveria.ontime.eclipse.controls.dialogs;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.controls.ControlFactory;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.LocaleUtil;

import java.util.Calendar;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.nebula.widgets.calendarcombo.CalendarCombo;
import org.eclipse.nebula.widgets.formattedtext.FormattedText;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LogWorkGroup extends Composite {
  /** Fields and Constants */
  private static final String WORK_DONE_BLANK_ERROR_MSG = Messages.AddEditWorklogDialog_WorkDoneBlank_Error_Msg;
  private static final String WORK_DONE_BLANK_ERROR_TITLE = Messages.AddEditWorklogDialog_WorkDoneBlank_Error_Title;
  private static final String DESCRIPTION_LBL_TEXT = Messages.AddEditWorklogDialog_Description_Lbl_Text;
  private static final String TYPE_LBL_TEXT = Messages.AddEditWorklogDialog_Type_Lbl_Text;
  private static final String TIME_SPENT_LBL_TEXT = Messages.AddEditWorklogDialog_TimeSpent_Lbl_Text;
  private static final String LOG_WORK_DONE_GRP_TEXT = Messages.AddEditWorklogDialog_LogWorkDone_Lbl_Text;
  private static final String ADD_EDIT_WORKLOG_TITLE = Messages.AddEditWorklogDialog_Title;
  private static final String UPDATE_PERCENT_COMPLETE_CHKBTN_TEXT = Messages.AddEditWorklogDialog_UpdatePercentComplete_Btn_Text;
  private static final String UPDATE_REMAINING_ESTIMATE_CHKBTN_TEXT = Messages.AddEditWorklogDialog_UpdateRemainingEstimate_Btn_Text;
  private static final String ACTUAL_WORK_LBL_TEXT = Messages.AddEditWorklogDialog_ActualWork_Lbl_Text;
  private static final String REMAINING_ESTIMATE_LBL_TEXT = Messages.AddEditWorklogDialog_RemainingEstimate_Lbl_Text;
  private static final String ORIGINAL_ESTIMATE_LBL_TEXT = Messages.AddEditWorklogDialog_OriginalEstimate_Lbl_Text;
  private static final String ITEM_ESTIMATES_GRP_TEXT = Messages.AddEditWorklogDialog_ItemEstimates_Grp_Text;
  private static final String WORKLOG_REQUIRED_WARNING_MSG = Messages.AddEditWorklogDialog_WorklogRequired_Warning_Msg;
  private static final String WORKLOG_REQUIRED_WARNING_TITLE = Messages.AddEditWorklogDialog_WorklogRequired_Warning_Title;
  /**
   * Current binding context, null until the first setWorklog; kept so the next setWorklog can
   * dispose it before binding another worklog.
   */
  private DataBindingContext bindingContext;
  private FormattedText txtUpdateRemainingEstimate;
  private FormattedText txtUpdatePercentComplete;
  private FormattedText txtTimeSpent;
  private Text txtDescription;
  /**
   * Bean that initDataBindings observes; replace it only through setWorklog so the bindings follow
   * the new object.
   */
  private IWorklog worklog;
  private Globals.Operation operation;
  private IItemDetail item;
  private double worklogSum;
  private ComboViewer cmbxUpdateRemainingEstimate;
  private ComboViewer cmbxTimeSpentUnits;
  private ComboViewer cmbxType;
  private CalendarCombo cmbxDate;
  private Label lblOriginalMins;
  private Label lblRemainingMins;
  private Label lblActualMins;
  private Label lblOriginalEstimate;
  private Label lblRemainingEstimate;
  private Label lblActualWork;
  private Group grpItemEstimates;
  public Shell shell = null;

  private Button chkUpdatePercentComplete;
  private Button chkUpdateRemainingEstimate;
  private boolean updateItem = false;

  public LogWorkGroup(Composite composite, int style) {
    super(composite, style);

    // Four grid columns: the first row is label, time field, unit combo and date (one cell each);
    // later rows pair a label with a control spanning the other three columns.
    Group group = new Group(composite, SWT.NONE);
    group.setLayout(new GridLayout(4, false));
    group.setText(LOG_WORK_DONE_GRP_TEXT);
    GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
    // Fixed size hints of 500 by 163 pixels hold the group's size regardless of the description's
    // content.
    gridData.heightHint = 163;
    gridData.widthHint = 500;
    group.setLayoutData(gridData);

    Label lblTimeSpent = new Label(group, SWT.NONE);
    lblTimeSpent.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lblTimeSpent.setText(TIME_SPENT_LBL_TEXT);

    // The factory returns a FormattedText wrapper, so layout data and bindings go on its
    // underlying control, not on the wrapper.
    txtTimeSpent = ControlFactory.createDoubleTextControl(group, null, 1);
    gridData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
    // The field is at least 40 pixels wide, or its preferred width if larger; a preferred width of
    // 32 gives 40, one of 55 gives 55.
    gridData.widthHint = Math.max(40, txtTimeSpent.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    txtTimeSpent.getControl().setLayoutData(gridData);

    cmbxTimeSpentUnits = ControlFactory.createComboViewer(group, new GenericContentProvider(),
        ServiceUtil.getTimeUnitTypeService().getTimeUnitTypes(), -1);
    cmbxTimeSpentUnits.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    // Preselects the second time unit (index 1); SWT's Combo.select ignores an index outside the
    // list, so with fewer than two units nothing is selected.
    cmbxTimeSpentUnits.getCombo().select(1);

    cmbxDate = new CalendarCombo(group, SWT.NONE);
    cmbxDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    // Defaults the date to the current moment, read from a calendar for the user's preferred
    // locale.
    cmbxDate.setDate(Calendar.getInstance(LocaleUtil.getInstance().getPrefLocale()).getTime());

    Label lblType = new Label(group, SWT.NONE);
    lblType.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lblType.setText(TYPE_LBL_TEXT);

    cmbxType = ControlFactory.createComboViewer(group, new GenericContentProvider(), ServiceUtil
        .getOnTimeSessionService().getWorklogTypes(), -1);
    // Spans the three columns to the right of the label.
    cmbxType.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

    Label lblDescription = new Label(group, SWT.NONE);
    lblDescription.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lblDescription.setText(DESCRIPTION_LBL_TEXT);

    txtDescription = new Text(group, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
    txtDescription.setText("");
    // The description spans three columns and two rows and grabs spare space in both directions;
    // the 73-pixel hint sets its starting height.
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 2);
    gridData.heightHint = 73;
    txtDescription.setLayoutData(gridData);

    // The spacer fills cells left open beside the two-row description so the grid stays aligned.
    ControlFactory.createLabelSpacer(group, 2);

    group.layout(true);

  }

  /**
   * Creates a new context binding four widget observables to the worklog's bean properties. The
   * text fields bind both ways and update on every SWT.Modify event, so each keystroke is
   * converted and copied. A value that fails conversion leaves the bean unchanged. The combos bind
   * one way, from the selected object's id to the worklog. The worklog field must already hold the
   * bean, which setWorklog ensures.
   */
  protected DataBindingContext initDataBindings() {
    ISWTObservableValue observeTextTxtTimeSpentObserveWidget = SWTObservables.observeText(txtTimeSpent.getControl(),
        SWT.Modify);
    IViewerObservableValue observeSingleSelectionCmbxTimeSpentUnitsObserveComboViewer = ViewersObservables
        .observeSingleSelection(cmbxTimeSpentUnits);
    ISWTObservableValue observeTextTxtDescriptionObserveWidget = SWTObservables.observeText(txtDescription, SWT.Modify);
    IViewerObservableValue observeSingleSelectionCmbxTypeObserveComboViewer = ViewersObservables
        .observeSingleSelection(cmbxType);
    // The property names must match the accessors on the worklog's class, since they are resolved
    // through JavaBeans introspection.
    IObservableValue workDoneNewWorklogObserveDetailValue = BeansObservables.observeValue(worklog, "workDone");
    IObservableValue timeUnitTypeIdWorklogObserveDetailValue = BeansObservables.observeValue(worklog, "worklogUnitTypeId");
    IObservableValue descriptionNewWorklogObserveDetailValue = BeansObservables.observeValue(worklog, "description");
    IObservableValue worklogTypeIdWorklogObserveDetailValue = BeansObservables.observeValue(worklog, "worklogTypeId");
    // This local shadows the field; setWorklog stores the returned context in the field.
    DataBindingContext bindingContext = new DataBindingContext();
    bindingContext.bindValue(observeTextTxtTimeSpentObserveWidget, workDoneNewWorklogObserveDetailValue, null, null);
    // The combos hold unit and type objects while the worklog keeps their ids, so the selected
    // object's id is copied to the worklog, and only in that direction.
    bindingContext.bindValue(BeansObservables.observeDetailValue(observeSingleSelectionCmbxTimeSpentUnitsObserveComboViewer,
        "timeUnitTypeId", int.class), timeUnitTypeIdWorklogObserveDetailValue, null,
        new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));
    bindingContext.bindValue(observeTextTxtDescriptionObserveWidget, descriptionNewWorklogObserveDetailValue, null,
        null);
    // Same one-way rule as the unit combo: the selected type's worklogTypeId is written to the
    // worklog, never read back into the combo.
    bindingContext.bindValue(BeansObservables.observeDetailValue(observeSingleSelectionCmbxTypeObserveComboViewer,
        "worklogTypeId", int.class), worklogTypeIdWorklogObserveDetailValue, null,
        new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));
    return bindingContext;
  }

  /**
   * Returns the bound bean, whose bound properties reflect the panel's edits made since the last
   * setWorklog.
   */
  public IWorklog getWorklog() {
    return worklog;
  }

  /**
   * Disposing first stops the old bindings from writing into the previous worklog. Calling this
   * again with the same worklog simply rebuilds its bindings.
   */
  public void setWorklog(IWorklog newWorklog) {
    if (bindingContext != null) {
      bindingContext.dispose();
    }

    worklog = newWorklog;
    bindingContext = initDataBindings();
  }

}
