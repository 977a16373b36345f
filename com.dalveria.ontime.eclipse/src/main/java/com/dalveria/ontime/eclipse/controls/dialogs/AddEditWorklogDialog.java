/*
 * Shows a modal JFace dialog that records time spent on an item as a worklog entry, either
 * creating a new one or changing the given one in place, and can also update the item's remaining
 * estimate and percent complete. createDialogArea builds the worklog group and fills it from an
 * existing worklog. When system options show the estimates section, it also builds the estimates
 * group, fills it from the item and runs the estimate calculation once. After that, edits to time
 * spent or to the remaining estimate run listeners that recompute the remaining estimate, progress
 * bar, actual-work label and percent complete. On Save, okPressed checks the time spent,
 * saveWorklog copies the fields into the worklog and item, and callers read the results through
 * the getters after open returns.
 */
package com.dalveria.ontime.eclipse.controls.dialogs;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.ControlFactory;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.ITimeUnitType;
import com.dalveria.ontime.eclipse.model.IWorklog;
import com.dalveria.ontime.eclipse.model.IWorklogType;
import com.dalveria.ontime.eclipse.model.impl.Worklog;
import com.dalveria.ontime.eclipse.providers.GenericContentProvider;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.util.DateTimeUtil;
import com.dalveria.ontime.eclipse.util.LocaleUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.calendarcombo.CalendarCombo;
import org.eclipse.nebula.widgets.formattedtext.FormattedText;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddEditWorklogDialog extends Dialog {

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
    * Key of the dialog-settings section that holds this dialog's persisted location.
    */
   public static final String ID = AddEditWorklogDialog.class.getName();

   /**
    * Either the plugin's existing section for ID or a new one made in the constructor; close adds
    * it back to the plugin settings so the location is kept.
    */
   IDialogSettings dialogSettings;
   private FormattedText txtUpdateRemainingEstimate;
   private FormattedText txtUpdatePercentComplete;
   private FormattedText txtTimeSpent;
   private Text txtDescription;
   /**
    * Null when the dialog adds a new entry, until saveWorklog creates one on ADD; on EDIT the
    * passed instance is changed directly.
    */
   private IWorklog worklog;
   private final Globals.Operation operation;
   private final IItemDetail item;
   /**
    * Total work already logged on the item, handled as minutes: populateItemFields divides it by
    * 60 for display and updateRemainingEstimate adds it to minute totals.
    */
   private final double worklogSum;

   // Combo boxes
   private ComboViewer cmbxUpdateRemainingEstimate;
   /**
    * Its index is treated as time unit type id minus one when loading an existing worklog, so the
    * list order must follow the ids starting at 1.
    */
   private ComboViewer cmbxTimeSpentUnits;
   private ComboViewer cmbxType;
   private CalendarCombo cmbxDate;

   // Labels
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
   private ProgressBar progressBar;
   /**
    * When true, the shell has no close trim and Cancel asks for confirmation first.
    */
   private final boolean required;
   private boolean updateItem = false;

   /**
    * Detaches all four listeners while recomputing, because updateTimeSpent writes the
    * remaining-estimate field, and that Modify event would otherwise start
    * changeRemainingEstimateListener in the middle of the update.
    */
   private Listener changeTimeSpentListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
         removeListeners();
         updateTimeSpent();
         addListeners();
      }
   };

   /**
    * Uses the same detach, recompute, reattach sequence as the time-spent listener, so no
    * recomputation runs while another is under way.
    */
   private Listener changeRemainingEstimateListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
         removeListeners();
         updateRemainingEstimate();
         addListeners();
      }
   };

   /**
    * Given to both estimate checkboxes, so ticking either one re-evaluates which estimate fields
    * can be edited.
    */
   private Listener enableDisableControlsListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
         enableDisableControls();
      }
   };
   /**
    * These two flags are only ever set to true, in saveWorklog, and are read by the caller through
    * updateRemainingDuration() and updatePercentComplete().
    */
   private boolean updateRemainingDuration = false;
   private boolean updatePercentComplete = false;

   /**
    * workdDoneSum becomes worklogSum, the minutes already logged on the item; worklog may be null
    * when adding.
    */
   public AddEditWorklogDialog(Shell parentShell, IItemDetail item, double workdDoneSum, Globals.Operation op, IWorklog worklog, boolean required) {

      super(parentShell);
      this.dialogSettings = OnTimePlugin.getDefault().getDialogSettings().getSection(ID);

      // getSection returns null the first time, so a new section named ID is created for the
      // bounds strategy to write into.
      if (dialogSettings == null) {
         dialogSettings = new DialogSettings(ID);
      }

      // Leaving out DIALOG_TRIM removes the close button, so a required entry can only be left
      // through Save or Cancel.
      if (required) {
         setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
      } else {
         setShellStyle(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
      }

      // open() then returns only after the dialog has closed, so the caller can read getWorklog
      // and the update flags right after it.
      this.setBlockOnOpen(true);
      this.item = item;
      worklogSum = workdDoneSum;
      this.worklog = worklog;
      operation = op;
      this.required = required;
   }

   /**
    * Used when there is no existing worklog; passes null so saveWorklog has to run with ADD.
    */
   public AddEditWorklogDialog(Shell parentShell, IItemDetail item, double workdDoneSum, Globals.Operation op, boolean required) {
      this(parentShell, item, workdDoneSum, op, null, required);

   }

   @Override
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);

      // The switch has only a default branch, so every item type gets the same title and clock
      // icon.
      switch (item.getItemType()) {

      default:
         newShell.setText(ADD_EDIT_WORKLOG_TITLE);

         newShell.setImage(OnTimePlugin.getDefault().getImage("icons/clock.png")); //$NON-NLS-1$
         break;
      }
   }

   @Override
   protected Control createContents(Composite parent) {
      return super.createContents(parent);
   }

   @Override
   protected IDialogSettings getDialogBoundsSettings() {
      return dialogSettings;
   }

   /**
    * Only the location is persisted; the size is always computed fresh.
    */
   @Override
   protected int getDialogBoundsStrategy() {
      return DIALOG_PERSISTLOCATION;
   }

   @Override
   public boolean close() {
      // The section is added back after super.close, which is when the dialog writes its location
      // into dialogSettings.
      boolean result = super.close();

      OnTimePlugin.getDefault().getDialogSettings().addSection(dialogSettings);

      return result;
   }

   @Override
   protected void createButtonsForButtonBar(Composite parent) {
      GridLayout layout = new GridLayout();
      // Starts at zero because JFace createButton adds one column for each button it creates,
      // which gives one equal-width column per button.
      layout.numColumns = 0;
      layout.makeColumnsEqualWidth = true;
      parent.setLayout(layout);
      GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
      parent.setLayoutData(data);
      // create Save button
      this.createButton(parent, IDialogConstants.OK_ID, IDialogButtonNames.SAVE, true);
      // create Cancel button
      this.createButton(parent, IDialogConstants.CANCEL_ID, IDialogButtonNames.CANCEL, false);

   }

   /**
    * Empty, zero or negative time text shows an error and keeps the dialog open; only a positive
    * value saves.
    */
   @Override
   protected void okPressed() {

      if (!ValidationUtil.isEmptyText(txtTimeSpent.getControl().getText())
            && DateTimeUtil.getDoubleFromString(txtTimeSpent.getControl().getText()) > 0) {
            // Saved before super.okPressed because the superclass closes the dialog and disposes
            // the widgets that saveWorklog reads.
            saveWorklog();
            super.okPressed();
      } else {
            MessageDialog.openError(shell, WORK_DONE_BLANK_ERROR_TITLE, WORK_DONE_BLANK_ERROR_MSG);
      }

   }

   @Override
   protected void cancelPressed() {
      // For a required entry the dialog closes as cancelled only when openConfirm returns false;
      // confirming keeps the dialog open.
      if (required) {
         if (!MessageDialog.openConfirm(shell, WORKLOG_REQUIRED_WARNING_TITLE, WORKLOG_REQUIRED_WARNING_MSG)) {
            super.cancelPressed();
         }
      } else {
         super.cancelPressed();
      }

   }

   @Override
   protected Control createDialogArea(Composite parent) {
      Composite composite = (Composite) super.createDialogArea(parent);
      composite.setLayout(new GridLayout());
      GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
      composite.setLayoutData(data);
      createLogWorkDoneGroup(composite);

      // Runs after the controls exist and overrides the defaults set in createLogWorkDoneGroup
      // (unit index 1, today's date).
      if (worklog != null) {
         populateWorklogFields();
      }
      // The estimate controls exist only when this option is on; addListeners, updateTimeSpent and
      // the estimate branch of saveWorklog all depend on them, so they run only under the same
      // condition.
      if (ServiceUtil.getOnTimeSessionService().getSystemOptions().getShowEstimatesSection()) {
         createItemEstimatesGroup(composite);
         if (item != null) {
            populateItemFields();
         }
         // The first calculation replaces the remaining estimate set by populateItemFields with
         // the item's remaining minutes minus the current time spent; listeners are attached only
         // afterwards, so loading values triggers nothing.
         removeListeners();
         updateTimeSpent();
         addListeners();
      }
      return composite;
   }

   private void populateWorklogFields() {
      txtTimeSpent.setValue(worklog.getWorkDone());
      // Combo index equals unit type id minus one, and the same mapping is used for worklog types.
      cmbxTimeSpentUnits.getCombo().select(worklog.getWorklogUnitTypeId() - 1);
      cmbxDate.setDate(DateTimeUtil.getDate(worklog.getWorklogDateTime()));
      cmbxType.getCombo().select(worklog.getWorklogTypeId() - 1);
      txtDescription.setText(worklog.getDescription());

   }

   private void populateItemFields() {
      lblOriginalMins.setText(item.getEstimatedDurationString());
      lblRemainingMins.setText(item.getRemainingDurationString());
      DecimalFormat decFormat = new DecimalFormat("0.##"); //$NON-NLS-1$
      // Actual work is shown as worklogSum / 60 with the abbreviation of time unit type 2; for
      // example, 150 is displayed as "2.5" followed by that abbreviation.
      String mins = ServiceUtil.getTimeUnitTypeService().getTimeUnitType(2).getTimeUnitTypeAbbreviation();
      lblActualMins.setText(decFormat.format(worklogSum / 60) + " " + mins); //$NON-NLS-1$
      txtUpdateRemainingEstimate.setValue(item.getRemainingDuration());

      // indexOf returns -1 when the item's unit name is not in the list, and Combo.select ignores
      // out-of-range indexes, so the selection made in createRemainingEstimateSection stays.
      cmbxUpdateRemainingEstimate.getCombo().select(cmbxUpdateRemainingEstimate.getCombo().indexOf(item.getRemainingDurationUnitTypeName()));
      txtUpdatePercentComplete.setValue(item.getPercentComplete());

   }

   private void createLogWorkDoneGroup(Composite parent) {
      Group grp = new Group(parent, SWT.NONE);
      GridLayout layout = new GridLayout(4, false);
      grp.setLayout(layout);
      grp.setText(LOG_WORK_DONE_GRP_TEXT);
      GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
      // Fixed size hints keep the group a set size, whatever the lengths of the labels.
      data.heightHint = 163;
      data.widthHint = 500;
      grp.setLayoutData(data);

      // TIME SPENT
      Label lbl = new Label(grp, SWT.NONE);
      lbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lbl.setText(TIME_SPENT_LBL_TEXT);

      txtTimeSpent = ControlFactory.createDoubleTextControl(grp, null, 1);
      data = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
      // At least 40 pixels wide, or the control's own preferred width if that is larger.
      data.widthHint = Math.max(40, txtTimeSpent.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
      txtTimeSpent.getControl().setLayoutData(data);

      cmbxTimeSpentUnits = ControlFactory.createComboViewer(grp, new GenericContentProvider(), ServiceUtil.getTimeUnitTypeService().getTimeUnitTypes(), SWT.DEFAULT);
      cmbxTimeSpentUnits.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
      // Index 1 is the default unit for a new entry; populateWorklogFields replaces it when
      // editing.
      cmbxTimeSpentUnits.getCombo().select(1);

      // DATE
      cmbxDate = new CalendarCombo(grp, SWT.NONE);

      cmbxDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      // Defaults to the current time in the user's preferred locale.
      cmbxDate.setDate(Calendar.getInstance(LocaleUtil.getInstance().getPrefLocale()).getTime());

      // TYPE
      lbl = new Label(grp, SWT.NONE);
      lbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lbl.setText(TYPE_LBL_TEXT);

      cmbxType = ControlFactory.createComboViewer(grp, new GenericContentProvider(), ServiceUtil.getOnTimeSessionService().getWorklogTypes(), SWT.DEFAULT);
      cmbxType.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

      // DESCRIPTION
      lbl = new Label(grp, SWT.NONE);
      lbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lbl.setText(DESCRIPTION_LBL_TEXT);

      txtDescription = new Text(grp, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
      txtDescription.setText(""); //$NON-NLS-1$

      // Spans three columns and two rows so the multi-line description fills the rest of the
      // four-column grid.
      data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 2);
      data.heightHint = 73;
      txtDescription.setLayoutData(data);

      // SPACER
      ControlFactory.createLabelSpacer(grp, 2);

      grp.layout(true);

   }

   /**
    * The heading and value labels sit in a centered three-column composite, while the progress
    * bar, checkboxes and inputs go straight into the five-column group with spans of 5 to fill
    * whole rows.
    */
   private void createItemEstimatesGroup(Composite parent) {

      grpItemEstimates = new Group(parent, SWT.NONE);
      grpItemEstimates.setText(ITEM_ESTIMATES_GRP_TEXT);

      GridLayout layout = new GridLayout(5, false);
      layout.marginLeft = 10;
      layout.marginRight = 10;
      grpItemEstimates.setLayout(layout);
      GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
      data.widthHint = 500;
      data.heightHint = 220;
      grpItemEstimates.setLayoutData(data);

      Composite txtComposite = new Composite(grpItemEstimates, SWT.NONE);

      GridLayout txtLayout = new GridLayout(3, true);
      txtLayout.horizontalSpacing = 30;
      txtComposite.setLayout(txtLayout);
      txtComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 5, 1));

      createDisplayLabels(txtComposite);

      // PROGRESS BAR
      createProgressBar(txtComposite);

      // REMAINING ESTIMATE
      createRemainingEstimateSection(txtComposite);

      // PERCENT COMPLETE
      createUpdatePercentComplete(txtComposite);

      // Sets the first enabled state from the checkboxes' starting values, before any listener has
      // run.
      enableDisableControls();

   }

   private void createUpdatePercentComplete(Composite parent) {

      // The checkbox gets the system option that says whether percent complete may be edited for
      // this item type.
      chkUpdatePercentComplete = ControlFactory.createCheckBox(grpItemEstimates, true, ServiceUtil.getOnTimeSessionService().getSystemOptions()
            .canEditPercentComplete(item.getItemType()), UPDATE_PERCENT_COMPLETE_CHKBTN_TEXT, enableDisableControlsListener);
      chkUpdatePercentComplete.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));

      new Label(grpItemEstimates, SWT.NONE);

      // The spacers after the integer field fill the rest of the five-column row.
      txtUpdatePercentComplete = ControlFactory.createIntegerTextControl(grpItemEstimates, "", 1); //$NON-NLS-1$
      ControlFactory.createLabelSpacer(grpItemEstimates, 3);

   }

   private void createRemainingEstimateSection(Composite parent) {
      // As with percent complete, this checkbox gets the per-item-type permission for editing the
      // remaining duration.
      chkUpdateRemainingEstimate = ControlFactory.createCheckBox(grpItemEstimates, true, ServiceUtil.getOnTimeSessionService().getSystemOptions()
            .canEditRemainingDuration(item.getItemType()), UPDATE_REMAINING_ESTIMATE_CHKBTN_TEXT, enableDisableControlsListener);
      chkUpdateRemainingEstimate.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));

      ControlFactory.createLabelSpacer(grpItemEstimates);

      txtUpdateRemainingEstimate = ControlFactory.createDoubleTextControl(grpItemEstimates, "", 1); //$NON-NLS-1$

      GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
      data.widthHint = Math.max(40, txtUpdateRemainingEstimate.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
      txtUpdateRemainingEstimate.getControl().setLayoutData(data);

      cmbxUpdateRemainingEstimate = ControlFactory.createComboViewer(grpItemEstimates, new GenericContentProvider(), ServiceUtil.getTimeUnitTypeService()
            .getTimeUnitTypes(), SWT.DEFAULT);
      cmbxUpdateRemainingEstimate.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

      Label lbl = ControlFactory.createLabelSpacer(grpItemEstimates);
      lbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      ControlFactory.createLabelSpacer(grpItemEstimates);

      // Uses the same id-minus-one mapping as the time-spent units; populateItemFields may replace
      // this selection with the item's own remaining unit.
      if (worklog == null) {
         cmbxUpdateRemainingEstimate.getCombo().select(1);
      } else {
         cmbxUpdateRemainingEstimate.getCombo().select((worklog.getWorklogUnitTypeId() - 1));
      }

   }

   private void createProgressBar(Composite parent) {

      // Its maximum and selection are set in updateRemainingEstimate, in minutes.
      progressBar = new ProgressBar(grpItemEstimates, SWT.SMOOTH | SWT.BORDER);
      GridData data = new GridData(SWT.LEFT, SWT.CENTER, true, false, 5, 1);
      data.widthHint = 470;
      progressBar.setLayoutData(data);
      ControlFactory.createLabelSpacer(grpItemEstimates, 5);

   }

   private void createDisplayLabels(Composite parent) {

      // One GridData instance is passed to all six labels; setLabelLayoutData gives the three
      // heading labels their own instance afterwards.
      GridData labelData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);

      lblOriginalEstimate = ControlFactory.createLabel(parent, ORIGINAL_ESTIMATE_LBL_TEXT, labelData);
      setLabelLayoutData(lblOriginalEstimate, 1);
      lblRemainingEstimate = ControlFactory.createLabel(parent, REMAINING_ESTIMATE_LBL_TEXT, labelData);
      setLabelLayoutData(lblRemainingEstimate, 2);
      lblActualWork = ControlFactory.createLabel(parent, ACTUAL_WORK_LBL_TEXT, labelData);
      setLabelLayoutData(lblActualWork, 3);

      lblOriginalMins = ControlFactory.createLabel(parent, "", "FONT_WORKLOG_LABELS", labelData); //$NON-NLS-1$

      lblRemainingMins = ControlFactory.createLabel(parent, "", "FONT_WORKLOG_LABELS", labelData); //$NON-NLS-1$

      lblActualMins = ControlFactory.createLabel(parent, "", "FONT_WORKLOG_LABELS", labelData); //$NON-NLS-1$
      ControlFactory.createLabelSpacer(grpItemEstimates, 5);
   }

   protected void setLabelLayoutData(Label label, int alignment) {
      GridData data = new GridData(alignment);
      // Width hint is the larger of the text length turned into character widths and the label's
      // natural width.
      data.widthHint = Math.max(convertWidthInCharsToPixels(label.getText().length()), label.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
      label.setLayoutData(data);
   }

   protected void enableDisableControls() {
      // A field is editable only when its checkbox is both ticked and enabled, so a checkbox
      // disabled by system options keeps its fields read-only even when ticked.
      txtUpdateRemainingEstimate.getControl().setEnabled((chkUpdateRemainingEstimate.getSelection() && chkUpdateRemainingEstimate.isEnabled()));
      cmbxUpdateRemainingEstimate.getCombo().setEnabled((chkUpdateRemainingEstimate.getSelection() && chkUpdateRemainingEstimate.isEnabled()));
      txtUpdatePercentComplete.getControl().setEnabled((chkUpdatePercentComplete.getSelection() && chkUpdatePercentComplete.isEnabled()));
   }

   /**
    * Recomputes the remaining estimate from the item's remaining minutes minus the time being
    * logged, shows it in the remaining unit, then calls updateRemainingEstimate to refresh the
    * progress bar and percent.
    */
   private void updateTimeSpent() {
      int time = 0;
      int worklogTimeFactor = 0;
      int worklogMins = 0;

      // On EDIT, the minutes of the entry being edited are added back, so an unchanged entry
      // leaves the remaining estimate at the item's remaining minutes.
      if ((operation == Globals.Operation.EDIT) && (worklog != null)) {
         worklogTimeFactor = ServiceUtil.getTimeUnitTypeService().getTimeUnitType(worklog.getWorklogUnitTypeId()).getTimeUnitTypeConversionFactor();
         worklogMins = (int) (worklog.getWorkDone() * worklogTimeFactor);
      }

      // Blank time text or no selected unit leaves time at 0 minutes.
      if (!txtTimeSpent.getControl().getText().equals("") && (cmbxTimeSpentUnits.getCombo().getSelectionIndex() >= 0)) { //$NON-NLS-1$
         int conversionFactor = ((ITimeUnitType) ((IStructuredSelection) cmbxTimeSpentUnits.getSelection()).getFirstElement()).getTimeUnitTypeConversionFactor();
         time = (int) (DateTimeUtil.getDoubleFromString(txtTimeSpent.getControl().getText()) * conversionFactor);
      }

      // Example: 120 remaining minutes, 1.5 entered in a unit with factor 60 gives time 90; on ADD
      // worklogMins is 0, so updateMins is 30.
      int updateMins = (item.getRemainingDurationMinutes() - time) + worklogMins;

      DecimalFormat decFormat = new DecimalFormat("0.##"); //$NON-NLS-1$
      // A negative result, meaning more time logged than was left, is shown as zero instead.
      if (updateMins < 0) {
         txtUpdateRemainingEstimate.setValue(0.0);
      } else {
         // Minutes are turned into the remaining-estimate unit and rounded to two decimals through
         // DecimalFormat; for example, 30 / 60 gives "0.5", which is stored as 0.5.
         txtUpdateRemainingEstimate.setValue(DateTimeUtil.getDoubleFromString(decFormat.format((double) updateMins
               / ((ITimeUnitType) ((IStructuredSelection) cmbxUpdateRemainingEstimate.getSelection()).getFirstElement()).getTimeUnitTypeConversionFactor())));
      }
      lblRemainingMins.setText(txtUpdateRemainingEstimate.getControl().getText() + " " //$NON-NLS-1$
            + ((ITimeUnitType) ((IStructuredSelection) cmbxUpdateRemainingEstimate.getSelection()).getFirstElement()).getTimeUnitTypeAbbreviation());
      // pack resizes the label to its new text; updateRemainingEstimate then reads the value just
      // written.
      lblRemainingMins.pack();
      updateRemainingEstimate();
   }

   /**
    * Works out totals in minutes from the time spent, the remaining estimate field and worklogSum,
    * and from them sets the progress bar, the actual-work label and the percent-complete field.
    */
   private void updateRemainingEstimate() {
      int conversionFactor = 0;
      int time = 0;
      int worklogTimeFactor = 0;
      int worklogMins = 0;
      if (!txtTimeSpent.getControl().getText().equals("") && (cmbxTimeSpentUnits.getCombo().getSelectionIndex() >= 0)) { //$NON-NLS-1$

         conversionFactor = ((ITimeUnitType) ((IStructuredSelection) cmbxTimeSpentUnits.getSelection()).getFirstElement()).getTimeUnitTypeConversionFactor();
         time = (int) (DateTimeUtil.getDoubleFromString(txtTimeSpent.getControl().getText()) * conversionFactor);
      }

      if ((operation == Globals.Operation.EDIT) && (worklog != null)) {
         worklogTimeFactor = ServiceUtil.getTimeUnitTypeService().getTimeUnitType(worklog.getWorklogUnitTypeId()).getTimeUnitTypeConversionFactor();
         worklogMins = (int) (worklog.getWorkDone() * worklogTimeFactor);
      }

      // A blank remaining-estimate field counts as 0; the value is turned into whole minutes using
      // the selected unit's factor.
      int remainingDurationMins = (int) (DateTimeUtil
            .getDoubleFromString(txtUpdateRemainingEstimate.getControl().getText().equals("") ? "0" : txtUpdateRemainingEstimate.getControl().getText()) * ((ITimeUnitType) ((IStructuredSelection) cmbxUpdateRemainingEstimate //$NON-NLS-1$
            .getSelection()).getFirstElement()).getTimeUnitTypeConversionFactor());

      // Example: worklogSum 120, remaining 30, time 90, ADD: total 240 and complete 210; on EDIT
      // the old entry's minutes come off both totals so it is not counted twice.
      double totalMins = (worklogSum + remainingDurationMins + time) - worklogMins;
      double completeMins = (worklogSum + time) - worklogMins;

      progressBar.setMaximum((int) totalMins);
      progressBar.setSelection((int) completeMins);
      DecimalFormat decFormat = new DecimalFormat("0.##"); //$NON-NLS-1$
      String mins = ServiceUtil.getTimeUnitTypeService().getTimeUnitType(2).getTimeUnitTypeAbbreviation();

      lblActualMins.setText(decFormat.format((completeMins / 60)) + " " + mins); //$NON-NLS-1$
      lblRemainingMins.setText(txtUpdateRemainingEstimate.getControl().getText() + " " //$NON-NLS-1$
            + ((ITimeUnitType) ((IStructuredSelection) cmbxUpdateRemainingEstimate.getSelection()).getFirstElement()).getTimeUnitTypeAbbreviation());

      // 210 / 240 gives 87.5, stored as 87; values above 100 are capped, and a total of 0 gives 0
      // / 0 = NaN, which the int cast turns into 0.
      double calculatedVal = (completeMins / totalMins) * 100;
      if (calculatedVal > 100) {
         txtUpdatePercentComplete.setValue(100);
      } else {
         txtUpdatePercentComplete.setValue((int) calculatedVal);
      }

   }

   /**
    * Within this class, calls to this method are always paired with removeListeners around a
    * recomputation.
    */
   private void addListeners() {
      txtTimeSpent.getControl().addListener(SWT.Modify, changeTimeSpentListener);
      cmbxTimeSpentUnits.getCombo().addListener(SWT.Selection, changeTimeSpentListener);
      txtUpdateRemainingEstimate.getControl().addListener(SWT.Modify, changeRemainingEstimateListener);
      cmbxUpdateRemainingEstimate.getCombo().addListener(SWT.Selection, changeRemainingEstimateListener);
   }

   private void removeListeners() {
      txtTimeSpent.getControl().removeListener(SWT.Modify, changeTimeSpentListener);
      cmbxTimeSpentUnits.getCombo().removeListener(SWT.Selection, changeTimeSpentListener);
      txtUpdateRemainingEstimate.getControl().removeListener(SWT.Modify, changeRemainingEstimateListener);
      cmbxUpdateRemainingEstimate.getCombo().removeListener(SWT.Selection, changeRemainingEstimateListener);

   }

   private void saveWorklog() {
      String worklogId = "-1";
      int itemId = -1;
      int projectId = -1;

      String timeSpent = txtTimeSpent.getControl().getText();
      // Reads the first selected unit; the unit combo gets a default selection in
      // createLogWorkDoneGroup.
      int timeSpentUnits = ((ITimeUnitType) ((IStructuredSelection) cmbxTimeSpentUnits.getSelection()).getFirstElement()).getTimeUnitTypeId();
      int typeId = 0;
      ISelection selection = cmbxType.getSelection();
      // With no worklog type selected, typeId stays 0.
      if ((selection != null) && !selection.isEmpty() && (selection instanceof IStructuredSelection)) {
         typeId = ((IWorklogType) ((IStructuredSelection) selection).getFirstElement()).getWorklogTypeId();
      }
      // The chosen date is passed to DateTimeUtil as milliseconds and stored as the string it
      // returns.
      String date = DateTimeUtil.getSecondsFromDate(cmbxDate.getDate().getTime());
      String description = txtDescription.getText();

      // Only ADD creates a new Worklog linked to the item's type, project and id; any other
      // operation changes the worklog passed in.
      if (operation == Globals.Operation.ADD) {
         worklog = new Worklog();
         worklog.setItemType(item.getItemType());
         worklog.setProjectId(item.getProjectId());
         worklog.setItemId(item.getItemId());
      }

      // Work done is stored as the raw text of the field through the generic setter.
      worklog.set("workDone", timeSpent); //$NON-NLS-1$
      worklog.setWorklogDateTime(date);
      worklog.setWorklogTypeId(typeId);
      worklog.setWorklogUnitTypeId(timeSpentUnits);
      worklog.setDescription(description);

      // Reset on every save, so it reflects only the estimate changes made in this save.
      updateItem = false;

      if (ServiceUtil.getOnTimeSessionService().getSystemOptions().getShowEstimatesSection()) {

         // The remaining estimate text and unit id are copied into both the item and the worklog,
         // so the caller gets them from either object.
         if (chkUpdateRemainingEstimate.getSelection()) {

            String remainingEstQty = txtUpdateRemainingEstimate.getControl().getText();
            int remainingEstUnits = ((ITimeUnitType) ((IStructuredSelection) cmbxUpdateRemainingEstimate.getSelection()).getFirstElement()).getTimeUnitTypeId();

            item.set("RemainingDuration", remainingEstQty); //$NON-NLS-1$
            item.set("RemainingUnitTypeId", String.valueOf(remainingEstUnits)); //$NON-NLS-1$
            worklog.set("RemainingDuration", remainingEstQty); //$NON-NLS-1$
            worklog.set("RemainingUnitTypeId", String.valueOf(remainingEstUnits)); //$NON-NLS-1$

            updateItem = true;
            updateRemainingDuration = true;
         }

         // A cleared percentage leaves the item's percent complete as it was.
         if (chkUpdatePercentComplete.getSelection() && !ValidationUtil.isEmptyText(txtUpdatePercentComplete.getControl().getText())) {
            // The integer control's text is parsed directly; the check above keeps a blank field
            // from reaching parseInt.
            int updatedPercentComplete = Integer.parseInt(txtUpdatePercentComplete.getControl().getText());
            item.set("PercentComplete", String.valueOf(updatedPercentComplete)); //$NON-NLS-1$
            worklog.set("PercentComplete", String.valueOf(updatedPercentComplete)); //$NON-NLS-1$
            updateItem = true;
            updatePercentComplete = true;
         }
      }

      // Marks the worklog when this save also changed the item's remaining estimate or percent
      // complete.
      worklog.setIsFromItemUpdate(updateItem);

   }

   /**
    * Still null after cancelling a dialog that was opened without a worklog; after an EDIT save it
    * is the same instance that was passed in.
    */
   public IWorklog getWorklog() {
      return worklog;
   }

   /**
    * The item saveWorklog may have changed through set, for the caller to persist.
    */
   public IItemDetail getItem() {
      return item;
   }

   /**
    * True once any save has updated the remaining estimate.
    */
   public boolean updateRemainingDuration() {
      return updateRemainingDuration;
   }

   /**
    * True once any save has updated percent complete.
    */
   public boolean updatePercentComplete() {
      return updatePercentComplete;
   }

}
