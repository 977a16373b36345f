/*
 * Builds a resizable dialog that adds or edits one item. A vertical sash holds a scrolled
 * six-column grid of field widgets above a tab folder. The tabs hold HTML-editor fields, comments,
 * attachments, work logs and emails. The item detail object is the shared state: field widgets
 * write their new values into it, and the item detail service saves it or returns a refreshed
 * copy, after which the grid and tabs are disposed and rebuilt. Save, Save and Close and Save and
 * New all go through saveItem, which validates, may run the add-worklog command, and then saves.
 * While editing, a display timer keeps extending the item's lock or cancels the edit.
 */
package com.dalveria.ontime.eclipse.controls.dialogs;

import com.dalveria.ontime.eclipse.Messages;
import com.dalveria.ontime.eclipse.OnTimePlugin;
import com.dalveria.ontime.eclipse.controls.AttachmentTable;
import com.dalveria.ontime.eclipse.controls.CommentTable;
import com.dalveria.ontime.eclipse.controls.ControlFactory;
import com.dalveria.ontime.eclipse.controls.EmailTable;
import com.dalveria.ontime.eclipse.controls.HTMLEditor;
import com.dalveria.ontime.eclipse.controls.ProjectComboBox;
import com.dalveria.ontime.eclipse.controls.WorklogTable;
import com.dalveria.ontime.eclipse.handlers.add.AddWorklogHandler;
import com.dalveria.ontime.eclipse.listeners.IWorklogItemUpdateListener;
import com.dalveria.ontime.eclipse.model.IField;
import com.dalveria.ontime.eclipse.model.IItemDetail;
import com.dalveria.ontime.eclipse.model.IPermission;
import com.dalveria.ontime.eclipse.model.IPickListValue;
import com.dalveria.ontime.eclipse.model.IResult;
import com.dalveria.ontime.eclipse.model.impl.ProjectReleaseListPair;
import com.dalveria.ontime.eclipse.services.ServiceUtil;
import com.dalveria.ontime.eclipse.settings.Globals;
import com.dalveria.ontime.eclipse.settings.Globals.Operation;
import com.dalveria.ontime.eclipse.util.CommandUtil;
import com.dalveria.ontime.eclipse.util.Pair;
import com.dalveria.ontime.eclipse.util.RegistryUtil;
import com.dalveria.ontime.eclipse.util.ValidationUtil;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.ControlEnableState;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class AddEditItemDialog extends StatusDialog {
	/**
	 * Only REFRESH_LOCK_MSG_LBL_TEXT is used, as the question shown by the lock timer when locks
	 * are not refreshed automatically.
	 */
	private static final String REFRESH_LOCK_MSG_LBL_TEXT2 = Messages.RefreshLockDialog_RefreshLock_Question_Msg;
	private static final String REFRESH_LOCK_MSG_LBL_TEXT = Messages.RefreshLockDialog_RefreshLock_Msg + "\n"
			+ Messages.RefreshLockDialog_RefreshLock_Question_Msg;
	private static final String REFRESH_LOCK_DIALOG_TITLE = Messages.RefreshLockDialog_Title;
	private static final String EMAILS_TAB_TEXT = Messages.AddEditItemDialog_Emails_Tab_Text;
	private static final String WORK_LOG_TAB_TEXT = Messages.AddEditItemDialog_Worklog_Tab_Text;
	private static final String ATTACHMENTS_TAB_TEXT = Messages.AddEditItemDialog_Attachment_Tab_Text;
	private static final String EDIT_ITEM_IN_WORKFLOW_TITLE = Messages.AddEditItemDialog_EditInWorkflow_Title;
	private static final String EDIT_ITEM_TITLE = Messages.AddEditItemDialog_Edit_Title;
	private static final String ADD_ITEM_TITLE = Messages.AddEditItemDialog_Add_Title;
	private static final String INVALID_INPUT_WARNING_MSG = Messages.AddEditItemDialog_ValueOutOfRange_Msg;
	private static final String INVALID_INPUT_WARNING_TITLE = Messages.AddEditItemDialog_ValueOutOfRange_Title;
	private static final String REQUIRED_FIELD_WARNING_MSG = Messages.AddEditItemDialog_RequiredField_Msg;
	private static final String REQUIRED_FIELD_WARNING_TITLE = Messages.AddEditItemDialog_RequiredField_Title;
	private static final String DETAILS_GRP_TEXT = Messages.AddEditItemDialog_Details_Group_Text;
	private static final String INFORMATION_GRP_TEXT = Messages.AddEditItemDialog_Information_Group_Text;
	private static final String SAVE_CHANGES_QUEST_MSG = Messages.AddEditItemDialog_SaveChanges_Msg;
	private static final String SAVE_CHANGES_QUEST_TITLE = Messages.AddEditItemDialog_SaveChanges_Title;
	/**
	 * Also the key of the dialog-settings section where this dialog's size and location are
	 * stored.
	 */
	public static final String ID = AddEditItemDialog.class.getName();


	/**
	 * Taken from the plugin's settings, or created empty when the plugin has no section yet;
	 * close() registers it with the plugin so the bounds written into it are kept.
	 */
	IDialogSettings dialogSettings;

	public static enum ItemDialogResult {
		CANCELLED,
		SAVECLOSE,
		SAVENEW,
		SAVE
	}
	/**
	 * Set to CANCELLED by cancelEditItem, SAVECLOSE by okPressed and SAVENEW by the Save and New
	 * button; a plain Save never assigns it.
	 */
	public ItemDialogResult result;

	/**
	 * -1 until saveItem gets a saved item back, then that item's id; after the first Save of a new
	 * item the Save handler adopts it as itemId and resets it to -1.
	 */
	public int newItemId = -1;

	private Group group;
	private Group groupDetails;
	private Composite innerComposite;
	private ScrolledComposite scrolledComposite;
	Map<String, String> controlsMap;
	private int itemId;
	private int isWorkflowEdit;
	private final int itemType;
	private SashForm sashForm;
	private CTabFolder tabFolder;
	private Operation operation;
	private IItemDetail item;
	private String title;
	Map<String, HTMLEditor> richTextEditors;
	private CommentTable comments;
	private AttachmentTable attachments;
	private WorklogTable worklogs;
	private EmailTable emails;
	/**
	 * False while adding, so the tab tables are built without loading their data; configureShell
	 * sets it again for each operation.
	 */
	private boolean loadTabTableData;
	private final boolean hasAttachments;
	private final boolean hasWorklogs;
	private final boolean hasEmails;
	/**
	 * Holds each tab table with the enable state recorded when it was disabled; restoring that
	 * state is how tables are enabled again.
	 */
	private final Map<Control, ControlEnableState> controlEnableStates;
	private IField nameField;
	private IField workflowField;
	private IField projectField;
	private java.util.List<IField> fields;
	/**
	 * The workflow step the item had when the dialog was opened; saveItem compares the current
	 * step with it to decide whether to prompt for a work log.
	 */
	private int originalWorkflowStepId;
	private Runnable timeoutNotification;

	/**
	 * Text placed into an empty-check-passing Description editor as paragraphs; it must be set
	 * before the dialog area is created.
	 */
	public String snippet = "";

	/**
	 * Outcome of saveItem: SAVEEDIT after a save, KEEPEDITOPEN when validation or the save fails,
	 * CANCELEDIT when the work-log prompt refuses the save.
	 */
	enum CloseAction { CANCELEDIT, KEEPEDITOPEN, SAVEEDIT };
	private IPermission itemPermission;

	/**
	 * The three has* flags are always true here, so only loadTabTableData decides whether the
	 * tables load data; configureShell overwrites the value set here.
	 */
	public AddEditItemDialog(Shell parent, Operation operation, IItemDetail item, int originalWorkflowStepId) {
		super(parent);
		setShellStyle(SWT.RESIZE | SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.MAX);
		setBlockOnOpen(true);
		setHelpAvailable(false);
		this.dialogSettings = OnTimePlugin.getDefault().getDialogSettings().getSection(ID);
		if (dialogSettings == null) {
			this.dialogSettings = new DialogSettings(ID);
		}

		this.itemId = item.getItemId();
		this.itemType = item.getItemType();
		this.operation = operation;
		this.isWorkflowEdit = item.getIsWorkflowEdit();

		controlEnableStates = new HashMap<Control, ControlEnableState>();

		hasAttachments = true;
		hasEmails = true;
		hasWorklogs = true;

		loadTabTableData = true;

		this.originalWorkflowStepId = originalWorkflowStepId;

		this.item = item;
	}

	public AddEditItemDialog(Shell parent, Operation operation, IItemDetail item) {
		this(parent, operation, item, item.getWorkflowStepId());

	}

	/**
	 * Schedules one run of the timeout notification after the timeout interval from the system
	 * options, in milliseconds as SWT timerExec expects.
	 */
	private void startLockRefreshTimer() {
		Display.getDefault().timerExec(ServiceUtil.getOnTimeSessionService().getSystemOptions().getTimeoutInterval(), timeoutNotification);
	}

	/**
	 * A negative delay makes SWT cancel the pending run of that runnable; only edit mode cancels,
	 * because configureShell starts the timer only for EDIT.
	 */
	private void stopLockRefreshTimer() {
		if (operation == Operation.EDIT)
			Display.getDefault().timerExec(-1, timeoutNotification);
	}

	private void createTimoutNotification() {
		timeoutNotification = new Runnable() {
			@Override
			public void run() {

				// Each run either extends the lock and reschedules itself with the interval read
				// at the start of the run, or cancels the edit, which closes the dialog.
				boolean extendLock = false;
				int timeoutInterval = ServiceUtil.getOnTimeSessionService().getSystemOptions().getTimeoutInterval();

				// Auto refresh locks
				if (ServiceUtil.getOnTimeSessionService().getSystemOptions().getAutoRefreshLocks())
					extendLock = true;
				else {
					// Asks the user with a countdown dialog; any answer other than extending leads
					// to cancelEditItem.
					extendLock = CountdownMessageDialog.openQuestion(getShell(), REFRESH_LOCK_DIALOG_TITLE, REFRESH_LOCK_MSG_LBL_TEXT, Globals.TIMEOUT_COUNTDOWN, 1);
				}
				if (!extendLock) {
					cancelEditItem();
				}
				else {
					// Extend the lock and restart the timer
					ServiceUtil.getItemDetailService().refreshItemLock(item);
					Display.getDefault().timerExec(timeoutInterval, this);
				}
			}
		};

	}

	/**
	 * JFace calls this before createDialogArea, so title is set by the time the Information group
	 * label is formatted. The Save handler calls it again after the first save of a new item.
	 * Because operation is EDIT by then, the shell is retitled, the tabs' tables load their data and
	 * the lock timer starts.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// Get the label for the dialog's title
		title = ServiceUtil.getOnTimeSessionService().getItemType(itemType).getSingular();

		String itemTypeImageKey = RegistryUtil.IMG_ITEM_TYPES[itemType];

		newShell.setImage(OnTimePlugin.getDefault().getImage(itemTypeImageKey));

		String text = "";
		switch(operation)  {
			case ADD:
				text = MessageFormat.format(ADD_ITEM_TITLE, title);
				loadTabTableData = false;
				break;
			case EDIT:
				text = MessageFormat.format(isWorkflowEdit == 1 ? EDIT_ITEM_IN_WORKFLOW_TITLE : EDIT_ITEM_TITLE, title, item.get("ItemId"));
				loadTabTableData = true;
				createTimoutNotification();
				startLockRefreshTimer();
				break;
			default:
				break;
		}

		newShell.setText(text);
	}

	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		return dialogSettings;
	}

	@Override
	protected int getDialogBoundsStrategy() {
		return DIALOG_PERSISTSIZE | DIALOG_PERSISTLOCATION;
	}

	/**
	 * Save the dialog's bounds (size and location) in the IDialogSettings
	 * for this dialog.
	 *
	 * @param shell
	 *            the shell to save the bounds of
	 */
	private void saveDialogBoundsLocal(Shell shell) {
		// Stores the location relative to the parent shell; e.g. a shell at (300, 200) over a
		// parent at (100, 50) is stored as (200, 150).
		IDialogSettings settings = getDialogBoundsSettings();
		if (settings != null) {
			Point size = shell.getSize();
			Point location = shell.getLocation();

			// if we're a child, remember the relative position to the parent
			// shell
			Shell parent = getParentShell();
			if (parent != null) {
				Point parentLocation = parent.getLocation();
				location.x -= parentLocation.x;
				location.y -= parentLocation.y;
			}

			int strategy = getDialogBoundsStrategy();
			if ((strategy & DIALOG_PERSISTLOCATION) != 0) {
				settings.put("DIALOG_X_ORIGIN", location.x);
				settings.put("DIALOG_Y_ORIGIN", location.y);
			}
			if ((strategy & DIALOG_PERSISTSIZE) != 0) {
				settings.put("DIALOG_WIDTH", size.x);
				settings.put("DIALOG_HEIGHT", size.y);
				// The first dialog font is stored with the size, so it is written only when size
				// persistence is on in the strategy.
				FontData[] data = JFaceResources.getDialogFont().getFontData();
				if (data.length > 0) {
					settings.put("DIALOG_FONT_NAME", data[0].toString());
				}
			}
		}

	}

	@Override
	public boolean close() {
		// Adding the section to the plugin's settings happens before closing so the bounds JFace
		// writes on close land in a section the plugin keeps.
		OnTimePlugin.getDefault().getDialogSettings().addSection(dialogSettings);
		return super.close();
	}

	/**
	 * The window's close button and Escape take the Cancel button's path, so the edit is released
	 * and the lock timer stops.
	 */
	@Override
	protected void handleShellCloseEvent() {
		cancelPressed();
	}

	/**
	 * Builds Save and Close, Save, Save and New and Cancel in that order; only OK and Cancel use
	 * the standard ids.
	 */
	protected void createButtonsForButtonBar(Composite parent) {

	    GridLayout layout = new GridLayout();
	    layout.numColumns = 0; // this is incremented by createButton
	    layout.makeColumnsEqualWidth = true;
	    parent.setLayout(layout);
	    GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
	    parent.setLayoutData(data);

		// Create and configure the "Save and Close" button
	    createButton(parent, IDialogConstants.OK_ID, IDialogButtonNames.SAVEANDCLOSE, true);

		// Dialog.buttonPressed acts only on the OK and Cancel ids, so buttons 3 and 2 do all their
		// work in their own listeners.
		Button saveButton = createButton(parent, 3, IDialogButtonNames.SAVE, false);
		saveButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// A plain Save leaves the dialog's result unchanged and the dialog stays open.
				CloseAction action = saveItem(ItemDialogResult.SAVE);
				if (action == CloseAction.SAVEEDIT) {
					NotifierDialog.notify(getShell());
					IPermission permission = ServiceUtil.getPermissionService().getPermission(item);
					// Keeps workflow editing on only for users allowed to change workflow and only
					// if the dialog was already a workflow edit or was adding.
					if (permission.hasPermission("canChangeWorkflow") &&
							(isWorkflowEdit == 1 || operation == Operation.ADD)) {
						isWorkflowEdit = 1;
					}
					else
						isWorkflowEdit = 0;

					switch (operation) {
						case ADD:
							// A new item is reopened for editing by its server id, and operation
							// is switched before configureShell so the shell is retitled and the
							// lock timer starts.
							item = ServiceUtil.getItemDetailService().editItem(newItemId, itemType, isWorkflowEdit);
							operation = Operation.EDIT;
							itemId = newItemId;
							configureShell(getShell());
							newItemId = -1; // new item has been set, reset the newItemId
							break;
						case EDIT:
							item = ServiceUtil.getItemDetailService().editItem(itemId, itemType, isWorkflowEdit);
							break;
						default:
							// Don't do anything
							break;
					}
					// Update the field widgets
					createGroup();
					// The reloaded item carries new field objects, so the grid and tabs are
					// rebuilt and the tables re-enabled for it.
					createTabControls();

					updateTablesEnableState();
				}
				// Bounds are stored after every Save click, whether or not the save succeeded.
				OnTimePlugin.getDefault().getDialogSettings().addSection(dialogSettings);
				saveDialogBoundsLocal(getShell());
			}
		});
		IPermission permission = ServiceUtil.getPermissionService().getPermission(item);
		// Only the plain Save button is gated by the canEdit permission; the other buttons stay
		// enabled.
		saveButton.setEnabled(permission.hasPermission("canEdit"));

		createButton(parent, 2, IDialogButtonNames.SAVEANDNEW, false).addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// On success the dialog closes with SAVENEW and stops refreshing the lock; on
				// failure it stays open.
				CloseAction action = saveItem(ItemDialogResult.SAVENEW);
				if (action == CloseAction.SAVEEDIT) {
					result = ItemDialogResult.SAVENEW;
					stopLockRefreshTimer();
					AddEditItemDialog.this.close();
				}
			}
		});

		createButton(parent, IDialogConstants.CANCEL_ID, IDialogButtonNames.CANCEL, false);

	}

	@Override
	protected void okPressed() {
		// CANCELEDIT releases the edit and closes, SAVEEDIT closes with SAVECLOSE, and
		// KEEPEDITOPEN leaves the dialog open so the user can correct input.
		CloseAction action = saveItem(ItemDialogResult.SAVECLOSE);
		switch(action) {
		case CANCELEDIT:
			cancelEditItem();
			break;
		case SAVEEDIT:
			result = ItemDialogResult.SAVECLOSE;
			// Stop refreshing THIS lock
			stopLockRefreshTimer();
			super.okPressed();
			break;
		default:
			// Don't do anything
			break;
		}
	}

	@Override
	protected void cancelPressed() {
		boolean closeBothDialogs = true;

		// The save question is asked only when at least one field reports a change; otherwise the
		// edit is cancelled at once.
		if (checkIfModified()) {
			MessageBox mb = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
			mb.setMessage(SAVE_CHANGES_QUEST_MSG);
			mb.setText(SAVE_CHANGES_QUEST_TITLE);
			int response = mb.open();
			switch (response) {
				case SWT.YES:
					// okPressed closes the dialog when the save succeeds and keeps it open when
					// the save is refused.
					this.okPressed();
					closeBothDialogs = false;
					break;
				case SWT.NO:
					closeBothDialogs = true;
					break;
				case SWT.CANCEL:
					// CANCEL keeps the dialog open; NO and any other response fall through to
					// cancelEditItem.
					closeBothDialogs = false;
					break;
				default:
					break;
			}
		}
		if (closeBothDialogs) {
			cancelEditItem();
		}
	}
	/**
	 * Used by Cancel, the lock timer and a refused work-log prompt; it calls super.cancelPressed
	 * directly so the overriding cancelPressed does not ask about saving again.
	 */
	private void cancelEditItem() {
		result = ItemDialogResult.CANCELLED;

		// Releases the server-side edit before the timer is stopped and the dialog closes.
		ServiceUtil.getItemDetailService().cancelEdit(item);

		// Stop refreshing THIS lock
		stopLockRefreshTimer();
		super.cancelPressed();
	}

	/**
	 * Scans every field without stopping early; true when any one has been modified.
	 */
	private boolean checkIfModified() {
		boolean isModified = false;

		for (IField field : item.getFields()) {
			if (field.hasBeenModified())
				isModified = true;
		}
		return isModified;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite container = (Composite) super.createDialogArea(parent);

		// Upper pane holds the field grid, lower pane the tabs; both groups are created before
		// createGroup and createTabControls fill them.
		sashForm = new SashForm(container, SWT.VERTICAL | SWT.NO_REDRAW_RESIZE);

		// *** 	Create the grid area ***

		// The composite that will contain the inner composite. It is needed
		// in order to add the scrolling
		group = new Group(sashForm, SWT.SHADOW_ETCHED_IN);
		// Manipulate the label
		group.setText(MessageFormat.format(INFORMATION_GRP_TEXT, title));

		GridDataFactory.fillDefaults().grab(true, true).applyTo(group);
		GridLayoutFactory.fillDefaults().applyTo(group);

		// Its content is set in createGroup, which replaces it on each rebuild.
		this.scrolledComposite = new ScrolledComposite(group, SWT.H_SCROLL | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledComposite);

		// *** 	Create the detailed area ***

		groupDetails = new Group(sashForm, SWT.SHADOW_ETCHED_IN);

		groupDetails.setText(DETAILS_GRP_TEXT);

		GridDataFactory.fillDefaults().grab(true, true).applyTo(groupDetails);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).applyTo(groupDetails);

		createGroup();

		createTabControls();

		// Tables are disabled as they are created, so this step enables them in edit mode and
		// leaves them disabled while adding.
		updateTablesEnableState();

		// Splits the height equally between the grid and the tabs; weights can be set only after
		// both children exist.
		sashForm.setWeights(new int[] {50, 50});
		sashForm.SASH_WIDTH = 10;
		GridDataFactory.fillDefaults().grab(true, true).applyTo(sashForm);

		return container;
	} // createDialogArea

	/**
	 * Tables stay disabled while adding and are enabled for editing; other operations leave them
	 * as they are.
	 */
	private void updateTablesEnableState() {
		switch (operation) {
			case ADD:
				updateTablesEnableState(false);
				break;
			case EDIT:
				updateTablesEnableState(true);
				break;
			default:
				// Don't do anything
				break;
		}

	}


	private void createGroup() {
		// Painting is suspended while the old grid is disposed and rebuilt, and resumed at the
		// end.
		this.scrolledComposite.setRedraw(false);
		if (this.innerComposite != null) {
			// Disposing the old composite disposes every field widget in it, so a rebuild starts
			// empty.
			this.innerComposite.dispose();
		}

		this.innerComposite = new Composite(this.scrolledComposite, SWT.NONE);
		this.innerComposite.setLayout(new GridLayout(6, true));
		this.innerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Create Name field first, then Workflow and Project
		nameField = item.getNameField();
		if (nameField != null) {
			nameField.createFieldWidgets(innerComposite);
		}

		workflowField = item.getWorkflowStepIdField();
		if (workflowField != null) {
			// add selection listener to this combo box
			workflowField.createFieldWidgets(innerComposite);
			addWorkflowChangedListener();
		}

		projectField = item.getProjectIdField();
		if (projectField != null) {
			// add selection listener to this combo box
			projectField.createFieldWidgets(innerComposite);
			addProjectChangedListener();
		}

		// Add a full-width empty row to force wrapping after the controls above
		Label emptyLabel = new Label(innerComposite, SWT.NONE);
		emptyLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 6, 1));

		java.util.List<IField> fields = item.getGridFields();
		for (IField field : fields) {
			// Fields that already have widgets, such as the three placed above, are skipped so
			// they are not created twice.
			if (field.getFieldWidgets().size() == 0) // do not create widgets that already exist
				field.createFieldWidgets(innerComposite);
		}

		// The following removes some of extra whitespace that can appear
		// at the bottom of the group above the Details group.

		Label whiteSpace = new Label(innerComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).span(6, 1).applyTo(whiteSpace);


		this.scrolledComposite.setContent(this.innerComposite);
		this.scrolledComposite.setExpandHorizontal(true);
		this.scrolledComposite.setExpandVertical(true);
		// Setting the minimum size to the grid's preferred size makes the scrolled composite show
		// scroll bars when the pane is smaller.
		this.scrolledComposite.setMinSize(this.innerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		this.scrolledComposite.setRedraw(true);
	}

	private void addWorkflowChangedListener() {
		// Assumes the workflow field's first widget is a ComboViewer.
		ComboViewer workflowCombo  = (ComboViewer) workflowField.getFieldWidget(0);
		workflowCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (!event.getSelection().isEmpty()) {
					if (event.getSelection() instanceof IStructuredSelection) {
						IStructuredSelection selection = (IStructuredSelection)event.getSelection();
						IPickListValue pickListValue = (IPickListValue) selection.getFirstElement();
						// Refreshes only for a real step that differs from the field's default;
						// e.g. with default 5, choosing 8 refreshes while choosing 5 or id 0 does
						// nothing.
						if (pickListValue.getPicklistId() != 0)	{
							if (workflowField.getDefaultValueId()!=pickListValue.getPicklistId()) {
								getUpdatedItem();
							}
						}
					}
				}
			}
		});
	}

	private void addProjectChangedListener() {
		ProjectComboBox projectCombo = (ProjectComboBox) projectField.getFieldWidget(0);
		projectCombo.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (!event.getSelection().isEmpty()) {
					if (event.getSelection() instanceof IStructuredSelection) {
						IStructuredSelection selection = (IStructuredSelection)event.getSelection();
						ProjectReleaseListPair projRelPair = (ProjectReleaseListPair) selection.getFirstElement();
						// Unlike the workflow listener there is no zero check: any project id
						// different from the field's default triggers a refresh.
						if (projectField.getDefaultValueId()!=projRelPair.getId()) {
							getUpdatedItem();
						}
					}
				}
			}

		});

	}

	/**
	 * Copies every field's new values into the item, asks the service for an updated item, and
	 * rebuilds the grid and tabs around the returned item.
	 */
	private void getUpdatedItem() {
		/**
		 * collect modified values from fields
		 */
		for (IField field : item.getFields()) {
    		java.util.List<Pair<String, String>> mappings = field.getNewFieldValueMappings();
    		for (Pair<String, String> mapping : mappings) {
    			item.set(mapping.getLeft(), mapping.getRight());
    		}
    	}

		item.setIsWorkflowEdit(isWorkflowEdit);
		// The returned item replaces the current one, so a valid lock id (not -1) is copied onto
		// it to keep the held lock; the workflow-edit flag is set both before and after the call.
		int lockId = item.getLockId();
		item = ServiceUtil.getItemDetailService().updateItemValues(item);
		if (lockId != -1)
			item.setLockId(lockId);
		item.setIsWorkflowEdit(isWorkflowEdit);
		// Update the field widgets
		createGroup();
		createTabControls();
		updateTablesEnableState();

	}

	/**
	 * Rebuilds the tab folder from the current item; the old folder and its tables are disposed
	 * first.
	 */
	private void  createTabControls() {
		groupDetails.setRedraw(false);

		if (this.tabFolder != null) {
			this.tabFolder.dispose();
		}

		this.tabFolder = new CTabFolder(groupDetails, SWT.BORDER);
		this.tabFolder.setSimple(false);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(tabFolder);

		// The stored states belong to disposed tables, so the map is emptied before the new tables
		// register theirs.
		controlEnableStates.clear();
		for (IField field : item.getFields()) {
			if (field.getFieldType() == IField.FIELD_HTML_EDITOR) { // multi-line field
				createFieldTab(field);
			}
			else if (field.getFieldType() == 7) { // comment field
				createCommentTab(field);
			}
		}
		// The attachment, work-log and email tabs always follow the field tabs, each only when the
		// item's matching view flag is YES.
		createAttachmentTab();
		createWorklogTab();
		createEmailTab();

		tabFolder.pack();

		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Moves keyboard focus into the control of the tab just selected.
				AddEditItemDialog.this.tabFolder.getSelection().getControl().setFocus();
			}
		});
		// Opens on the first tab, which is the first HTML-editor or comment field when one exists.
		tabFolder.setSelection(0);
		groupDetails.layout(true);
		groupDetails.setRedraw(true);
	}

	private void createFieldTab(IField field) {
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		// The icon is chosen by table field name; every other HTML-editor field falls back to the
		// document icon, since this method is only called for that field type.
		String iconPath = "";
		if (field.getTableFieldName().equalsIgnoreCase("Description"))
			iconPath="icons/document_info.png";
		else if (field.getTableFieldName().equalsIgnoreCase("ReplicationProcedures"))
			iconPath="icons/signpost.png";
		else if (field.getTableFieldName().equalsIgnoreCase("Resolution"))
			iconPath="icons/lightbulb_on.png";
		else if (field.getFieldType() == IField.FIELD_HTML_EDITOR)
			iconPath="icons/document_info.png";

		CTabItem tabItem = ControlFactory.createTabItem(tabFolder, iconPath, field.getFieldLabel());

		// If the field is the description and there is a pre-existing value populated by the Quick Add field, lets add it to the HTML Editor
		if (field.getTableFieldName().equalsIgnoreCase("Description") && !snippet.equals("")) {
			// Replace all line breaks with <p> tags and wrap the whole text in a paragraph
	       	field.setDefaultValue("<p>" + snippet.replaceAll("\n", "</p><p>") + "</p>");
		}
		// Widgets are created after the snippet is written into the default value, so the
		// Description editor shows it; e.g. snippet "a\nb" becomes <p>a</p><p>b</p>.
		field.createFieldWidgets(tabFolder);

		// The first widget of an HTML-editor field is the composite used as the tab's control.
		Composite html = (Composite)field.getFieldWidget(0);
		if (!ValidationUtil.isEmptyTextTrimmed(field.getDefaultValue())) {
			ControlFactory.decorateTabNonEmpty(tabItem);
		}
		if (field.isRequired()) {
			ControlFactory.decorateTabRequired(tabItem);
		}

		tabItem.setControl(html);

	}

	private void createCommentTab(IField field) {
		CTabItem commentsItem = ControlFactory.createTabItem(tabFolder, "icons/text_align_left.png", field.getFieldLabel());

		// The table is told whether to load its rows from loadTabTableData, so it is empty while
		// adding.
		comments = new CommentTable(tabFolder, SWT.BORDER | SWT.NO_REDRAW_RESIZE, item, field, loadTabTableData);

	    if (comments.hasContent) {
	    	ControlFactory.decorateTabNonEmpty(commentsItem);
	    }
	    if (field.isRequired()) {
	    	ControlFactory.decorateTabRequired(commentsItem);
	    }
		commentsItem.setControl(comments);
		// Records the table's enabled state and disables it; updateTablesEnableState(true)
		// restores the recorded state.
		controlEnableStates.put(comments, ControlEnableState.disable(comments));
	}

	private void createAttachmentTab() {
		// The permission value is compared ignoring case, so YES, yes and Yes all show the tab.
		if (item.get("canViewAttachment").equalsIgnoreCase("YES")) {
			CTabItem attachmentsItem = ControlFactory.createTabItem(tabFolder, "icons/paperclip.png", ATTACHMENTS_TAB_TEXT);

			attachments = new AttachmentTable(tabFolder, SWT.BORDER | SWT.NO_REDRAW_RESIZE, item, loadTabTableData && hasAttachments);
		    if (attachments.hasContent) {
		    	ControlFactory.decorateTabNonEmpty(attachmentsItem);
		    }
		    attachmentsItem.setControl(attachments);
		    controlEnableStates.put(attachments, ControlEnableState.disable(attachments));
		}
	}

	private void createWorklogTab() {
		if (item.get("canViewWorklog").equalsIgnoreCase("YES")) {
		    CTabItem worklogsItem = ControlFactory.createTabItem(tabFolder, "icons/clock.png", WORK_LOG_TAB_TEXT);

		    // worklogListener lets changes made in the work-log table update the duration and
		    // percent-complete fields of this dialog.
		    worklogs = new WorklogTable(tabFolder, SWT.BORDER | SWT.NO_REDRAW_RESIZE, item, loadTabTableData && hasWorklogs, worklogListener);

		    if (worklogs.hasContent) {
		    	ControlFactory.decorateTabNonEmpty(worklogsItem);
		    }
		    worklogsItem.setControl(worklogs);
		    controlEnableStates.put(worklogs, ControlEnableState.disable(worklogs));


		}

	}

	private void createEmailTab() {
		if (item.get("canViewEmail").equalsIgnoreCase("YES")) {
		    CTabItem emailsItem = ControlFactory.createTabItem(tabFolder, "icons/mail.png", EMAILS_TAB_TEXT);
		    emails = new EmailTable(tabFolder, SWT.BORDER | SWT.NO_REDRAW_RESIZE, item, loadTabTableData && hasEmails);

		    if (emails.hasContent) {
		    	ControlFactory.decorateTabNonEmpty(emailsItem);
		    }
		    emailsItem.setControl(emails);
		    controlEnableStates.put(emails, ControlEnableState.disable(emails));
		}
	}

    /**
     * Enabling restores each recorded state; disabling restores first and then records and
     * disables again, so a second disable never records an already-disabled state as the one to
     * restore.
     */
    private void updateTablesEnableState(boolean enable)
    {
        if(enable)
        {
            for(Iterator<Control> iter = controlEnableStates.keySet().iterator(); iter.hasNext();)
            {
                Control control = iter.next();
                if(control != null && !control.isDisposed())
                {
                    ControlEnableState state = controlEnableStates.get(control);
                    if(state != null)
                        state.restore();
                }
            }

        } else
        {
            for(Iterator<Control> iter = controlEnableStates.keySet().iterator(); iter.hasNext();)
            {
                Control control = iter.next();
                if(control != null && !control.isDisposed())
                {
                    ControlEnableState state = controlEnableStates.get(control);
                    if(state != null)
                        state.restore();

                    // Replacing the value of an existing key is not a structural change to the
                    // HashMap, so the key iteration continues without a
                    // ConcurrentModificationException.
                    controlEnableStates.put(control, ControlEnableState.disable(control));
                }
            }

        }
    }

	/**
	 * Validates fields, copies their values into the item, may prompt for a work log, and saves;
	 * the returned action tells the caller whether to close, stay open or cancel.
	 */
	private CloseAction saveItem(ItemDialogResult itemDialogResult)
	{
		CloseAction action = CloseAction.KEEPEDITOPEN;
		// Execute the UI validation rules
		if(checkFields())
		{
			/**
			 * Collect the field values before saving.
			 *
			 */
			for (IField field : item.getFields()) {
				// Comment fields contribute no values to the save.
				if (field.getFieldType() == 7) continue; // comment fields are skipped
				java.util.List<Pair<String, String>> mappings = field.getNewFieldValueMappings();
		    	for (Pair<String, String> mapping: mappings) {
					item.set(mapping.getLeft(), mapping.getRight());
				}
			}

			boolean canSave = false;

			boolean originalIsWorkflowEdit = false;
			// True when the workflow step is unchanged; e.g. opened at step 3 and still at 3 means
			// no work-log prompt.
			if (getOriginalWorkflowStepId() == item.getWorkflowStepId()) {
				originalIsWorkflowEdit = true;
			}
			// A changed step prompts for a work log when the item asks for one after saving,
			// either shown or required.
			if (!originalIsWorkflowEdit && (item.getShowWorklogAfterSave() || item.getRequireWorklogAfterSave())) {
				canSave = handlePromptWorklog();
			}
			else
				canSave = true;

			if (canSave) {
				// When the step changed and a work log is required, the service save is skipped
				// here and the action is still SAVEEDIT, leaving newItemId unchanged.
				if (originalIsWorkflowEdit || !item.getRequireWorklogAfterSave()) {
					// Save the item
					IItemDetail itemDetail = ServiceUtil.getItemDetailService().saveItem(item);

					// A null item or an unsuccessful result shows the server error, or a generic
					// message when nothing came back, and keeps the dialog open.
					if(itemDetail == null || !itemDetail.getResult().wasSuccess()) {
						String error = itemDetail != null ? itemDetail.getResult().getError() : "An error occurred when saving the item.  ";
						MessageDialog.openError(getShell(), "Error Saving Item", error);
						return CloseAction.KEEPEDITOPEN;
					}


					// for add operation we need to update the item with the new id from the server
					newItemId = itemDetail.getItemId();
				}
				action = CloseAction.SAVEEDIT;
			}
			else
				action = CloseAction.CANCELEDIT;
		}

		return action;
	}

	/**
	 * Runs the add-worklog command with this item and its work-log table, telling it whether a
	 * work log is required and that it was not started from the main grid.
	 */
	protected boolean handlePromptWorklog() {
		boolean closeDialog = true;
		IResult resultWorklog = null;

		Map<String, String> commandParams = Maps.newHashMapWithExpectedSize(2);
		commandParams.put(AddWorklogHandler.WORKLOG_REQUIRED, String.valueOf(item.getRequireWorklogAfterSave()));
		commandParams.put(AddWorklogHandler.FROM_MAIN_GRID, String.valueOf(false));

		Map<String, Object> evalContext = Maps.newHashMapWithExpectedSize(2);
		evalContext.put(AddWorklogHandler.VAR_ITEM, item);
		evalContext.put(AddWorklogHandler.VAR_WORKLOG_TABLE, worklogs);

		// Call the command handler
		resultWorklog = (IResult) CommandUtil.getInstance().handleCommand(AddWorklogHandler.ID, commandParams, null, evalContext);

		// Returns false only when the command returns no result and a work log is required; any
		// result, or an optional work log, lets the save go on.
		closeDialog = resultWorklog != null
				? true
				: item.getRequireWorklogAfterSave() ? false : true;

		return closeDialog;
	}

	/**
	 * Checks fields in order, required before valid for each, and stops at the first failure so
	 * only one warning is shown.
	 */
	private boolean checkFields() {

		boolean isValidated = true;

		for (IField field : item.getFields()) {

			if (!field.checkRequired()){
				MessageDialog.openWarning(getShell(), REQUIRED_FIELD_WARNING_TITLE, MessageFormat.format(REQUIRED_FIELD_WARNING_MSG, field.getFieldLabel()));
				isValidated = false;
				break;
			}

			if (!field.validateField()){
				MessageDialog.openWarning(getShell(), INVALID_INPUT_WARNING_TITLE, MessageFormat.format(INVALID_INPUT_WARNING_MSG, field.getFieldLabel()));
				isValidated = false;
				break;
	    	}
		}

	    return isValidated;
	  }

	/**
	 * Needs the work-log table and an ActualDuration field to exist; neither is checked for null
	 * here.
	 */
	public void setActualDuration() {
		IField actualField = item.getFieldByName("ActualDuration");
		actualField.updateActualDuration(worklogs.computeWorklogSum());

	}

	/**
	 * Needs the work-log table and a PercentComplete field to exist; neither is checked for null
	 * here.
	 */
	public void setPercentComplete() {
		IField percentCompleteField = item.getFieldByName("PercentComplete");
		percentCompleteField.updatePercentComplete(worklogs.getPercentComplete());
	}

	public int getOriginalWorkflowStepId() {
		return originalWorkflowStepId;
	}
	public void setOriginalWorkflowStepId(int originalWorkflowStepId) {
		this.originalWorkflowStepId = originalWorkflowStepId;
	}

	/**
	 * Each callback updates the field widget when the field exists, writes the new value into the
	 * item, and gives the item back to the work-log table so both hold the same values.
	 */
	IWorklogItemUpdateListener worklogListener = new IWorklogItemUpdateListener() {

		@Override
		public void remainingEstimateUpdated() {
			IField remainingDurationField = item.getFieldByName("RemainingDuration");
			if (remainingDurationField != null) {
				remainingDurationField.updateRemainingDuration(worklogs.getRemainingDuration(), worklogs.getRemainingDurationUnitType());
			}
			item.set("RemainingDuration", worklogs.getRemainingDuration());
			item.setRemainingUnitTypeId(worklogs.getRemainingDurationUnitType());
			worklogs.setItem(item);

		}

		@Override
		public void percentCompleteUpdated() {
			IField percentCompleteField = item.getFieldByName("PercentComplete");
			if (percentCompleteField != null) {
				percentCompleteField.updatePercentComplete(worklogs.getPercentComplete());
			}
			item.setPercentComplete(worklogs.getPercentComplete());
			worklogs.setItem(item);
		}

		@Override
		public void actualDurationUpdated() {
			IField actualDurationField = item.getFieldByName("ActualDuration");

			if (actualDurationField != null) {
				actualDurationField.updateActualDuration(worklogs.computeWorklogSum());
			}

			item.set("ActualDuration", worklogs.computeWorklogSum());
			item.setActualUnitTypeId(2);
			worklogs.setItem(item);
		}

	};
}
